/*
 * Paces purchase reports to a listener so successive reports are separated by a configured gap.
 * Parsing a config string of the form "N-sAeB" gives a minimum interval and random delay bounds,
 * all in seconds. A purchase is handed on at once when no delay is configured, or when the
 * interval has passed and nothing is waiting. Otherwise it is queued, and one Handler-driven chain
 * reports the queue head at random gaps until the queue is empty. The queue is written to shared
 * preferences after each change and reloaded by init, and checkOnce resumes draining saved orders.
 * init must run before processPayPostDelay, and each step logs an event through FNYDLogHolder.
 */
package com.lanvelor.fnsdk.tool.stat.config;

import android.app.Activity;
import android.os.Handler;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.tool.stat.PluginControl;
import com.lanvelor.fnsdk.tool.stat.log.FNYDLogHolder;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayPostDelayConfigControl {
    // 充值延迟上报控制中心
    //充值的商品结构体
    private LinkedList<SsjjFNProduct> mPayPostDelayList;
    //上一次上报支付成功时间
    private long lastPayPostTime = 0;
    /**
     * Serves as both the UI-thread target and the preferences context; while it is null,
     * processPayPostDelay returns without reporting or queuing anything.
     */
    private Activity mActivity;

    /**
     * Built inside the UI-thread runnable with the no-argument constructor, so it binds to the
     * main looper and the drain chain runs on the same thread that edits the queue.
     */
    private Handler taskHandler;
    /**
     * Keeps a single drain chain alive at a time; set before the first postDelayed and cleared
     * when a run finds the queue empty or on release.
     */
    private boolean isTaskRunning = false;

    /**
     * Set only at the end of the posted init runnable, not when init returns; release resets it so
     * init can be called again.
     */
    private boolean isInitialized = false;
    /**
     * Makes checkOnce one-shot for the singleton's lifetime; release does not reset it.
     */
    private boolean hasCheck = false;

    /**
     * These three are in milliseconds and stay 0 unless the config parses; after parsing,
     * postDelayTime <= delayRandomTimeStart <= delayRandomTimeEnd always holds.
     */
    private long postDelayTime = 0;
    private long delayRandomTimeStart = 0;
    private long delayRandomTimeEnd = 0;

    private PayPostDelayConfigControl() {
        // 私有构造函数，防止外部实例化
    }

    /**
     * The holder class defers construction until getInstance first touches it, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final PayPostDelayConfigControl INSTANCE = new PayPostDelayConfigControl();
    }

    public static PayPostDelayConfigControl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Only schedules the work on the UI thread, so the instance is not usable yet when this
     * returns; a call with a null activity logs and leaves everything unset.
     */
    public void init(Activity act) {
        if (isInitialized) {
            LogUtil.i("PayPostDelayConfigControl is already initialized");
            return;
        }
        try {
            mActivity = act;
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("PayPostDelayConfigControl init");
                        // The list must exist before loadPayPostDelayListFromSP runs, because that
                        // method clears the current list before replacing it.
                        mPayPostDelayList = new LinkedList<>();
                        taskHandler = new Handler();
                        // Seeding with the init time means the interval counts from start-up: with
                        // a 30 s interval, a purchase 10 s after init is queued rather than
                        // reported.
                        lastPayPostTime = getCurrentTime();
                        initConfig();
                        loadPayPostDelayListFromSP();
                        isInitialized = true;

                        String elementDelayConfig = FNYDLogHolder.getElementValue("delayConfig", StatLogConfigCenter.getDelayPostPayByTime());
                        String elementLastPayPostTime = FNYDLogHolder.getElementValue("lastPayPostTime", String.valueOf(lastPayPostTime));
                        String elementPayPostDelayList = FNYDLogHolder.getElementValue("payPostDelayList", getDelayListInfo());
                        String eventValue = FNYDLogHolder.getEventValue(elementDelayConfig, elementLastPayPostTime, elementPayPostDelayList);
                        FNYDLogHolder.logYdEvent(mActivity, "cz_delay_init", eventValue);
                        LogUtil.i(hashCode() + "init mPayPostDelayList code:" + mPayPostDelayList.hashCode() + " mPayPostDelayList size: " + mPayPostDelayList.size());
                    }
                });
            } else {
                LogUtil.i("PayPostDelayConfigControl init fail, activity is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example "30-s60e120" gives postDelayTime 30000, delayRandomTimeStart 60000 and
     * delayRandomTimeEnd 120000. A string that does not match the whole pattern leaves the fields
     * as they were. A null config or a number too long for a long falls into the catch, which
     * resets all three to 0.
     */
    private void initConfig() {
        try {
            LogUtil.i("PayPostDelayConfigControl initConfig");
            String cfgStr = StatLogConfigCenter.getDelayPostPayByTime();
            if (!cfgStr.isEmpty()) {
                //用正则表达式解析字符串
                Pattern pattern = Pattern.compile("(\\d+)-s(\\d+)e(\\d+)");
                Matcher matcher = pattern.matcher(cfgStr);
                //字符串符合模版，解析成功
                if (matcher.matches()) {
                    // The pattern admits only digits, so the > 0 guards matter when multiplying by
                    // 1000 overflows into a negative value, which is then clamped to 0.
                    postDelayTime = Long.parseLong(matcher.group(1)) * 1000;
                    postDelayTime = (postDelayTime > 0) ? postDelayTime : 0;

                    delayRandomTimeStart = Long.parseLong(matcher.group(2)) * 1000;
                    delayRandomTimeStart = (delayRandomTimeStart > 0) ? delayRandomTimeStart : 0;

                    delayRandomTimeEnd = Long.parseLong(matcher.group(3)) * 1000;
                    delayRandomTimeEnd = (delayRandomTimeEnd > 0) ? delayRandomTimeEnd : 0;

                    // Raising the bounds to the interval keeps every random gap at least
                    // postDelayTime: "90-s60e30" becomes 90000, 90000, 90000, a fixed 90 s gap.
                    delayRandomTimeStart = Math.max(delayRandomTimeStart, postDelayTime);
                    delayRandomTimeEnd = Math.max(delayRandomTimeEnd, delayRandomTimeStart);

                    LogUtil.i("PayPostDelayConfigControl config: postDelayTime=" + postDelayTime + ", delayRandomTimeStart=" + delayRandomTimeStart + ", delayRandomTimeEnd=" + delayRandomTimeEnd);
                }
            }
        } catch (Exception e) {
            //如果截取失败,则没有设置上报时间间隔,全部使用默认0
            LogUtil.i("PayPostDelayConfigControl 解析充值延迟上报配置异常");
            postDelayTime = 0;
            delayRandomTimeStart = 0;
            delayRandomTimeEnd = 0;
            e.printStackTrace();
        }
    }

    /**
     * Passes a null product, so nothing is reported or enqueued; the call can only start draining
     * orders restored from preferences. With no delay configured, or an empty queue once the
     * interval has passed, it does nothing.
     */
    public void checkOnce(OnPayPostDelayProcessListener listener) {
        if (!hasCheck) {
            try {
                // Set before processing, so a thrown exception or an early return for a missing
                // activity still counts as the single check.
                hasCheck = true;
                processPayPostDelay(null, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.i("PayPostDelayConfigControl checkOnce has checked");
        }
    }

    /**
     * 处理充值完成后的上报
     */
    public void processPayPostDelay(SsjjFNProduct curProduct, OnPayPostDelayProcessListener listener) {
        // Reached before init or after release; the product is then neither reported nor queued.
        if (mActivity == null) {
            LogUtil.i("PayPostDelayConfigControl processPayPostDelay fail, mActivity is null");
            return;
        }

        // All queue and timestamp changes happen in this UI-thread runnable or in Handler
        // callbacks on the same looper, so they never interleave.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("PayPostDelayConfigControl processPayPostDelay, curProduct: " + curProduct);
                try {
                    //没有上报延迟，直接上报
                    if (postDelayTime == 0 && delayRandomTimeStart == 0 && delayRandomTimeEnd == 0) {
                        // A null product here (the checkOnce case) or a null listener means
                        // nothing is reported and nothing is queued.
                        if (listener != null && curProduct != null) {
                            LogUtil.i("PayPostDelayConfigControl 没有配置延迟上报时间，直接上报");
                            listener.onPayPost(curProduct);
                            lastPayPostTime = getCurrentTime();
                            String elementCurProduct = FNYDLogHolder.getElementValue("product", curProduct.toString());
                            String elementLastPayPostTime = FNYDLogHolder.getElementValue("lastPayPostTime", String.valueOf(lastPayPostTime));
                            String elementIsTaskRunning = FNYDLogHolder.getElementValue("isTaskRunning", String.valueOf(isTaskRunning));
                            String elementPayPostDelayList = FNYDLogHolder.getElementValue("payPostDelayList", getDelayListInfo());
                            String eventValue = FNYDLogHolder.getEventValue(elementCurProduct, elementLastPayPostTime, elementIsTaskRunning, elementPayPostDelayList);
                            FNYDLogHolder.logYdEvent(mActivity, "cz_delay_hc_direct", eventValue);
                        }
                    } else {
                        //如果当前时间超过了上报间隔时间，并且队列为空，则直接上报
                        if (getCurrentTime() - lastPayPostTime > postDelayTime && mPayPostDelayList.isEmpty()) {
                            // If the listener is null the product is neither reported nor queued,
                            // since the queueing branch is not taken.
                            if (listener != null && curProduct != null) {
                                LogUtil.i("PayPostDelayConfigControl 超过了上报间隔时间，且队列为空，直接上报");
                                listener.onPayPost(curProduct);
                                lastPayPostTime = getCurrentTime();

                                String elementCurProduct = FNYDLogHolder.getElementValue("product", curProduct.toString());
                                String elementDelayConfig = FNYDLogHolder.getElementValue("delayConfig", StatLogConfigCenter.getDelayPostPayByTime());
                                String elementLastPayPostTime = FNYDLogHolder.getElementValue("lastPayPostTime", String.valueOf(lastPayPostTime));
                                String elementIsTaskRunning = FNYDLogHolder.getElementValue("isTaskRunning", String.valueOf(isTaskRunning));
                                String elementPayPostDelayList = FNYDLogHolder.getElementValue("payPostDelayList", getDelayListInfo());
                                String eventValue = FNYDLogHolder.getEventValue(elementCurProduct, elementDelayConfig, elementLastPayPostTime, elementIsTaskRunning, elementPayPostDelayList);
                                FNYDLogHolder.logYdEvent(mActivity, "cz_delay_hc_direct", eventValue);
                            }
                        } else {
                            //小于上报间隔时间，或者队列不为空，需要延迟上报
                            if (curProduct != null) {
                                LogUtil.i("PayPostDelayConfigControl 小于上报间隔时间，或者队列不为空，需要延迟上报, curProduct: " + curProduct);
                                // offer appends at the tail; saving right after lets the order
                                // survive a process kill before its delayed report.
                                mPayPostDelayList.offer(curProduct);
                                savePayPostDelayListToSP();

                                String elementCurProduct = FNYDLogHolder.getElementValue("product", curProduct.toString());
                                String elementLastPayPostTime = FNYDLogHolder.getElementValue("lastPayPostTime", String.valueOf(lastPayPostTime));
                                String elementIsTaskRunning = FNYDLogHolder.getElementValue("isTaskRunning", String.valueOf(isTaskRunning));
                                String elementPayPostDelayList = FNYDLogHolder.getElementValue("payPostDelayList", getDelayListInfo());
                                String elementPayPostDelayListSP = FNYDLogHolder.getElementValue("payPostDelayListSP", getDelayListInfo(getPayPostDelayListFromSP()));
                                String eventValue = FNYDLogHolder.getEventValue(elementCurProduct, elementLastPayPostTime, elementIsTaskRunning, elementPayPostDelayList, elementPayPostDelayListSP);
                                FNYDLogHolder.logYdEvent(mActivity, "cz_delay_add_to_queue", eventValue);
                            }
                            //没有任务在运行，开启延迟上报
                            if (!isTaskRunning && !mPayPostDelayList.isEmpty()) {
                                LogUtil.i("PayPostDelayConfigControl 没有任务在运行，开启延迟上报");
                                isTaskRunning = true;
                                // Even the first queued report waits a random gap, not just
                                // postDelayTime; each later run re-posts itself with a fresh gap
                                // until the queue is empty.
                                taskHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!mPayPostDelayList.isEmpty()) {
                                            // The head is only peeked here and removed after the
                                            // listener call, so the order stays queued and saved
                                            // until it has been handed over.
                                            SsjjFNProduct product = mPayPostDelayList.getFirst();
                                            // This listener comes from the call that started the
                                            // chain, and later calls' listeners are not used for
                                            // it; when it is null, queued products are removed
                                            // without being reported.
                                            if (listener != null) {
                                                LogUtil.i("PayPostDelayConfigControl 获取队列中的第一个元素，进行上报, product: " + product);
                                                listener.onPayPost(product);
                                                //更新上次上报成功时间
                                                lastPayPostTime = getCurrentTime();
                                            }
                                            mPayPostDelayList.removeFirst();
                                            savePayPostDelayListToSP();

                                            String elementCurProduct = FNYDLogHolder.getElementValue("product", product.toString());
                                            String elementLastPayPostTime2 = FNYDLogHolder.getElementValue("lastPayPostTime", String.valueOf(lastPayPostTime));
                                            String elementIsTaskRunning2 = FNYDLogHolder.getElementValue("isTaskRunning", String.valueOf(isTaskRunning));
                                            String elementPayPostDelayList = FNYDLogHolder.getElementValue("payPostDelayList", getDelayListInfo());
                                            String payPostDelayListSP = FNYDLogHolder.getElementValue("payPostDelayListSP", getDelayListInfo(getPayPostDelayListFromSP()));
                                            String eventValue = FNYDLogHolder.getEventValue(elementCurProduct, elementLastPayPostTime2, elementIsTaskRunning2, elementPayPostDelayList, payPostDelayListSP);
                                            FNYDLogHolder.logYdEvent(mActivity, "cz_delay_hc_delayed", eventValue);

                                            // Reposting this same runnable keeps exactly one
                                            // pending callback per chain.
                                            if (!mPayPostDelayList.isEmpty()) {
                                                LogUtil.i("PayPostDelayConfigControl 队列不为空，继续下一单的延迟上报");
                                                taskHandler.postDelayed(this, getRandomTimeDelay());
                                            } else {
                                                LogUtil.i("PayPostDelayConfigControl 队列为空，结束延迟上报");
                                                isTaskRunning = false;

                                                String elementLastPayPostTime3 = FNYDLogHolder.getElementValue("lastPayPostTime", String.valueOf(lastPayPostTime));
                                                String elementIsTaskRunning3 = FNYDLogHolder.getElementValue("isTaskRunning", String.valueOf(isTaskRunning));
                                                String elementPayPostDelayList2 = FNYDLogHolder.getElementValue("payPostDelayList", getDelayListInfo());
                                                String eventValue2 = FNYDLogHolder.getEventValue(elementLastPayPostTime3, elementIsTaskRunning3, elementPayPostDelayList2);
                                                FNYDLogHolder.logYdEvent(mActivity, "cz_delay_task_end", eventValue2);
                                            }
                                        } else {
                                            LogUtil.i("PayPostDelayConfigControl 队列为空，结束延迟上报");
                                            isTaskRunning = false;
                                            String elementLastPayPostTime2 = FNYDLogHolder.getElementValue("lastPayPostTime", String.valueOf(lastPayPostTime));
                                            String elementIsTaskRunning2 = FNYDLogHolder.getElementValue("isTaskRunning", String.valueOf(isTaskRunning));
                                            String elementPayPostDelayList2 = FNYDLogHolder.getElementValue("payPostDelayList", getDelayListInfo());
                                            String eventValue3 = FNYDLogHolder.getEventValue(elementLastPayPostTime2, elementIsTaskRunning2, elementPayPostDelayList2);
                                            FNYDLogHolder.logYdEvent(mActivity, "cz_delay_task_end", eventValue3);
                                        }
                                    }
                                }, getRandomTimeDelay());

                                // A null product marks a chain started by checkOnce rather than by
                                // a new purchase.
                                String elementIsFirstCheckStart = FNYDLogHolder.getElementValue("isFirstCheckStart", curProduct == null ? "true" : "false");
                                String elementLastPayPostTime3 = FNYDLogHolder.getElementValue("lastPayPostTime", String.valueOf(lastPayPostTime));
                                String elementIsTaskRunning3 = FNYDLogHolder.getElementValue("isTaskRunning", String.valueOf(isTaskRunning));
                                String elementPayPostDelayList3 = FNYDLogHolder.getElementValue("payPostDelayList", getDelayListInfo());
                                String eventValue = FNYDLogHolder.getEventValue(elementIsFirstCheckStart, elementLastPayPostTime3, elementIsTaskRunning3, elementPayPostDelayList3);
                                FNYDLogHolder.logYdEvent(mActivity, "cz_delay_task_start", eventValue);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private String getDelayListInfo() {
        return getDelayListInfo(mPayPostDelayList);
    }

    /**
     * Formats each product as "fnOrder,price,productName" joined by ';', with the trailing
     * separator trimmed; a null or empty list, or any error while formatting, yields "".
     */
    private String getDelayListInfo(List<SsjjFNProduct> payPostDelayList) {
        try {
            if (payPostDelayList != null && payPostDelayList.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (SsjjFNProduct product : payPostDelayList) {
                    builder.append((String) product.get("fnOrder", "")).append(",").
                            append(product.price).append(",").
                            append(product.productName).append(";");
                }
                // For two products this produces "A,6,X;B,30,Y": the last character removed is the
                // final ';'.
                return builder.substring(0, builder.length() - 1);
            }
        } catch (Throwable e) {
        }
        return "";
    }

    private long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Equal bounds, including both 0, return the start value as a fixed delay; for 60000 and
     * 120000 the result lies in [60000, 120000).
     */
    private long getRandomTimeDelay() {
        if (delayRandomTimeEnd <= delayRandomTimeStart) {
            return delayRandomTimeStart;
        }
        // nextLong(origin, bound) requires origin < bound, which the check above guarantees; the
        // upper bound itself is never returned.
        long randomDelay = ThreadLocalRandom.current().nextLong(delayRandomTimeStart, delayRandomTimeEnd);
        LogUtil.i("PayPostDelayConfigControl getRandomTimeDelay: " + randomDelay + "ms");
        return randomDelay;
    }

    /**
     * Cancels every pending send, then persists the queue before clearing it. In the reverse order
     * an empty list would overwrite the saved orders. Dropping the activity and resetting
     * isInitialized lets init run again with a new one.
     */
    public void release() {
        LogUtil.i("PayPostDelayConfigControl release start");
        try {
            if (taskHandler != null) {
                // Ensure that no tasks remain in the queue
                taskHandler.removeCallbacksAndMessages(null);
                taskHandler = null;
            }
            isTaskRunning = false;
            savePayPostDelayListToSP();
            if (mPayPostDelayList != null) {
                mPayPostDelayList.clear();
                mPayPostDelayList = null;
            }
            // Cleared only after the save above, which needs the activity as the preferences
            // context.
            mActivity = null;
            isInitialized = false;
            LogUtil.i("PayPostDelayConfigControl release end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the whole queue as one JSON array under a fixed key, replacing the previous value; an
     * empty queue is stored as "[]". A null list, as before init, lands in the catch and saves
     * nothing.
     */
    private void savePayPostDelayListToSP() {
        try {
            JSONArray jsonArray = new JSONArray();
            for (SsjjFNProduct product : mPayPostDelayList) {
                jsonArray.put(product.toJsonObject());
            }
            PluginControl.getInstance().setStringSp(mActivity, "save_post_delay_list", jsonArray.toString());
            LogUtil.i("PayPostDelayConfigControl savePayPostDelayListToSP: " + jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the list object itself with the one read from preferences, so later code sees the
     * restored orders in their saved sequence.
     */
    private void loadPayPostDelayListFromSP() {
        try {
            mPayPostDelayList.clear();
            mPayPostDelayList = getPayPostDelayListFromSP();
            LogUtil.i("PayPostDelayConfigControl getPayPostDelayListFromSP: " + mPayPostDelayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty stored string yields an empty list. A malformed entry stops parsing in the catch,
     * and the entries read before it are still returned.
     */
    private LinkedList<SsjjFNProduct> getPayPostDelayListFromSP() {
        LinkedList<SsjjFNProduct> list = new LinkedList<>();
        try {
            String str = PluginControl.getInstance().getStringSp(mActivity, "save_post_delay_list", "");
            if (!str.isEmpty()) {
                JSONArray jsonArray = new JSONArray(str);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    SsjjFNProduct product = new SsjjFNProduct();
                    product.fromJson(jsonObject.toString());
                    list.offer(product);
                }
            }
            LogUtil.i("PayPostDelayConfigControl getPayPostDelayListFromSP: " + list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Called on the UI thread for both immediate and delayed reports, once per product handed
     * over.
     */
    public interface OnPayPostDelayProcessListener {
        void onPayPost(SsjjFNProduct product);
    }
}
