/*
 * Drives a tutor's student list screen. It loads batch or online-course students a page of 20 at a
 * time, changes a student's active status, accepts or rejects join requests, and removes students.
 * Each of these goes through the DataManager on the io scheduler, and its result arrives on the ui
 * scheduler. The paging state (offset, keyword, hasMore, loading) lives in public fields that the
 * fetch methods read and the load callbacks advance. Every subscription is added to the shared
 * CompositeDisposable. On a RetrofitException, the call's arguments are packed into a Bundle under
 * an API name, and onAuthTokenRefresh uses the same names and keys to repeat the call.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.os.Bundle;

import co.valmera.app.R;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;

import com.google.gson.JsonObject;

import schedulers.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class StudentListPresenter extends BasePresenter implements BatchStudentsPresenter {

    /**
     * Paging cursor sent with each list request. It grows by 20 only after a full page arrives,
     * and only resetOffset returns it to 0.
     */
    public int offset = 0;
    /**
     * Search text sent with each list request. It is null until setSearchQuery is called and is
     * passed through unchanged.
     */
    public String keyword;
    /**
     * hasMore starts true and is recomputed after each successful page. loading is set true when a
     * list fetch starts and is cleared by that fetch's success or error callback.
     */
    public boolean hasMore = true, loading = false;

    @Inject
    public StudentListPresenter(DataManager dataManager,
                         SchedulerProvider schedulerProvider,
                         CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * The view is cast and used before the request starts, without the isViewAttached check the
     * callbacks make, so a view must be attached. One page of at most 20 batch students is
     * requested, filtered by the view's isActive value, the students type and the keyword,
     * starting at the current offset.
     */
    @Override
    public void fetchBatchStudents(String batchCode, String studentsType) {

        ((StudentListView) getView()).showProgress();
        setLoading(true);

        getCompositeDisposable().add(getDataManager()
                .getBatchStudents(getDataManager().getAccessToken(), batchCode, ((StudentListView) getView()).isActive(), studentsType, 20, offset, keyword)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onBatchStudentsLoaded(response),
                        throwable -> onBatchStudentsError(batchCode, studentsType, throwable)));
    }

    /**
     * Pages the same way as fetchBatchStudents, but against the online course. studentsType is not
     * sent in this request and is kept only for the retry bundle built on error.
     */
    @Override
    public void fetchCourseStudents(int courseId, String studentsType) {

        ((StudentListView) getView()).showProgress();
        setLoading(true);

        getCompositeDisposable().add(getDataManager()
                .getOnlineCourseStudents(getDataManager().getAccessToken(), courseId, 20, offset, keyword)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onOnlineStudentsLoaded(response),
                        throwable -> onOnlineStudentsError(courseId, studentsType, throwable)));
    }

    /**
     * The change is sent as a JSON body from buildStatusBody. On success the view reloads its
     * whole list rather than patching one row.
     */
    @Override
    public void updateStudentStatus(int studentId, String code, int isActive) {
        ((StudentListView) getView()).showProgress();
        getCompositeDisposable().add(getDataManager()
                .makeBatchStudentActiveInactive(getDataManager().getAccessToken(), buildStatusBody(studentId, code, isActive))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onActiveStatusSuccess(response),
                        throwable -> onActiveStatusError(studentId, code, isActive, throwable)));
    }

    /**
     * When all is true the body carries joinAllStudents instead of studentId, so the id never
     * reaches the server, though it is still stored for a retry.
     */
    @Override
    public void updateJoinRequest(String batchCode, int studentId, boolean accepted, boolean all) {
        ((StudentListView) getView()).showProgress();
        getCompositeDisposable().add(getDataManager()
                .acceptRejectStudent(getDataManager().getAccessToken(), batchCode, buildAcceptRejectBody(studentId, accepted, all))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onAcceptRejectSuccess(all, accepted, response),
                        throwable -> onAcceptRejectError(batchCode, studentId, accepted, all, throwable)));
    }

    /**
     * Unlike the status and join-request calls, the student id and batch code go as separate
     * arguments rather than in a JSON body.
     */
    @Override
    public void removeStudentFromBatch(int studentId, String code) {

        ((StudentListView) getView()).showProgress();

        getCompositeDisposable().add(getDataManager()
                .deleteStudentFromBatch(getDataManager().getAccessToken(), studentId, code)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onDeleteSuccess(response),
                        throwable -> onDeleteError(studentId, code, throwable)));
    }

    @Override
    public String getSearchText() {
        return keyword;
    }

    @Override
    public boolean hasNextPage() {
        return hasMore;
    }

    /**
     * True only when the given user id equals the stored tutor id.
     */
    @Override
    public boolean isBatchOwner(int userId) {
        if (userId == getDataManager().getTutorId())
            return true;
        return false;
    }

    @Override
    public void setHasNextPage(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public boolean isLoading() {
        return this.loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Only the offset is reset. hasMore, loading and keyword keep their values.
     */
    @Override
    public void resetOffset() {
        offset = 0;
    }

    @Override
    public void setSearchQuery(String query) {
        this.keyword = query;
    }

    @Override
    public void onAuthTokenRefresh(Bundle bundle, String apiName) {
        // Each case name and bundle key matches what one of the error callbacks below stores, so a
        // failed call is reissued with its original arguments. An unknown name does nothing.
        switch (apiName) {
            case "API_STUDENT_ACTIVE_INACTIVE":
                updateStudentStatus(bundle.getInt("param_student_id"),
                        bundle.getString("param_batch_code"), bundle.getInt("PARAM_IS_ACTIVE"));
                break;
            case "Student_List_API":
                // A course id key marks a failure from fetchCourseStudents, since only
                // onOnlineStudentsError stores it; otherwise the batch list is fetched again. A
                // retried fetch uses the current offset and keyword, which errors leave unchanged.
                if (bundle.containsKey("PARAM_COURSE_ID")) fetchCourseStudents(bundle.getInt("PARAM_COURSE_ID"), bundle.getString("PARAM_STUDENTS_TYPE"));
                else fetchBatchStudents(bundle.getString("param_batch_code"),
                        bundle.getString("PARAM_STUDENTS_TYPE"));
                break;
            case "ACCEPT_REJECT_STUDENT_API":
                updateJoinRequest(bundle.getString("param_batch_code"),
                        bundle.getInt("param_student_id"), bundle.getBoolean("param_is_accepted"),
                        bundle.getBoolean("param_is_all_accepted"));
                break;
            case "API_DELETE_STUDENT":
                removeStudentFromBatch(bundle.getInt("param_student_id"),
                        bundle.getString("param_batch_code"));
                break;
        }
    }

    /**
     * Ignored when the view is gone. A page shorter than 20 ends paging. Example: from offset 0, a
     * page of 20 sets hasMore and moves the offset to 20; a following page of 7 clears hasMore and
     * leaves the offset at 20.
     */
    public final void onBatchStudentsLoaded(StudentListModel response) {

        if (!isViewAttached())
            return;

        ((StudentListView) getView()).hideProgress();

        // determine has more
        if (response.getStudentsList().getStudents().size() < 20) {
            setHasNextPage(false);
        } else {
            setHasNextPage(true);
            offset = offset + 20;
        }

        setLoading(false);

        ((StudentListView) getView()).showStudents(response.getStudentsList());

    }

    /**
     * Only a RetrofitException is handed to handleError for a possible retry. Any other error just
     * hides the progress and clears loading.
     */
    public final void onBatchStudentsError(String batchCode, String studentType, Throwable throwable) {

        if (!isViewAttached())
            return;

        ((StudentListView) getView()).hideProgress();
        setLoading(false);

        // Both keys are read back by the "Student_List_API" case of onAuthTokenRefresh.
        Bundle bundle = new Bundle();
        bundle.putString("param_batch_code", batchCode);
        bundle.putString("PARAM_STUDENTS_TYPE", studentType);

        if (throwable instanceof RetrofitException)
            handleError((RetrofitException) throwable, bundle, "Student_List_API");

    }

    /**
     * Uses the same page arithmetic as onBatchStudentsLoaded and shares the same offset and
     * hasMore fields with the batch list.
     */
    public final void onOnlineStudentsLoaded(StudentListModel response) {

        if (!isViewAttached())
            return;

        ((StudentListView) getView()).hideProgress();

        // determine has more
        if (response.getStudentsList().getStudents().size() < 20) {
            setHasNextPage(false);
        } else {
            setHasNextPage(true);
            offset = offset + 20;
        }

        setLoading(false);

        ((StudentListView) getView()).showStudents(response.getStudentsList());

    }

    public final void onOnlineStudentsError(int courseId, String studentType, Throwable throwable) {

        if (!isViewAttached())
            return;

        ((StudentListView) getView()).hideProgress();
        setLoading(false);

        // Stored under PARAM_COURSE_ID, which onAuthTokenRefresh reads to refetch the course.
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_COURSE_ID", courseId);
        bundle.putString("PARAM_STUDENTS_TYPE", studentType);

        if (throwable instanceof RetrofitException)
            handleError((RetrofitException) throwable, bundle, "Student_List_API");

    }


    /**
     * The response body is not read. Success only hides the progress and asks the view to reload
     * the list.
     */
    public final void onDeleteSuccess(BaseResponseModel response) {

        if (!isViewAttached())
            return;

        ((StudentListView) getView()).hideProgress();
        ((StudentListView) getView()).refreshStudentList();
    }


    /**
     * These keys match the "API_DELETE_STUDENT" case of onAuthTokenRefresh.
     */
    public final void onDeleteError(int studentId, String batchCode, Throwable throwable) {
        if (!isViewAttached()) return;

        ((StudentListView) getView()).hideProgress();

        Bundle bundle = new Bundle();
        bundle.putInt("param_student_id", studentId);
        bundle.putString("param_batch_code", batchCode);

        if (throwable instanceof RetrofitException)
            handleError((RetrofitException) throwable, bundle, "API_DELETE_STUDENT");
    }


    /**
     * The response is not inspected. The view reloads the list to show the new status.
     */
    public final void onActiveStatusSuccess(BaseResponseModel response) {
        if (!isViewAttached()) return;

        ((StudentListView) getView()).hideProgress();
        ((StudentListView) getView()).refreshStudentList();
    }

    public final void onActiveStatusError(int studentId, String batchCode, int isActive, Throwable throwable) {
        if (!isViewAttached()) return;

        ((StudentListView) getView()).hideProgress();

        // These are the three keys the "API_STUDENT_ACTIVE_INACTIVE" case reads. PARAM_IS_ACTIVE
        // is included so the retry requests the same status.
        Bundle bundle = new Bundle();
        bundle.putInt("param_student_id", studentId);
        bundle.putString("param_batch_code", batchCode);
        bundle.putInt("PARAM_IS_ACTIVE", isActive);

        if (throwable instanceof RetrofitException)
            handleError((RetrofitException) throwable, bundle, "API_STUDENT_ACTIVE_INACTIVE");
    }

    /**
     * all wins over accepted when the toast is picked: all=true shows the all-accepted message
     * even if accepted is false. The view refreshes its list before onRequestHandled is told the
     * outcome.
     */
    public final void onAcceptRejectSuccess(boolean all, boolean accepted, BaseResponseModel response) {
        if (!isViewAttached()) return;

        ((StudentListView) getView()).hideProgress();
        ((StudentListView) getView()).refreshStudentList();

        if (all) {
            ((StudentListView) getView()).showToast(R.string.all_join_requests_accepted);
        } else if (accepted) {
            ((StudentListView) getView()).showToast(R.string.accepted_student_join_request);
        } else {
            ((StudentListView) getView()).showToast(R.string.rejected_student_join_request);
        }
        ((StudentListView) getView()).onRequestHandled(accepted, all);
    }

    /**
     * Unlike the other error callbacks, the progress is hidden after handleError runs rather than
     * before.
     */
    public final void onAcceptRejectError(String batchCode, int studentId, boolean accepted, boolean all, Throwable throwable) {
        if (!isViewAttached()) return;

        Bundle bundle = new Bundle();
        bundle.putString("param_batch_code", batchCode);
        bundle.putInt("param_student_id", studentId);
        bundle.putBoolean("param_is_accepted", accepted);
        bundle.putBoolean("param_is_all_accepted", all);

        if (throwable instanceof RetrofitException)
            handleError((RetrofitException) throwable, bundle, "ACCEPT_REJECT_STUDENT_API");

        ((StudentListView) getView()).hideProgress();
    }

    /**
     * Builds the status request body. For example, code "B1", id 5 and isActive 0 give
     * {"batchCode":"B1","studentId":5,"isActive":0}.
     */
    private JsonObject buildStatusBody(int studentId, String code, int isActive) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("batchCode", code);
        jsonObject.addProperty("studentId", studentId);
        jsonObject.addProperty("isActive", isActive);
        return jsonObject;
    }

    /**
     * Sets either studentId or joinAllStudents 1, never both, and type carries the accept or
     * reject value from AppConstants.JoinRequestType. Example: studentId 7 with accept false and
     * all false gives studentId 7 plus the REJECT_TUTOR value.
     */
    public final JsonObject buildAcceptRejectBody(int studentId, boolean accept, boolean all) {
        JsonObject body = new JsonObject();

        if (!all) {
            body.addProperty("studentId", studentId);
        } else {
            body.addProperty("joinAllStudents", 1);
        }

        body.addProperty("type", accept ? AppConstants.JoinRequestType.ACCEPT_TUTOR.getValue() : AppConstants.JoinRequestType.REJECT_TUTOR.getValue());
        return body;
    }
}
