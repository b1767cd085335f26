package pt.pse.psemobilitypanel.model;

/**
 * <strong>InfoLog</strong> is runtime class properties to use as information log.
 */
public class InfoLog {
    public InfoEvent event;
    public long date;
    /**
     * Stored separately from date; nothing here derives one from the other.
     */
    public String dateToString;
    public String eventDescription;
}
