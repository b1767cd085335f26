package pt.pse.psemobilitypanel.eventbus.events;

/**
 * Events which triggers a clean session logout process.
 */
public class SessionLogoutEvent {

    /**
     * Carries no data; the event type alone starts the logout.
     */
    public SessionLogoutEvent() {

    }
}
