/*
 * Event carrying one public mutable flag set by its constructor.
 */
package pt.pse.psemobilitypanel.eventbus.events;

public class KeepAwakeToggleEvent {

    public boolean isEnabled;

    public KeepAwakeToggleEvent(boolean isEnabled){
        this.isEnabled = isEnabled;
    }

}
