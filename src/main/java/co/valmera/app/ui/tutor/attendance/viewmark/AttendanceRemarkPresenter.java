/*
 * Turns attendance edits into JSON payloads and sends one student's remark update to the server,
 * then reports the outcome to an attached AttendanceRemarkView. updateRemark builds the request
 * with buildRemarkParams and shows progress. It runs the call on the io scheduler and delivers the
 * result on the ui scheduler to onRemarkSuccess or onRemarkError. On a RetrofitException the error
 * path packs the same five arguments into a Bundle tagged REMARK_API, and onAuthTokenRefresh reads
 * that tag and bundle back to call updateRemark again with identical values. The two list builders
 * only read their inputs and never touch the view.
 */
package co.valmera.app.ui.tutor.attendance.viewmark;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.attendance.AttendanceItem;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import schedulers.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

public class AttendanceRemarkPresenter<V extends AttendanceRemarkView> extends BasePresenter<V>
        implements AttendanceRemarkPresenterContract<V> {

    @Inject
    public AttendanceRemarkPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * Emits one object per item, in list order, each carrying remarks, studentId and isPresent; an
     * empty list gives an empty array.
     */
    @Override
    public JsonArray buildAttendancePayload(ArrayList<AttendanceItem> attendanceItems) {
        JsonArray attendanceData = new JsonArray();

        for (AttendanceItem item : attendanceItems) {
            JsonObject jsonItem = new JsonObject();
            jsonItem.addProperty("remarks", item.getRemark());
            jsonItem.addProperty("studentId", item.getStudentId());
            jsonItem.addProperty("isPresent", item.getIsPresent());

            attendanceData.add(jsonItem);
        }

        return attendanceData;
    }

    /**
     * A classId of -1 means no class, so the key is left out. For example (5, 9, "late", 3, -1)
     * yields four properties, while classId 7 adds a fifth.
     */
    public final JsonObject buildRemarkParams(int studentId, int attendanceId, String remark, int batchId, int classId) {
        JsonObject remarkParams = new JsonObject();
        remarkParams.addProperty("studentId", studentId);
        remarkParams.addProperty("attendanceId", attendanceId);
        remarkParams.addProperty("remarks", remark);
        remarkParams.addProperty("batchId", batchId);

        if (classId != -1) {
            remarkParams.addProperty("classId", classId);
        }

        return remarkParams;
    }

    /**
     * The response can arrive after the screen has gone, so nothing is shown unless a view is
     * still attached.
     */
    public final void onRemarkSuccess(BaseResponseModel baseResponseModel) {
        if (!isViewAttached())
            return;

        getView().showSuccess();
        getView().hideProgress();
    }

    /**
     * Progress is hidden for every failure, but only a RetrofitException shows a message and goes
     * to handleError. The bundle keys must match those onAuthTokenRefresh reads, or a retry would
     * send default values.
     */
    public final void onRemarkError(int attendanceId, int studentId, int batchId, String remark, int classId, Throwable throwable) {
        if (!isViewAttached())
            return;

        getView().hideProgress();

        boolean isRetrofitError = throwable instanceof RetrofitException;
        if (isRetrofitError) {
            RetrofitException retrofitException = (RetrofitException) throwable;
            getView().showError(retrofitException.getErrorMessage());
        }

        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_ATTENDANCE", attendanceId);
        bundle.putInt("PARAM_STUDENT_ID", studentId);
        bundle.putInt("PARAM_BATCH_ID", batchId);
        bundle.putString("PARAM_REMARK", remark);
        bundle.putInt("PARAM_CLASS_ID", classId);

        if (isRetrofitError) {
            handleError((RetrofitException) throwable, bundle, "REMARK_API");
        }
    }

    /**
     * Calls getView() without an attachment check, so it must run while a view is attached. The
     * subscription joins the presenter's CompositeDisposable.
     */
    @Override
    public void updateRemark(int studentId, int attendanceId, String remark, int batchId, int classId) {
        JsonObject remarkParams = buildRemarkParams(studentId, attendanceId, remark, batchId, classId);

        getView().showProgress();

        getCompositeDisposable().add(getDataManager().updateRemark(getDataManager().getAccessToken(), remarkParams)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(baseResponseModel -> onRemarkSuccess(baseResponseModel),
                        throwable -> onRemarkError(attendanceId, studentId, batchId, remark, classId, throwable)));
    }

    /**
     * Only the REMARK_API tag triggers a retry; any other tag is ignored. The tag must be
     * non-null.
     */
    @Override
    public void onAuthTokenRefresh(Bundle bundle, String tag) {
        if (tag.equals("REMARK_API")) {
            updateRemark(bundle.getInt("PARAM_STUDENT_ID"),
                    bundle.getInt("PARAM_ATTENDANCE"),
                    bundle.getString("PARAM_REMARK"),
                    bundle.getInt("PARAM_BATCH_ID"),
                    bundle.getInt("PARAM_CLASS_ID"));
        }
    }

    /**
     * Pairs entries by index, so both lists must be in the same order and the original list at
     * least as long. For example, current [present, absent] against original [present, present]
     * yields one object for index 1 with studentId and isPresent only, and no remarks.
     */
    @Override
    public JsonArray buildChangedAttendance(ArrayList<AttendanceItem> attendanceItems, ArrayList<AttendanceItem> originalAttendanceItems) {
        JsonArray changedAttendanceData = new JsonArray();

        for (int i = 0; i < attendanceItems.size(); i++) {
            if (attendanceItems.get(i).getIsPresent() != originalAttendanceItems.get(i).getIsPresent()) {
                AttendanceItem currentItem = attendanceItems.get(i);

                JsonObject changedItem = new JsonObject();
                changedItem.addProperty("studentId", currentItem.getStudentId());
                changedItem.addProperty("isPresent", currentItem.getIsPresent());

                changedAttendanceData.add(changedItem);
            }
        }

        return changedAttendanceData;
    }
}
