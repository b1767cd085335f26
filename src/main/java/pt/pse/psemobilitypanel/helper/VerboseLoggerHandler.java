/*
 * Keeps an in-memory log of up to 500 messages, keyed by the millisecond each was logged and held
 * in insertion order. Lines with timestamps are built only when getLog is called. The contents are
 * lost when the process ends.
 */
package pt.pse.psemobilitypanel.helper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VerboseLoggerHandler {

    private static final String TAG = SharedPreferencesHelper.class.getCanonicalName();

    private static VerboseLoggerHandler instance = null;

    private final int MAX_SIZE = 500;
    private LinkedHashMap<Long, String> logs;

    private VerboseLoggerHandler() {
        this.logs = new LinkedHashMap<Long, String>();
    }

    public static VerboseLoggerHandler getInstance() {
        if (instance == null) {
            instance = new VerboseLoggerHandler();
        }
        return instance;
    }

    public void log(String message) {
        if (message == null || message.isEmpty()) return;
        // When full, the first key in insertion order is the oldest entry and is dropped before
        // the new one is added.
        if (logs.size() >= MAX_SIZE) {
            //Remove the oldest value
            Long key = logs.keySet().iterator().next();
            logs.remove(key);
        }
        long date = System.currentTimeMillis();
        // Two messages in the same millisecond share a key, so the second replaces the first's
        // text and keeps the first's position.
        logs.put(date, message);
    }

    public List<String> getLog() {
        List<String> logs = new ArrayList<String>();
        for (Map.Entry<Long, String> log : this.logs.entrySet()) {
            // Formats each key as year-month-day hours:minutes:seconds.millis in the device's time
            // zone.
            String formattedDateLog =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date(log.getKey()));
            logs.add(formattedDateLog + " - " + log.getValue());
        }
        return logs;
    }
}
