package pt.pse.psemobilitypanel.eventbus.events;

/**
 * Triggered when the scheduler sends the user live location to the api.
 */
public class ScheduledAlarmEvent {

    /**
     * Carries no data; subscribers react to the event type alone.
     */
    public ScheduledAlarmEvent() {
    }

}
