/*
 * Subclasses the attendance-remark screen so that each hook it overrides appends its arguments to
 * calls instead of acting, letting tests compare the exact order and content of callbacks. start()
 * builds and fully sets up the screen with PARAM_STUDENT_ID set to 21.
 */
package co.valmera.app.bases;

import android.content.Intent;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.ui.tutor.attendance.viewmark.AttendanceRemarkActivity;
import permissions.PermissionName;

/** The app's attendance-remark screen with BaseActivity's (otherwise empty) hooks recorded. */
public class RecordingScreen extends AttendanceRemarkActivity {
    /**
     * Public and mutable so tests can clear it between steps; each permission hook adds one entry,
     * a list of its arguments, so equality compares whole calls.
     */
    public final List<Object> calls = new ArrayList<>();

    static RecordingScreen start() {
        // The extra is put on the intent before setup so it is there when the screen is created.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordingScreen.class).putExtra("PARAM_STUDENT_ID", 21);
        return Robolectric.buildActivity(RecordingScreen.class, intent).setup().get();
    }

    @Override public void onDownloadComplete(Long id, int status, String path, Uri uri) { calls.add(Arrays.asList(id, status, path, uri)); }
    @Override public void onTaxSettingsReceived() { calls.add("tax"); }
    @Override public void onFeeSettingsLoaded(FeeSettingsModel fee) { calls.add(fee); }
    @Override public void onTaxSettingsError() { calls.add("taxError"); }
    @Override public void onOrgDetailsLoaded() { calls.add("orgDetails"); }
    @Override public void logSocketEvent(GlobalSocketEvent event) { calls.add(event); }
    @Override public void onPermissionResult(int code, boolean granted) { calls.add(Arrays.asList(code, granted)); }

    @Override
    public void onPermissionsResult(int code, ArrayList<PermissionName> granted, ArrayList<PermissionName> denied,
                                    ArrayList<PermissionName> permanentlyDenied, ArrayList<PermissionName> requested) {
        // The code is left out here; the onPermissionResult entry recorded just before carries it.
        calls.add(Arrays.asList(granted, denied, permanentlyDenied, requested));
    }
}
