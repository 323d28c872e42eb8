package start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command: runs the app the way Android would, under Robolectric (the host).
 *
 * <pre>StartApp [ActivityClass|link|-] [steps-file]</pre>
 *
 * With no activity (or "-") it starts the manifest's launcher activity. The stand-in server of
 * stubs/ runs on loopback and the app's server setting points at it. See {@link StartRun}.
 */
public final class StartApp {
    public static void main(String[] args) {
        if (args.length > 0 && !"-".equals(args[0])) System.setProperty("start.activity", args[0]);
        if (args.length > 1 && !args[1].isEmpty()) System.setProperty("start.steps", args[1]);
        Result result = new JUnitCore().run(StartRun.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
