/*
 * Holds the process-wide state the other classes read: the application context, the init options
 * and a shared thread pool. Building an Options stores its context statically, and init then
 * registers the options and starts networking with that context. Logger setup is separate, through
 * initLogger. getOptions tolerates a missing init, but isDebug does not.
 */
package common;

import android.content.Context;
import android.text.TextUtils;

import cn.m4399.login.union.support.network.NetworkManager;

import storage.FileUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide static state. appContext is set by the Options constructor, not by init.
 */
public class SdkContext {
    /**
     * Package-private so the nested Options constructor can write it; every new Options replaces
     * it.
     */
    static Context appContext;
    private static Options options;
    private static ExecutorService executor;

    public static void initLogger(String tag, String sdkBuildType) {
        Logger.setup(tag, sdkBuildType);
    }

    public static ExecutorService getExecutor() {
        if (executor == null) {
            // A fixed pool, created on first use and sized by calcThreadCount.
            executor = Executors.newFixedThreadPool(calcThreadCount());
        }

        return executor;
    }

    public static boolean isDebug() {
        // Needs init to have run, since options is read without the fallback that getOptions uses.
        return "debug".equalsIgnoreCase(options.sdkBuildType);
    }

    /**
     * Before init this returns a fresh Options that keeps the current appContext.
     */
    public static Options getOptions() {
        return options == null ? new Options(appContext) : options;
    }

    private static int calcThreadCount() {
        // Four threads per core, kept between 5 and 12: 1 core gives 4, raised to 5; 2 cores give
        // 8; 4 cores give 16, capped at 12.
        int threads = Runtime.getRuntime().availableProcessors() * 4;
        // min
        if (threads < 5) {
            threads = 5;
        }
        // max
        threads = Math.min(threads, 12);

        return threads;
    }

    /**
     * Once both options and a context are present, later calls are ignored. Until then each call
     * replaces the options. NetworkManager gets whatever context the last Options constructor
     * stored.
     */
    public static void init(Options options) {
        if (SdkContext.options != null && appContext != null) {
            return;
        }

        // Logs the incoming options through toString before they are stored.
        Logger.debugChunked("%s", options);
        SdkContext.options = options;

        // Init network.
        NetworkManager.init(SdkContext.appContext);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static class Options {
        /**
         * authority starts empty and ignoreSslError starts true; sdkBuildType, userAgent and
         * uploadCrash have no setters and are assigned directly.
         */
        public String authority = "";
        public String appId;
        public String sdkName;
        public String sdkVersion;
        public String sdkBuildType;
        public String userAgent;
        public boolean uploadCrash = false;
        public boolean ignoreSslError = true;
        public boolean debuggable;
        private String mainDir;

        public Options(Context context) {
            appContext = context;
        }

        public Options setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Options setAuthority(String authority) {
            this.authority = authority;
            return this;
        }

        public Options setSdkName(String sdkName) {
            this.sdkName = sdkName;
            return this;
        }

        public Options setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        @Override
        public String toString() {
            return "Options{"
                    + "appContext="
                    + appContext
                    + ", appId='"
                    + appId
                    + '\''
                    + ", authority='"
                    + authority
                    + '\''
                    + ", sdkName='"
                    + sdkName
                    + '\''
                    + ", sdkVersion='"
                    + sdkVersion
                    + '\''
                    + ", sdkBuildType='"
                    + sdkBuildType
                    + '\''
                    + ", mainDir='"
                    + mainDir
                    + '\''
                    + ", userAgent='"
                    + userAgent
                    + '\''
                    + ", uploadCrash="
                    + uploadCrash
                    + ", ignoreSslError="
                    + ignoreSslError
                    + ", debuggable="
                    + debuggable
                    + '}';
        }

        public String getMainDir() {
            // Computed on first call and cached. If creating the directory fails, mainDir stays
            // null, null is returned, and the next call tries again.
            if (TextUtils.isEmpty(mainDir)) {
                // The app's external files directory is preferred; the platform returns null when
                // external storage is unavailable, and then internal storage is used.
                File root = appContext.getExternalFilesDir(null);
                if (root == null) {
                    root = appContext.getFilesDir();
                }

                if (FileUtils.ensureChildDir(root, sdkName)) {
                    // With root /data/.../files and sdkName x, the result is /data/.../files/x.
                    this.mainDir = root.getAbsolutePath() + File.separator + sdkName;
                }
            }

            return mainDir;
        }

        public Options setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }
    }
}
