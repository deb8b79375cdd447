package com.bytedance.applog;

/**
 * Small replacement for the analytics SDK (its server can't be had): it keeps and logs what it is given and uploads nothing. The app's logger for the SDK's own log.
 */
public interface ILogger {
    void log(String msg, Throwable throwable);
}
