/*
 * toString formats fixed debug settings into one line and prints the log level as two-digit hex,
 * giving globalLogLevel=0x01.
 */
package app.debug;

public final class DebugInfo {

    @Override
    public final String toString() {
        return String.format(
                "debugEnabled=%b, printLog=%b, logTag=%s, globalLogLevel=0x%02X",
                new Object[] {Boolean.TRUE, Boolean.TRUE, "Realtek", Integer.valueOf(1)});
    }
}
