/*
 * Sends events on two application-wide buses and checks their effect. A deeplink event is
 * forwarded to the server, which stores it under "deeplinks". Two back-to-back force-logout events
 * start the logging-out settings screen just once from the activity in front.
 */
package co.valmera.app.bases;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import co.valmera.app.AppTestBase;
import co.valmera.app.cloudmessaging.handle.DeeplinkEvent;
import co.valmera.app.cloudmessaging.handle.ForceLogoutEvent;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.ui.common.settings.SettingsActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BusEventsTest extends AppTestBase {

    @Test
    public void deeplinkEventIsReportedToTheServer() {
        // The deeplink is posted only once a SettingsActivity is set up; the report is checked on
        // the server, not on that screen.
        Robolectric.buildActivity(SettingsActivity.class).setup();
        DeeplinkModel deeplink = new DeeplinkModel();
        deeplink.setScreen("BATCH_DETAILS");
        deeplink.setParamOne("7");
        app.getDeeplinkBus().send(new DeeplinkEvent(deeplink));
        // The report arrives asynchronously, so the test waits for exactly one entry. Its screen
        // and paramOne fields come through unchanged inside the "deeplink" object.
        await(() -> server.state().getAsJsonArray("deeplinks").size() == 1);
        JsonObject sent = server.state().getAsJsonArray("deeplinks").get(0).getAsJsonObject().getAsJsonObject("deeplink");
        assertEquals("BATCH_DETAILS", sent.get("screen").getAsString());
        assertEquals("7", sent.get("paramOne").getAsString());
    }

    @Test
    public void forceLogoutOpensTheLoggingOutSettingsOnce() {
        logInTutor();
        ActivityController<SettingsActivity> front = Robolectric.buildActivity(SettingsActivity.class).setup();
        app.getForceLogoutBus().send(new ForceLogoutEvent());
        // The duplicate event sent straight after is ignored: one start is recorded, and the next
        // getNextStartedActivity returns null.
        app.getForceLogoutBus().send(new ForceLogoutEvent());
        Intent logout = shadowOf(front.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), logout.getComponent().getClassName());
        assertTrue(logout.hasExtra(SettingsActivity.PARAM_LOG_OUT));
        assertNull(shadowOf(front.get()).getNextStartedActivity());
        // the logout Settings then runs: SessionJobsTest.logoutEndsTheSessionAndRestartsAtLogin
    }
}
