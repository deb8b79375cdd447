/*
 * Keeps one shared Volley RequestQueue. init must run before enqueue, because queue is null until
 * then. Calling init again stops the old queue before creating a new one, so requests still
 * waiting in the old queue are not dispatched by it.
 */
package cn.m4399.login.union.support.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the Volley queue that every request of the SDK goes through.
 */
public class NetworkManager {
    private static RequestQueue queue;

    public static void init(Context context) {
        if (null != queue) {
            queue.stop();
        }
        queue = Volley.newRequestQueue(context);
    }

    public static void enqueue(Request<?> request) {
        queue.add(request);
    }
}
