package app.bridge;

import android.os.Bundle;
import android.util.Log;

/**
 * The sink of the app's measurement forwarders: it writes each message it is handed to the log
 * under the tag "Analytics", e.g. "2 events=compare_history" from the filtered forwarder.
 */
public final class LogEventBridge implements EventBridge {
    @Override
    public void deliver(int what, Bundle data) {
        StringBuilder line = new StringBuilder().append(what);
        for (String key : data.keySet()) {
            line.append(' ').append(key).append('=').append(data.get(key));
        }
        Log.i("Analytics", line.toString());
    }
}
