package pt.pse.psemobilitypanel.eventbus.events;

/**
 * Events which marks a remote config change.
 */
public class RemoteConfigChangeEvent {
    /**
     * Carries no data; the event type alone signals the change.
     */
    public RemoteConfigChangeEvent() {
    }
}
