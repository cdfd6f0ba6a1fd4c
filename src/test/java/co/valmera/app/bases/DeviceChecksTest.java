/*
 * Tests the checks and helpers a base screen runs around device state. These are the local build
 * check that blocks emulators or rooted devices, the device-attestation verdict, the
 * DownloadManager completion broadcast, and the keyboard, locale and two blocking dialogs. Each
 * test opens a fresh SettingsActivity. The attestation verdict is kept in a static LiveData of
 * DeviceAttestationHelper, so it is cleared after every test here and again at the start of the
 * attestation test.
 */
package co.valmera.app.bases;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;

import co.valmera.app.AppTestBase;
import co.valmera.app.R;
import co.valmera.app.ui.common.settings.SettingsActivity;
import co.valmera.app.utils.DeviceAttestationHelper;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DeviceChecksTest extends AppTestBase {

    /** Forgets the process-wide attestation verdict, as a new process would (so later tests attest afresh). */
    @After
    public void forgetVerdict() throws Exception {
        // The field is static, so get(null) reads it, and setValue(null) clears the stored
        // verdict.
        Field data = DeviceAttestationHelper.class.getDeclaredField("data");
        data.setAccessible(true);
        ((MutableLiveData<?>) data.get(null)).setValue(null);
    }

    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void emulatorOrRootedDeviceGetsTheBlockingDialog() {
        open();
        // Only after the fingerprint is swapped to a test-keys build does a new screen show the
        // blocking alert.
        assertNull(ShadowDialog.getLatestDialog()); // the fixture's release device passes
        ShadowBuild.setFingerprint("generic/sdk_phone_x86/generic_x86:10/QSR1.190920.001/5891938:userdebug/test-keys");
        SettingsActivity screen = open();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.this_app_dont_work_on_emulator_rootes_device), dialogMessage(dialog));
        // The dialog cannot be cancelled, so its positive button is the only way out, and it
        // finishes the screen.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void attestationEmulatorVerdictShowsTheExitDialog() throws Exception {
        // Called up front so this test starts with no stored verdict, whatever ran earlier in the
        // process.
        forgetVerdict();
        // An emulator image the attestation service recognises, though the local checks pass it.
        ShadowBuild.setFingerprint("google/sdk_gphone64_x86_64/emu64xa:14/UE1A.230829.036/10977425:user/release-keys");
        SettingsActivity screen = open();
        // The verdict arrives asynchronously, so the test waits for the dialog. Its positive
        // button reads R.string.exit, it cannot be cancelled, and app.deviceAttestation stays
        // null.
        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.exit), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(app.deviceAttestation);
    }

    @Test
    public void downloadCompleteBroadcastReachesTheScreenWithItsStatus() {
        RecordingScreen screen = RecordingScreen.start();
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        Uri file = Uri.fromFile(new File(app.getFilesDir(), "notes.pdf"));
        DownloadManager.Request done = new DownloadManager.Request(Uri.parse("https://files.example.test/notes.pdf")).setDestinationUri(file);
        DownloadManager.Request failed = new DownloadManager.Request(Uri.parse("https://files.example.test/gone.pdf")).setDestinationUri(file);
        // Both requests write to the same file. One is marked successful and one paused, then
        // three completion broadcasts go out: one for each id and one with no id extra.
        long doneId = downloads.enqueue(done), failedId = downloads.enqueue(failed);
        shadowOf(done).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(failed).setStatus(DownloadManager.STATUS_PAUSED);
        for (long id : new long[]{doneId, failedId, -1}) {
            Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.getPackageName());
            app.sendBroadcast(id == -1 ? complete : complete.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        // The broadcast without EXTRA_DOWNLOAD_ID produces no call, so exactly two are recorded.
        // The success comes with its path and URI, and the paused download is reported as
        // STATUS_FAILED with a null path and URI.
        await(() -> screen.calls.size() >= 2);
        assertEquals(asList(asList(doneId, DownloadManager.STATUS_SUCCESSFUL, file.getPath(), file),
                asList(failedId, DownloadManager.STATUS_FAILED, null, null)), screen.calls);
    }

    @Test
    public void keyboardDialogsAndLocale() {
        // commit() writes synchronously before the screen opens. The stored "fr"/"FR" pair then
        // makes the screen's first configured locale Locale.FRANCE.
        app.getSharedPreferences("valmera_prefs", 0).edit().putString("app_language", "fr").putString("app_country", "FR").commit();
        SettingsActivity screen = open();
        assertEquals(Locale.FRANCE, screen.getResources().getConfiguration().getLocales().get(0));

        EditText field = new EditText(screen);
        screen.setContentView(field);
        shadowOf(screen).setCurrentFocus(field); // Robolectric keeps the screen's focus itself
        ShadowInputMethodManager keyboard = shadowOf(screen.getSystemService(InputMethodManager.class));
        // Both keyboard helpers act on the focused field set above; the shadow input method
        // manager reports the result.
        screen.showKeyboard();
        assertTrue(keyboard.isSoftInputVisible());
        screen.hideKeyboard();
        assertFalse(keyboard.isSoftInputVisible());

        screen.showContentDialog();
        assertEquals(screen.getString(R.string.label_content_dialog), dialogMessage(screen.contentDialog));
        assertFalse(shadowOf(screen.contentDialog).isCancelable());
        // The content dialog's button opens the development settings and finishes the screen.
        screen.contentDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(screen.isFinishing());

        // A new screen is needed because the previous one is finishing. For the cast dialog only
        // the finishing is checked.
        screen = open();
        screen.showCastDialog();
        assertEquals(screen.getString(R.string.label_cast_dialog), dialogMessage(screen.castDialog));
        screen.castDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
        assertTrue(screen.isFinishing());
    }
}
