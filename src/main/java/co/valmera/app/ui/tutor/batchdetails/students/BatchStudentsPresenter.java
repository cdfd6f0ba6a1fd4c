/*
 * Declares the calls the student list screen makes on its presenter: fetching students of a batch
 * or course, paging and search state, removing a student, changing a student's status and
 * answering join requests.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import co.valmera.app.ui.base.DataAccessibleView;

public interface BatchStudentsPresenter extends DataAccessibleView {
    void fetchBatchStudents(String batchCode, String studentsType);

    void removeStudentFromBatch(int studentId, String batchCode);

    /**
     * ToggleStudentStatusListener passes activeStatus as 0 when the student's flag is 1, and as 1
     * otherwise.
     */
    void updateStudentStatus(int studentId, String batchCode, int activeStatus);

    void resetOffset();

    void fetchCourseStudents(int courseId, String studentsType);

    boolean isLoading();

    boolean hasNextPage();

    void updateJoinRequest(String batchCode, int studentId,boolean accept, boolean acceptAll);

    void setHasNextPage(boolean hasNextPage);

    String getSearchText();

    void setSearchQuery(String query);

    boolean isBatchOwner(int userId);
}
