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
     * Grants the Bluetooth and camera permissions the app asks for (as a user would) and installs the
     * stand-in roaster of stubs/, when it is in the build.
     */
    public static void installRoaster(android.app.Application app) throws Exception {
        org.robolectric.Shadows.shadowOf(app).grantPermissions(
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.CAMERA");
        try {
            Class.forName("stubs.roaster.RoasterStandIn")
                    .getMethod("install", android.content.Context.class).invoke(null, app);
        } catch (ClassNotFoundException e) {
            // no roaster stand-in in this build
        }
    }

    /**
     * Serves the app's bound services as Android would (see {@link #serveBinding}): SubsvrBle
     * (bound with its binder interface's name as the action), SubsvrDevice and the DFU stand-in's
     * DfuService. Call it after {@link #installRoaster}: SubsvrBle reads the adapter's state when
     * it is created.
     */
    public static void serveBoundServices(android.app.Application app) throws Exception {
        serveBinding(app, "com.norlabex.mars.subservice.SubsvrBle", "com.norlabex.mars.IGTBleInterface");
        serveBinding(app, "com.norlabex.mars.subservice.SubsvrDevice");
        serveBinding(app, "com.realsil.sdk.dfu.DfuService");
    }

    /**
     * FCM's part at the app's first start: a new registration token, handed to the app's messaging
     * service (onNewToken) on a worker thread, as FCM calls it. Returns the token, or null when the
     * service is not in the build.
     */
    public static String newFcmToken(android.app.Application app) throws Exception {
        android.app.Service service = serveBinding(app, "com.norlabex.mars.subservice.SubsvrMessagingService");
        if (service == null) return null;
        // a device has its ANDROID_ID from the first boot; Robolectric's settings hold none
        if (android.provider.Settings.Secure.getString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID) == null) {
            android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID,
                    Long.toHexString(new java.util.Random().nextLong() | Long.MIN_VALUE));
        }
        String token = java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 22) + ":APA91b"
                + java.util.UUID.randomUUID().toString().replace("-", "") + java.util.UUID.randomUUID().toString().replace("-", "");
        java.lang.reflect.Method onNewToken = service.getClass().getMethod("onNewToken", String.class);
        Thread fcm = new Thread(() -> {
            try {
                onNewToken.invoke(service, token);
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }, "Firebase-Messaging-Intent-Handle");
        fcm.start();
        fcm.join(10_000);
        return token;
    }

    private static android.app.Application servedApp;
    private static final java.util.Map<String, android.app.Service> served = new java.util.HashMap<>();

    /**
     * Does for a bound service what Android would (Robolectric by itself hands a bound connection
     * no service): creates the service (onCreate) and answers bindService for it, by class alone
     * and by class with each action given, each with or without the app's package, with the binder
     * its onBind returns for that intent.
     * Returns the service (the same one for the same application), or null when the class is not
     * in the build.
     */
    public static android.app.Service serveBinding(android.app.Application app, String serviceClass,
            String... actions) throws Exception {
        if (servedApp != app) {
            served.clear();
            servedApp = app;
        }
        android.app.Service service = served.get(serviceClass);
        if (service != null) return service;
        Class<? extends android.app.Service> c;
        try {
            c = Class.forName(serviceClass).asSubclass(android.app.Service.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
        service = org.robolectric.Robolectric.setupService(c);
        served.put(serviceClass, service);
        android.content.ComponentName component = new android.content.ComponentName(app, c);
        java.util.List<String> forms = new java.util.ArrayList<>(java.util.Arrays.asList(actions));
        forms.add(null);
        for (String action : forms) {
            for (String pkg : new String[]{null, app.getPackageName()}) {
                android.content.Intent intent = new android.content.Intent(app, c);
                if (action != null) intent.setAction(action);
                if (pkg != null) intent.setPackage(pkg);
                org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                        intent, component, service.onBind(intent));
            }
        }
        return service;
    }

    /**
     * Gives the start command's stand-in server the news it holds: two messages in the app's
     * language, a text and a page opened in the app.
     */
    public static void seedNews(Object server) throws Exception {
        if (server == null) return;
        java.lang.reflect.Method add = server.getClass().getMethod("addMessage", String.class, String.class, String.class, String.class);
        add.invoke(server, "en_US", "Welcome", "Roast profiles to try this week", "Three new profiles are in the library.");
        Object page = add.invoke(server, "en_US", "Cleaning day", "How to clean the roaster", "https://www.example.com/clean");
        server.getClass().getMethod("setMessageType", String.class, String.class).invoke(server, page, "MESSAGE_WEB_IN_APP");
    }

    /**
     * Gives the start command's stand-in server the library profiles it holds: three advance
     * profiles of the R1, one of each roast level, and two contest profiles of two years.
     */
    public static void seedProfiles(Object server) throws Exception {
        if (server == null) return;
        java.lang.reflect.Method add = server.getClass().getMethod("addLibraryProfile", String.class, String.class);
        add.invoke(server, "Advance", libraryProfile("Morning light", 120, 75, "2024-02-01", "AF"));
        add.invoke(server, "Advance", libraryProfile("Caramel medium", 150, 55, "2024-03-01", "AS"));
        add.invoke(server, "Advance", libraryProfile("Dark chocolate", 100, 40, "2024-04-01", "SA"));
        add.invoke(server, "Contest", libraryProfile("Cup 2023", 150, 55, "2023-06-01", "AF"));
        add.invoke(server, "Contest", libraryProfile("Cup 2024", 120, 70, "2024-06-01", "CA"));
    }

    private static String libraryProfile(String name, int weight, int shell, String created, String region) {
        return "{\"profileName\":\"" + name + "\",\"supportModel\":\"R1\",\"supportVoltage\":\"GA\",\"structType\":\"ProfileR1\","
            + "\"structVersion\":1,\"revision\":0,\"rawBeanWeight\":" + weight + ",\"createDate\":\"" + created + "T12:00:00.000Z\","
            + "\"expectedResult\":{\"roastDegreeShell\":" + shell + "},\"coffeeRawBean\":{\"region\":\"" + region + "\"},"
            + "\"localeDictionary\":{\"profileName\":{\"en\":\"" + name + "\"}},"
            + "\"data\":{\"preHeat\":{\"timeline\":0,\"temperature\":200,\"heatPower\":80,\"fanSpeed\":30,\"drumSpeed\":50},"
            + "\"plannedHeats\":[{\"timeline\":0,\"heatPower\":80,\"fanSpeed\":30,\"drumSpeed\":50},"
            + "{\"timeline\":240,\"heatPower\":70,\"fanSpeed\":50,\"drumSpeed\":50}]}}";
    }

    /**
     * Gives the start command's stand-in server the firmware it offers: the app's bundled R1 image,
     * under its version (the name's last part, e.g. 1.3.0.0), where the app downloads it.
     */
    public static void seedFirmware(Object server, android.content.Context ctx) throws Exception {
        if (server == null) return;
        for (String f : ctx.getAssets().list("Firmware/R1")) {
            byte[] image;
            try (java.io.InputStream in = ctx.getAssets().open("Firmware/R1/" + f)) {
                image = in.readAllBytes();
            }
            String version = f.substring(f.lastIndexOf('_') + 1, f.length() - ".bin".length());
            server.getClass().getMethod("putFirmware", String.class, byte[].class).invoke(server, version, image);
        }
    }

    /** Gives the start command's stand-in server the coupon it holds, WELCOME2024, good once. */
    public static void seedCoupon(Object server) throws Exception {
        if (server == null) return;
        server.getClass().getMethod("addCoupon", String.class).invoke(server, "WELCOME2024");
    }

    /**
     * The device's default network reaches the internet, as a phone's network reports it
     * (NET_CAPABILITY_INTERNET).
     */
    public static void networkUp(android.app.Application app) {
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        org.robolectric.Shadows.shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        org.robolectric.Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    /** What the stand-in server at baseUrl answers a POST of body to path with the user's token (the raw JSON). */
    public static String serverPost(String baseUrl, String token, String path, String body) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(baseUrl + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + token);
        c.setRequestProperty("Content-Type", "application/json");
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    public static void stopServer(Object server) throws Exception {
        if (server != null) server.getClass().getMethod("stop").invoke(server);
    }

    /** One step of waiting: runs the main looper's due work, then gives background threads a moment. */
    public static void idle() throws InterruptedException {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    public static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) idle();
    }

    /** Steps until the condition holds; fails after 40 s, naming what it waited for. */
    public static void waitFor(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 40_000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
