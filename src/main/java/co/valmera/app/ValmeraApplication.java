/*
 * Holds process-wide flags as static fields, and holds five RxBus channels and the dependency
 * component on the single instance. onCreate must run before anything else here is used: it
 * publishes the instance and application context, builds the component with this application and
 * creates the chat socket manager over the socket event bus. getChatConnection and logout reach
 * the chat connection through that manager. logout then clears the session flags and marks the
 * shared LogoutState.
 */
package co.valmera.app;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import co.valmera.app.data.network.socket.ChatConnection;
import co.valmera.app.data.network.socket.ChatSocketManager;
import co.valmera.app.utils.RxBus;

import com.google.android.gms.safetynet.SafetyNetClient;
import com.google.firebase.messaging.FirebaseMessaging;

import components.ApplicationComponent;
import components.DaggerApplicationComponent;

/**
 * The application: process-wide state, the buses and the application component.
 */
public class ValmeraApplication extends Application {

    /**
     * Null until onCreate sets it; static helpers such as getFingerprintId read it and would throw
     * before then.
     */
    public static Context context;
    public static int retryCount = 0;
    public static boolean isSessionActive;
    public static boolean isUserActive;
    public static boolean shouldCheckForceUpdate = true;
    public static boolean notificationPermissionAsked;
    public static Boolean hideToolbarTitle;

    private static ValmeraApplication instance;
    /**
     * One object for the whole process: every getLogoutState caller sees the flag that logout
     * sets.
     */
    private static final LogoutState logoutState = new LogoutState();

    /** The attestation in progress; cleared once its verdict has been handled. */
    public SafetyNetClient deviceAttestation;
    public boolean checkOnResume = true;
    public boolean promptOnResume = true;

    private final RxBus viewActionBus = new RxBus();
    private final RxBus batchEventBus = new RxBus();
    private final RxBus deeplinkBus = new RxBus();
    private final RxBus forceLogoutBus = new RxBus();
    private final RxBus socketEventBus = new RxBus();

    private ApplicationComponent applicationComponent;
    private ChatSocketManager chatSocketManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance answers null until this line has run.
        instance = this;
        context = getApplicationContext();
        applicationComponent = DaggerApplicationComponent.builder().application(this).build();
        // The manager receives the same bus that getSocketEventBus hands out, so both sides share
        // one channel.
        chatSocketManager = new ChatSocketManager(socketEventBus);
    }

    public static ValmeraApplication getInstance() {
        return instance;
    }

    /** This device's id (Settings.Secure.ANDROID_ID), sent with the OTP verification. */
    public static String getFingerprintId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static LogoutState getLogoutState() {
        return logoutState;
    }

    public static FirebaseMessaging getFirebaseMessaging() {
        return FirebaseMessaging.getInstance();
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    /** View actions sent by the view models to the screen in front. */
    public RxBus getViewActionBus() {
        return viewActionBus;
    }

    /** Batch events (active status, batch updated, refresh) between the students screens. */
    public RxBus getBatchEventBus() {
        return batchEventBus;
    }

    public RxBus getDeeplinkBus() {
        return deeplinkBus;
    }

    public RxBus getForceLogoutBus() {
        return forceLogoutBus;
    }

    public RxBus getSocketEventBus() {
        return socketEventBus;
    }

    public ChatSocketManager getChatSocketManager() {
        return chatSocketManager;
    }

    /** The open chat connection, or null when there is none. */
    public ChatConnection getChatConnection() {
        return chatSocketManager.getConnection();
    }

    /** Ends the session at the application level: the chat connection closes. */
    public void logout() {
        // Read once, so the null check and the close act on the same connection object.
        ChatConnection connection = getChatConnection();
        if (connection != null) {
            connection.close();
        }
        // The flags change only after close returns; if close throws, the session stays marked
        // active.
        isSessionActive = false;
        isUserActive = false;
        logoutState.isLoggedOut = true;
    }

    /**
     * A mutable holder, so the static final reference stays fixed while its flag changes.
     */
    public static class LogoutState {
        public boolean isLoggedOut;
    }
}
