/*
 * Carries a session id and a course id between Android components as a Parcelable. writeToParcel
 * writes both strings into a parcel, and CREATOR reads them back through the Parcel constructor.
 */
package co.valmera.app.data.model.antmedia;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A trial class request carried by an intent extra.
 */
public class TrialLiveClassData implements Parcelable {

    private String sessionId;
    private String courseId;

    public TrialLiveClassData(String sessionId, String courseId) {
        this.sessionId = sessionId;
        this.courseId = courseId;
    }

    /**
     * Reads in the same order writeToParcel writes, sessionId then courseId; changing the order on
     * only one side would swap the two values.
     */
    protected TrialLiveClassData(Parcel in) {
        sessionId = in.readString();
        courseId = in.readString();
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getCourseId() {
        return courseId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        dest.writeString(courseId);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a parcel.
     */
    public static final Creator<TrialLiveClassData> CREATOR = new Creator<TrialLiveClassData>() {
        @Override
        public TrialLiveClassData createFromParcel(Parcel in) {
            return new TrialLiveClassData(in);
        }

        @Override
        public TrialLiveClassData[] newArray(int size) {
            return new TrialLiveClassData[size];
        }
    };
}
