/*
 * Event with no fields, so its type alone is the signal.
 */
package pt.pse.psemobilitypanel.eventbus.events;

public class KeepAwakeAlarmEvent {
    public KeepAwakeAlarmEvent() {
    }
}
