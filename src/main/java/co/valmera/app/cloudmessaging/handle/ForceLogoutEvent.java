package co.valmera.app.cloudmessaging.handle;

/**
 * The server ended this session: the screen in front opens the logout.
 */
public class ForceLogoutEvent {
}
