package co.valmera.app.ui.tutor.batchdetails.students;

import dagger.MembersInjector;

public abstract class BatchStudentsFragment_MembersInjector implements MembersInjector<BatchStudentsFragment2> {
    /**
     * Works only because presenter2 is package-private and this class shares its package.
     */
    public static void injectPresenter(BatchStudentsFragment2 instance, BatchStudentsPresenter presenter) {
        instance.presenter2 = presenter;
    }
}
