package start;

/**
 * The parts of the host that runs and tests share: the stand-in server of stubs/ on loopback,
 * with the app's server setting (system property {@code mars.server}) pointed at it.
 */
public final class Host {
    private Host() {
    }

    /** Starts the stand-in server on a free loopback port; null when there is none in the build. */
    public static Object startServer() throws Exception {
        Class<?> c;
        try {
            c = Class.forName("stubs.server.StandInServer");
        } catch (ClassNotFoundException e) {
            return null;
        }
        Object server = c.getMethod("start", int.class).invoke(null, 0);
        String url = (String) c.getMethod("baseUrl").invoke(server);
        System.setProperty("mars.server", url);
        return server;
    }

    public static void stopServer(Object server) throws Exception {
        if (server != null) server.getClass().getMethod("stop").invoke(server);
    }
}
