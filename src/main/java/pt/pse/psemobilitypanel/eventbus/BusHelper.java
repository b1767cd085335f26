package pt.pse.psemobilitypanel.eventbus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Wrapper class for internal user events.
 * <p>
 * This class allows for simple and centralized control of events throughout the code.
 */
public class BusHelper {

    private static final String TAG = BusHelper.class.getName();
    private static EventBus instance = null;

    /**
     * Returns the bus instance.
     *
     * @return The instance
     */
    private static EventBus getBus() {
        // Lazily caches EventBus.getDefault(), so every helper call uses the same process-wide
        // default bus that other default-bus users also share.
        if (instance == null) instance = EventBus.getDefault();
        return instance;
    }

    /**
     * Register an event, typically used to send messages.
     *
     * @param obj The object that should be sent is an event
     */
    public static void post(Object obj) {
        // Delivers only to subscribers registered for the event's type at posting time; nothing is
        // kept for subscribers that register later.
        getBus().post(obj);
    }

    /**
     * Register a sticky event, this will force this event to remain in memory
     * until someone consumes it.
     *
     * @param obj The object that should be sent is an event
     */
    public static void postSticky(Object obj) {
        // The bus keeps only the latest sticky event per class, replacing any earlier one; sticky
        // subscribers registering later still receive it.
        getBus().postSticky(obj);
    }

    /**
     * Remove a sticky event.
     *
     * @param clazz The class type of this event
     */
    public static void removeSticky(Class<?> clazz) {
        getBus().removeStickyEvent(clazz);
    }

    /**
     * Registers this instance of an event.
     * <p>
     * Effectively any method you specified with the @Subscribe annotation will
     * start receiving events.
     *
     * @param obj The object that will listen for events
     */
    public static void eventBusRegister(Object obj) {
        // EventBusException is swallowed, so registering twice does nothing. An object without any
        // @Subscribe method also fails silently here.
        try {
            getBus().register(obj);
        } catch (EventBusException e) {
            //already registered
        }
    }

    /**
     * Deregisters this instance of an event.
     * <p>
     * Events sent to the spot that we unregistered this will not be received,
     * because we are no longer listening for them.
     *
     * @param obj The object that will listen for events
     */
    public static void eventBusUnregister(Object obj) {
        getBus().unregister(obj);
    }

    /**
     * Returns a sticky event, described as an event that remains in memory
     * until first so much as been dispatched.
     * <p>
     * Useful for situations where information is more important than sending
     * a message and having someone actually "doing" something with it.
     *
     * @param clazz The class type of this event
     */
    public static Object getSticky(Class<?> clazz) {
        // Returns null when no sticky event of this class is held; reading it does not remove it.
        return getBus().getStickyEvent(clazz);
    }
}
