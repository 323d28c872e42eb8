package start;

/**
 * The parts of the host that runs and tests share: the stand-in server of stubs/ on loopback,
 * with the app's server setting (system property {@code mars.server}) pointed at it.
 */
public final class Host {
    private Host() {
    }

    /**
     * Retrofit picks its platform once, from the VM's name: on a device it hands responses to the
     * main thread. Under Robolectric the VM is a JVM, so Retrofit is told it runs on Android as
     * the host would; the name is put back at once, so nothing else sees it.
     */
    public static void androidRetrofit() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Host.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Starts the stand-in server on a free loopback port; null when there is none in the build. */
    public static Object startServer() throws Exception {
        androidRetrofit();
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

    private static Object shared;

    /**
     * One stand-in server for all tests of a run: the app's clients are built once a process,
     * from the setting as it is at their first use.
     */
    public static synchronized Object sharedServer() throws Exception {
        if (shared == null) shared = startServer();
        return shared;
    }

    /**
     * Grants the Bluetooth permissions the app asks for (as a user would) and installs the
     * stand-in roaster of stubs/, when it is in the build.
     */
    public static void installRoaster(android.app.Application app) throws Exception {
        org.robolectric.Shadows.shadowOf(app).grantPermissions(
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        try {
            Class.forName("stubs.roaster.RoasterStandIn")
                    .getMethod("install", android.content.Context.class).invoke(null, app);
        } catch (ClassNotFoundException e) {
            // no roaster stand-in in this build
        }
    }

    public static void stopServer(Object server) throws Exception {
        if (server != null) server.getClass().getMethod("stop").invoke(server);
    }
}
