/*
 * Carries one co-owner permission value as a Parcelable. writeToParcel writes the int into a
 * parcel, and CREATOR reads it back through the Parcel constructor.
 */
package co.valmera.app.data.model.batch.list;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A batch co-owner's rights: {"studentManagementPermission": 1}.
 */
public class BatchCoownerSettings implements Parcelable {

    private int studentManagementPermission;

    public BatchCoownerSettings(int studentManagementPermission) {
        this.studentManagementPermission = studentManagementPermission;
    }

    /**
     * Must read exactly what writeToParcel writes, a single int. Any new field has to be added to
     * both methods in the same position.
     */
    protected BatchCoownerSettings(Parcel in) {
        studentManagementPermission = in.readInt();
    }

    public int getStudentManagementPermission() {
        return studentManagementPermission;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(studentManagementPermission);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Android finds this static field by name when it unparcels an instance.
     */
    public static final Creator<BatchCoownerSettings> CREATOR = new Creator<BatchCoownerSettings>() {
        @Override
        public BatchCoownerSettings createFromParcel(Parcel in) {
            return new BatchCoownerSettings(in);
        }

        @Override
        public BatchCoownerSettings[] newArray(int size) {
            return new BatchCoownerSettings[size];
        }
    };
}
