package format;

import java.util.UUID;

import dfu.util.HeatListUtils;

/** Log lines of the update tasks. */
public final class StringFormatter {

    /** Logs [message] followed by [uuid] when [debug] is on. */
    public static void logUuid(UUID uuid, StringBuilder message, boolean debug) {
        if (debug) {
            HeatListUtils.info(message.append(uuid).toString());
        }
    }

    private StringFormatter() {
    }
}
