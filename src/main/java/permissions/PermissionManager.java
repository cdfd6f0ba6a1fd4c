/*
 * A singleton that issues permission requests and routes the answers back by request code. A
 * Request first splits its permissions into granted and missing, and only the missing ones go to
 * the platform, under a fresh code mapped to that Request in pending. The host's result reaches
 * handleRequestResult, which removes the entry and classifies each answer before calling the
 * Request's callback.
 */
package permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks for runtime permissions through the platform API and sorts the answers into granted,
 * denied (rationale may still be shown) and permanently denied (denied with no rationale).
 * The host forwards its onRequestPermissionsResult to handleRequestResult /
 * onRequestPermissionsResult.
 */
public final class PermissionManager {

    public interface Callback {
        void onResult(ArrayList<PermissionName> granted, ArrayList<PermissionName> denied, ArrayList<PermissionName> permanentlyDenied, ArrayList<PermissionName> requested);
    }

    /**
     * The private constructor makes this the only instance. So every Request, being an inner
     * class, registers in the same pending map that handleRequestResult reads.
     */
    private static final PermissionManager INSTANCE = new PermissionManager();

    private final Map<Integer, Request> pending = new HashMap<>();
    // Within the lower 16 bits that FragmentActivity accepts, away from the app's own codes.
    private int nextRequestCode = 20000;

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public Request withPermissions(PermissionName... permissions) {
        return new Request(permissions);
    }

    public Request request(PermissionName... permissions) {
        return withPermissions(permissions);
    }

    public static void handleRequestResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Removing first means each code is delivered once. Codes this class never issued return
        // here untouched, so a host can forward every result.
        Request request = INSTANCE.pending.remove(requestCode);
        if (request == null) return;
        ArrayList<PermissionName> denied = new ArrayList<>();
        ArrayList<PermissionName> permanentlyDenied = new ArrayList<>();
        // For example, asking for CAMERA and RECORD_AUDIO with CAMERA already granted sends only
        // RECORD_AUDIO. A denial with a rationale puts RECORD_AUDIO in denied, and one without a
        // rationale puts it in permanentlyDenied, while granted keeps CAMERA from the pre-check.
        for (int i = 0; i < permissions.length; i++) {
            PermissionName name = PermissionName.fromManifestPermission(permissions[i]);
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) request.granted.add(name);
            else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) denied.add(name);
            else permanentlyDenied.add(name);
        }
        request.deliver(denied, permanentlyDenied);
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        handleRequestResult(fragment.requireActivity(), requestCode, permissions, grantResults);
    }

    public final class Request {
        private final PermissionName[] permissions;
        private final ArrayList<PermissionName> granted = new ArrayList<>();
        private Callback callback;

        private Request(PermissionName[] permissions) {
            this.permissions = permissions;
        }

        /**
         * Must be set before request or execute, because deliver calls it, possibly straight from
         * missing().
         */
        public Request onResult(Callback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Results come back through the activity's onRequestPermissionsResult. When nothing is
         * missing, the callback has already run and no code is registered.
         */
        public void request(Activity activity) {
            String[] missing = missing(activity);
            if (missing.length > 0) ActivityCompat.requestPermissions(activity, missing, register());
        }

        public void execute(Fragment fragment) {
            String[] missing = missing(fragment.requireContext());
            // Uses the fragment's own request call, so the fragment's onRequestPermissionsResult
            // must forward to the static Fragment overload.
            if (missing.length > 0) fragment.requestPermissions(missing, register());
        }

        // Already granted permissions are reported granted without asking; when none is left to
        // ask, the result is delivered at once.
        private String[] missing(Context context) {
            ArrayList<String> missing = new ArrayList<>();
            for (PermissionName name : permissions) {
                if (PermissionCompat.isGranted(context, name)) granted.add(name);
                else missing.add(name.toString());
            }
            if (missing.isEmpty()) deliver(new ArrayList<>(), new ArrayList<>());
            return missing.toArray(new String[0]);
        }

        private int register() {
            // Each call takes the next code (20000, 20001 and so on), so outstanding Requests
            // don't share a code.
            int requestCode = nextRequestCode++;
            pending.put(requestCode, this);
            return requestCode;
        }

        private void deliver(ArrayList<PermissionName> denied, ArrayList<PermissionName> permanentlyDenied) {
            // requested lists every asked permission in the original order, including those
            // granted before asking.
            callback.onResult(granted, denied, permanentlyDenied, new ArrayList<>(Arrays.asList(permissions)));
        }
    }
}
