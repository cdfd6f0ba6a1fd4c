/*
 * Tests the home screen against the fake server: the notification bell, force and in-app update
 * prompts, the update banner, tab search, the retry layout, the forced declaration dialog, trial
 * class joining and back navigation. start() builds and sets up the activity and, with a user
 * logged in, waits until user data arrives or the retry layout shows, so every test begins after
 * the first load settles. The update check and the notification request hang on static flags,
 * which freshProcess() resets so one test's start does not leak into the next.
 */
package co.valmera.app.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import co.valmera.app.AppTestBase;
import co.valmera.app.R;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.antmedia.TrialLiveClassData;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.SessionViewModel.Companion.ViewAction.RetryAction;
import co.valmera.app.ui.base.HomeViewModel;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.common.notifications.recieve.NotificationPanelActivity;
import co.valmera.app.ui.home.HomeActivity;
import co.valmera.app.utils.AppConstants;
import databinding.ActivityHomeBinding;
import update.UpdateDialog;

import static android.content.Context.CONNECTIVITY_SERVICE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppTestBase {

    @Before
    public void freshProcess() {
        ValmeraApplication.shouldCheckForceUpdate = false;
        ValmeraApplication.notificationPermissionAsked = false;
    }

    private HomeActivity start(Intent intent) {
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // A logged-out start loads no user, so waiting would never end; the two conditions cover
        // success and the retry layout.
        if (a.getPresenter().isCurrentUserLoggedIn()) await(() -> a.getPresenter().getUserDataLiveData().getValue() != null
                || a.getBinding().layoutRetry.getRoot().getVisibility() == View.VISIBLE);
        return a;
    }

    private HomeActivity tutorHome() {
        logInTutor();
        return start(new Intent());
    }

    private static int bellIcon(HomeActivity a) {
        // Compares the resource the icon was created from, since drawables themselves cannot be
        // compared.
        return shadowOf(a.getBinding().ivNotification.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsBellWithNewIconAndTapMarksSeenAndOpensPanel() {
        HomeActivity a = tutorHome();
        assertNotNull(a.appComponent); // injected through the app's component
        assertSame(dataManager, a.getPresenter().getDataManager());
        assertEquals("Asha Rao", a.getPresenter().getCurrentUser().getName());
        ActivityHomeBinding b = a.getBinding();
        assertNotNull(a.getSupportActionBar());
        assertEquals(View.VISIBLE, b.ivNotification.getVisibility());
        // The new-bell icon means something is unread; tapping swaps to the plain bell and opens
        // the panel.
        assertEquals(R.drawable.ic_notification_bell_new, bellIcon(a));
        b.ivNotification.performClick();
        assertEquals(R.drawable.ic_notification_bell, bellIcon(a));
        assertEquals(NotificationPanelActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The count must reach zero on the server before the next start reads it.
        await(() -> a.getPresenter().getUnreadNotificationCount() == 0);
        // the next start finds nothing unread
        assertEquals(R.drawable.ic_notification_bell, bellIcon(start(new Intent())));
    }

    private Dialog awaitDialog() {
        // Dialogs appear after a network reply, so this waits for one that is both created and
        // showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void forceUpdateDialogShownOncePerProcess() throws InterruptedException {
        // Only this first start checks; the app clears the flag after checking, so the second
        // start sends no fetch.
        ValmeraApplication.shouldCheckForceUpdate = true;
        start(new Intent());
        Dialog d = awaitDialog();
        assertEquals("A newer version of the app is ready.", dialogMessage(d));
        // Cancelable with the default server state; raising minVersionName in the next test makes
        // it not.
        assertTrue(shadowOf(d).isCancelable());
        d.dismiss();
        start(new Intent());
        Thread.sleep(500); // time for a second fetch to reach the server, were one sent
        await(() -> true);
        // Exactly one force-update call proves the second start skipped the check.
        assertEquals(1, server.received("app/force-update").size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void forcedUpdateIsNotCancelableAndInAppUpdateShowsNoDialog() {
        ValmeraApplication.shouldCheckForceUpdate = true;
        // A higher minimum version makes the update forced, so the dialog can't be cancelled.
        server.state().getAsJsonObject("appVersion").addProperty("minVersionName", "2.0.0");
        start(new Intent());
        assertFalse(shadowOf(awaitDialog()).isCancelable());
        // Cleared so the later null check sees only dialogs from the second start.
        ShadowDialog.reset();
        ValmeraApplication.shouldCheckForceUpdate = true;
        server.state().getAsJsonObject("appVersion").addProperty("enableInAppUpdate", true);
        start(new Intent());
        // Waits on the flag rather than a dialog: the check ran and chose in-app update, which
        // builds no dialog.
        await(() -> !ValmeraApplication.shouldCheckForceUpdate);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void apkBannerOffersUpdateAndClosingStoresVersion() {
        HomeActivity a = tutorHome();
        ActivityHomeBinding b = a.getBinding();
        await(() -> b.layoutUpdateBanner.llUpdateBanner.getVisibility() == View.VISIBLE);
        b.layoutUpdateBanner.tvUpdateNow.performClick();
        await(() -> true);
        // The banner's button opens UpdateDialog as a fragment under BaseActivity's class name as
        // tag.
        assertTrue(a.getSupportFragmentManager().findFragmentByTag(BaseActivity.class.getName()) instanceof UpdateDialog);
        b.layoutUpdateBanner.ivCloseBanner.performClick();
        assertEquals(View.GONE, b.layoutUpdateBanner.llUpdateBanner.getVisibility());
        // Closing stores the offered version, 2.4.0, so the banner stays hidden for that version.
        assertEquals("2.4.0", dataManager.getVersionForUpdateUIOnHomeScreen());
        HomeActivity again = start(new Intent());
        // The check still reports an update, yet the banner stays gone because the stored version
        // matches.
        await(() -> Boolean.TRUE.equals(again.getPresenter().getApkUpdateLiveData().getValue()));
        assertEquals(View.GONE, again.getBinding().layoutUpdateBanner.llUpdateBanner.getVisibility());
    }

    @Test
    public void searchReachesListenerWithCurrentTabTitle() {
        HomeActivity a = tutorHome();
        List<String> got = new ArrayList<>();
        a.setSearchListener((type, query) -> got.add(type + ":" + query));
        // Tab 1's title, Batches, is what the listener receives as the type.
        a.getBinding().bottomNavigation.setSelectedItemId(1);
        a.getBinding().searchView.setQuery("Aarav", true);
        assertEquals(List.of("Batches:Aarav"), got);
    }

    @Test
    public void serverUpdateModeShowsRetryLayoutAndRetryReloads() {
        logInTutor();
        // Only the first users/me call fails, with 510, which shows the update-mode title.
        server.failNext("users/me", 510, "Updating");
        HomeActivity a = start(new Intent());
        ActivityHomeBinding b = a.getBinding();
        assertEquals(a.getString(R.string.update_mode_on), b.layoutRetry.tvErrorTitle.getText().toString());
        // Retry hides the layout at once and repeats the user call, which now succeeds: two calls
        // in all.
        b.layoutRetry.btnRetry.performClick();
        assertEquals(View.GONE, b.layoutRetry.getRoot().getVisibility());
        await(() -> a.getPresenter().getUserDataLiveData().getValue() != null);
        assertEquals(2, server.received("users/me").size());
    }

    @Test
    public void retryActionTextsPerCaseAndRetryCallsDoRetry() {
        logIn("9000000002", "2345", 5002);
        HomeActivity a = start(new Intent());
        ActivityHomeBinding b = a.getBinding();
        String[][] cases = {{AppConstants.ErrorType.INTERRUPTION.getValue(), a.getString(R.string.pardon_the_interruption)},
                {AppConstants.ErrorType.UPDATE_MODE.getValue(), a.getString(R.string.update_mode_on)},
                {AppConstants.ErrorType.SOMETHING_WENT_WRONG.getValue(), a.getString(R.string.something_went_wrong_exclamation)}};
        for (String[] c : cases) {
            // Each error type sent on the app's view-action bus picks its own retry title.
            app.getViewActionBus().send(new RetryAction(null, null, c[0]));
            await(() -> true);
            assertEquals(c[1], b.layoutRetry.tvErrorTitle.getText().toString());
        }
        // With no active network, the same UPDATE_MODE type shows the connection-problem title
        // instead.
        shadowOf((ConnectivityManager) a.getSystemService(CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Bundle bundle = new Bundle();
        bundle.putParcelable(HomeViewModel.KEY_TRIAL_CLASS, new TrialLiveClassData("TRIAL-1", "3"));
        // The bundle and tag tell retry what to repeat; the click sends the trial class join again
        // with its data.
        app.getViewActionBus().send(new RetryAction(bundle, HomeViewModel.TAG_TRIAL_CLASS, AppConstants.ErrorType.UPDATE_MODE.getValue()));
        await(() -> true);
        assertEquals(a.getString(R.string.connection_problem), b.layoutRetry.tvErrorTitle.getText().toString());
        b.layoutRetry.btnRetry.performClick();
        await(() -> server.received("trial-classes/join").size() == 1);
    }

    @Test
    public void declarationDoneOnlyWhenTickedThenStoredAndAccepted() {
        // Sixty repeated lines make a forced, unaccepted declaration long enough to need
        // scrolling.
        server.state().getAsJsonArray("users").get(0).getAsJsonObject().add("permissionAcceptance", JsonParser.parseString(
                "{\"title\":\"Declaration\",\"message\":\"" + "I agree.<br>".repeat(60) + "\",\"buttonText\":\"I accept\",\"isForced\":true,\"isAccepted\":false}"));
        logInTutor();
        // Asks for the batches tab, which is selected only after the declaration is accepted.
        HomeActivity a = start(new Intent().putExtra(HomeActivity.PARAM_SCREEN, HomeActivity.SCREEN_BATCHES));
        Dialog d = awaitDialog();
        assertFalse(shadowOf(d).isCancelable());
        // the box shows once the long declaration is scrolled to its end
        android.widget.ScrollView declaration = d.findViewById(R.id.scroll_view_msg);
        await(() -> declaration.getHeight() > 0);
        assertEquals(View.GONE, d.findViewById(R.id.cb_accept).getVisibility());
        // Scrolling to the content's full height reaches the end and reveals the checkbox.
        declaration.scrollTo(0, declaration.getChildAt(0).getHeight());
        assertEquals(View.VISIBLE, d.findViewById(R.id.cb_accept).getVisibility());
        // Done without the box ticked shows a toast and keeps the dialog open.
        d.findViewById(R.id.tv_done).performClick();
        assertEquals(a.getString(R.string.please_accept_the_declaration), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertEquals(0, a.getBinding().bottomNavigation.getSelectedItemId());
        d.<android.widget.CheckBox>findViewById(R.id.cb_accept).setChecked(true);
        d.findViewById(R.id.tv_done).performClick();
        assertFalse(d.isShowing());
        // Acceptance is stored, and only now does the requested tab 1 get selected.
        assertTrue(dataManager.isPermissionAccepted());
        assertEquals(1, a.getBinding().bottomNavigation.getSelectedItemId());
    }

    private static Intent trialIntent() {
        // The second value reappears as the course deeplink's parameter in the join test.
        return new Intent().putExtra("OPEN_TRIAL_CLASS_REQUEST", new TrialLiveClassData("TRIAL-1", "3"));
    }

    @Test
    public void trialClassJoinOpensReturnedDeeplinks() {
        logIn("9000000002", "2345", 5002);
        HomeActivity a = start(trialIntent());
        // peek leaves the intent queued, so both starts can still be taken below.
        await(() -> shadowOf(a).peekNextStartedActivity().getData() != null);
        // The join is recorded in the server's state.
        assertTrue(server.state().getAsJsonArray("trialClasses").get(0).getAsJsonObject().has("joinedBy"));
        // the latest start comes first: the course was opened, then the deeplink
        assertEquals(List.of("app://co.valmera.app/LIVE_CLASS?paramOne=TRIAL-1&paramTwo=3",
                "app://co.valmera.app/COURSE_DETAILS?paramOne=3"), List.of(
                shadowOf(a).getNextStartedActivity().getDataString(), shadowOf(a).getNextStartedActivity().getDataString()));
        // No loading dialog is left showing once the links open.
        assertFalse(a.loadingDialog.isShowing());
    }

    @Test
    public void trialClassErrorAskingLogoutShowsLogoutDialog() {
        logInTutor();
        HomeActivity a = start(trialIntent());
        // This user's join is refused with a request to log out, shown as an alert.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Log out and join the trial class as a student", shadowOf(d).getMessage().toString());
        // Confirming logs out and sends the user to the login landing screen.
        d.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> dataManager.getCurrentUserLoggedInMode() == AppConstants.LoggedInMode.MODE_LOGGED_OUT.getType());
        assertEquals(LoginLandingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Runs the drawer's slide as frames would: computeScroll while the clock advances. */
    private static void settle(DrawerLayout drawer, boolean open) {
        // Up to 100 steps of 20 ms, two seconds of clock, for the slide; the loop stops as soon as
        // the state matches.
        for (int i = 0; i < 100 && drawer.isDrawerOpen(GravityCompat.START) != open; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(open, drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void backPressClosesDrawerThenFirstTabThenLeavesAndNotificationPermissionAskedOnce() {
        HomeActivity a = tutorHome();
        ActivityHomeBinding b = a.getBinding();
        // The first start asks for POST_NOTIFICATIONS; the last line shows a second start in the
        // same process does not.
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        b.actionButton.performClick();
        settle(b.drawerLayout, true);
        // Back closes the open drawer first, then returns a later tab to tab 0, and only then
        // finishes the activity.
        a.onBackPressed();
        settle(b.drawerLayout, false);
        b.bottomNavigation.setSelectedItemId(1);
        a.onBackPressed();
        assertEquals(0, b.bottomNavigation.getSelectedItemId());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // The static asked flag outlives the activity, so the new start requests nothing.
        assertNull(shadowOf(start(new Intent())).getLastRequestedPermission());
    }
}
