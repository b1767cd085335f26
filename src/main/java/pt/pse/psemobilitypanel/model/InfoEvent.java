package pt.pse.psemobilitypanel.model;

/**
 * <strong>InfoEvent</strong> class is an Enum with the possible events which user can receive some notification.
 */
enum InfoEvent {
    /**
     * Renaming a constant changes the string that name() returns and that valueOf() accepts.
     */
    PERMISSIONSENABLED,
    LOCATIONENABLED,
    TRACKINGEANBLED,
    LOCATIONUPDATED,
}
