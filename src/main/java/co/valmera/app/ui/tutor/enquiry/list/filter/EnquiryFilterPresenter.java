/*
 * Declares the filter screen's loads: all filter lists together, or tutors, sources or subjects
 * one at a time.
 */
package co.valmera.app.ui.tutor.enquiry.list.filter;

import co.valmera.app.ui.base.DataAccessibleView;

public interface EnquiryFilterPresenter extends DataAccessibleView {

    void loadFilters();

    void loadTutors();
    void loadSources();
    void loadSubjects();


}
