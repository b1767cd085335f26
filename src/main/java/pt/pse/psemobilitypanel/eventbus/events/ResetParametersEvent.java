package pt.pse.psemobilitypanel.eventbus.events;

/**
 * Events triggered when the settings are reset.
 */
public class ResetParametersEvent {
    /**
     * Carries no data; subscribers react to the event type alone.
     */
    public ResetParametersEvent() {

    }
}
