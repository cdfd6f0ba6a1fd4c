package co.valmera.app.ui.tutor.batchdetails.students;

import dagger.MembersInjector;

public abstract class BatchStudentsFragment_MembersInjector implements MembersInjector<StudentListFragment> {
    /**
     * Works only because studentListPresenter is package-private and this class shares its package.
     */
    public static void injectPresenter(StudentListFragment instance, BatchStudentsPresenter presenter) {
        instance.studentListPresenter = presenter;
    }
}
