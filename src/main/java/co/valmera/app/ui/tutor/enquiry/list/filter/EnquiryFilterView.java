/*
 * Callbacks the presenter uses to hand the filter screen its sources, subjects and tutors lists,
 * the matching errors, or an empty state.
 */
package co.valmera.app.ui.tutor.enquiry.list.filter;

import co.valmera.app.ui.base.BaseView;

import java.util.ArrayList;

public interface EnquiryFilterView extends BaseView {

    void showSources(ArrayList sourceList);
    void showSubjects(ArrayList subjectList);
    void showTutors(ArrayList tutors);

    void showSourcesError();
    void showTutorsError();
    void showSubjectsError();

    void showEmptyState();

}
