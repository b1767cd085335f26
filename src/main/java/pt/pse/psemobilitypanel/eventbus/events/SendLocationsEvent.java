package pt.pse.psemobilitypanel.eventbus.events;

/**
 * Events which starts the process of sending stored locations to the api.
 */
public class SendLocationsEvent {
    /**
     * Marks whether this send is requested as part of logging out.
     */
    private boolean toLogout;

    public SendLocationsEvent(boolean toLogout) {
        this.toLogout = toLogout;
    }

    public boolean isToLogout() {
        return toLogout;
    }

    public void setToLogout(boolean toLogout) {
        this.toLogout = toLogout;
    }
}
