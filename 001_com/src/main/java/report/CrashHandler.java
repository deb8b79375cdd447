/*
 * Installs a process-wide handler for uncaught exceptions. It saves each crash whose stack trace
 * mentions the SDK's package prefix as a JSON file in a crash folder under the main directory,
 * then passes the exception on. On install in a non-debug build, a background task sends any crash
 * files already saved and deletes them after queueing.
 */
package report;

import common.Logger;
import common.SdkContext;
import storage.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final String crashDir;
    private final Thread.UncaughtExceptionHandler previousHandler;

    private CrashHandler(String crashDir, Thread.UncaughtExceptionHandler previousHandler) {
        this.crashDir = crashDir;
        this.previousHandler = previousHandler;
    }

    public static void install() {
        // getMainDir needs sdkName and the context from SdkContext, and isDebug below needs init
        // to have run.
        String crashDir = SdkContext.getOptions().getMainDir() + File.separator + "crash";
        if (FileUtils.ensureDir(crashDir)) {
            // The handler that was installed before is kept, so crash handling chains instead of
            // replacing the platform's.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(crashDir, Thread.getDefaultUncaughtExceptionHandler()));

            if (!SdkContext.isDebug()) {
                // Crash files from earlier runs are uploaded on the shared executor, off the
                // calling thread.
                SdkContext.getExecutor().submit(new CrashReportTask(crashDir));
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String excInfo = stackTraceToString(throwable);
        if (shouldReport(excInfo)) {
            try {
                long time = System.currentTimeMillis();
                JSONObject payload = new JsonReport()
                        .setSubject("crash")
                        .putString("stackTrace", excInfo)
                        .build();

                // The file is named by the crash time in milliseconds and opened without append,
                // so a second crash in the same millisecond overwrites the first.
                try (Writer writer = new FileWriter(getCrashFilePath(time), false)) {
                    writer.write(payload.toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger.error("Write trace message failed, %s", e.getMessage());
            }
        }

        // Runs whether or not the crash was written, so the previous handler still gets its turn.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * Simple filter.
     */
    private boolean shouldReport(String stackTrace) {
        // Only traces containing the SDK's own package prefix are kept; the folder is also
        // re-created here in case it was removed after install.
        return stackTrace.contains("cn.m4399")
                && FileUtils.ensureDir(crashDir);
    }

    private String getCrashFilePath(long time) {
        return crashDir + File.separator + time + ".crash";
    }

    private String stackTraceToString(Throwable throwable) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            throwable.printStackTrace(new PrintStream(bos));
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                Logger.error("Close stream failed: %s", e.getMessage());
            }
        }

        return bos.toString();
    }

    private static class CrashReportTask implements Runnable {
        private final String dirPath;

        public CrashReportTask(String dirPath) {
            this.dirPath = dirPath;
        }

        private File[] listCrashFiles(String dirPath) {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                Logger.debugChunked("Parent of exception files not exists: %s", dirPath);
                return new File[0];
            }

            // listFiles returns null if the path is not a directory or cannot be read; reportAll
            // treats that like an empty folder.
            return dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().endsWith(".crash");
                }
            });
        }

        private void reportAll(String dirPath) {
            File[] crashFiles = listCrashFiles(dirPath);
            if (crashFiles == null || crashFiles.length <= 0) {
                return;
            }

            for (File file : crashFiles) {
                String content = FileUtils.readText(file);
                try {
                    ErrorReportRequest.report(new JSONObject(content));
                    // The file is deleted as soon as the request is queued; the upload's outcome
                    // is not awaited.
                    boolean deleted = file.delete();
                    Logger.debugChunked("Report crash %s, %s", file.getAbsolutePath(), deleted);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            reportAll(dirPath);
        }
    }
}
