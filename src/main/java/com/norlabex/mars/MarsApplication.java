package com.norlabex.mars;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.norlabex.mars.model.AnalyticsManager;
import com.norlabex.mars.persistence.db.AppDatabase;
import com.sandbox.smart.cn.R;
import app.analytics.EventFilter;
import app.analytics.LocalProfileDao;
import app.api.handlers.DataRepository;
import app.bridge.LogEventBridge;
import app.measurement.LocalMeasurementClient;
import session.SessionManager;

/**
 * Application entry point. It exposes itself through the static instance field and owns the
 * executor holder passed to the database.
 */
public class MarsApplication extends Application {

    public ExecutorHolder brIdMap ;

    /** Ids of the roast records being posted, by the record sync or the roast screen: each is posted once. */
    public final Set<Integer> pendingUploads = Collections.synchronizedSet(new HashSet<>());

    /** The measurement client; its events reach the log through the two forwarders below. */
    public LocalMeasurementClient measurement;
    public LocalProfileDao eventObserver;
    public EventFilter eventFilter;


    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        brIdMap = new ExecutorHolder();
        measurement = new LocalMeasurementClient();
        LogEventBridge sink = new LogEventBridge();
        eventObserver = new LocalProfileDao(measurement, sink);
        eventFilter = new EventFilter(measurement, sink);
        // The filter forwards the events the app logs: the result statistics.
        for (AnalyticsManager.ResultStatistics event : AnalyticsManager.ResultStatistics.values()) {
            eventFilter.allowed.add(event.name());
        }
        // The services' log folder (EXTAPP_PATH/JavaLOG) and the crash log folder live with the
        // app's files.
        getSharedPreferences("MARS_PREF", MODE_PRIVATE).edit()
                .putString("EXTAPP_PATH", getFilesDir().getPath())
                .putString("CRASHLOG_PATH", new File(getFilesDir(), "CrashLog").getPath())
                .apply();
    }

    /**
     * Runs before onCreate, so instance and brIdMap are still null during this method. Nothing
     * here may call getDatabase or getRepository.
     */
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SessionManager sessionManager = SessionManager.getInstance();
        // Joins release and codename, giving values such as "14-REL" on release builds.
        String platformVersion = String.format("%s-%s", Build.VERSION.RELEASE, Build.VERSION.CODENAME);
        sessionManager.appInfoBean.setPlatformVersion(platformVersion);
        PackageManager manager = getPackageManager();
        String applicationVersion;

        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            // versionName is stored as read and may be null. Only a lookup failure substitutes the
            // empty string.
            applicationVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            applicationVersion = "";
        }
        sessionManager.appInfoBean.setApplicationVersion(applicationVersion);
        // Read from resources, so the value follows whichever locale-qualified string resource is
        // active when the base context is attached.
        String ln = getString(R.string.language_value);
        sessionManager.language = ln;
    }


    public static MarsApplication instance;


    /**
     * Returns the shared repository, creating it once with double-checked locking.
     */
    public final DataRepository getRepository() {
        AppDatabase database = getDatabase();
        if (DataRepository.instance == null) {
            synchronized (DataRepository.class) {
                if (DataRepository.instance == null) {
                    DataRepository.instance = new DataRepository(database);
                }
            }
        }
        return DataRepository.instance;
    }

    public final AppDatabase getDatabase() {
        // brIdMap is assigned in onCreate. Before that, this passes null as the executor holder.
        return AppDatabase.getInstance(this, brIdMap);
    }

}
