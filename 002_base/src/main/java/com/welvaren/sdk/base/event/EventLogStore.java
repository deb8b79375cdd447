/*
 * Keeps analytics events as a JSON array string in a private preferences file and posts them over
 * HTTP. Events are built as JSON objects and stored under one key. Before upload they are
 * snapshotted into a second "sending" key, then read back as lists and posted as a single array.
 * The server's reply must be exactly "1" for the batch to count as delivered. Both keys live in
 * the same preferences file, so every method here reads or writes that shared state.
 */
package com.welvaren.sdk.base.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welvaren.common.utils.tool.TextUtil;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.SdkLog;
import com.welvaren.sdk.base.login.RequestParamsFactory;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseStream;
import com.welvaren.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventLogStore extends EventStore {

    /**
     * Preferences file name; eventsKey holds pending events and sendingKey holds the batch copied
     * out for upload.
     */
    private static String prefName = "event_log_base";
    private static String eventsKey = "events";
    private static String sendingKey = "event_sending";



    /**
     * Keeps list order, so loadEvents returns events in the order they were saved.
     */
    private static String toJsonArray(ArrayList<JSONObject> jsonObjects){
        JSONArray array = new JSONArray();
        for(int i=0,size = jsonObjects.size();i<size;i++){
            array.put(jsonObjects.get(i));
        }
        return array.toString();
    }

    /**
     * Appends parsed objects to result. An empty or malformed string throws inside the try,
     * leaving result unchanged and returning false. If a later element is not a JSONObject, the
     * cast fails after earlier elements were already added, so result can hold a partial list
     * while the flag is false.
     */
    private static boolean fillFromJson(ArrayList<JSONObject> result,String jsonEventsString){
        boolean flag = false;
        JSONArray array;
        try{
            array = new JSONArray(jsonEventsString);
            for(int i=0,length=array.length();i<length;i++){
                result.add((JSONObject)array.get(i));
            }
            flag = true;
        }catch (Exception e){
            // not a valid json array, report failure through the flag
        }
        return flag;
    }

    private SharedPreferences prefs(Context context){
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    @Override
    public Object createEvent(String eventType, String actionText, String categoryText) {
        return  buildEvent(eventType,actionText,categoryText);
    }


    @Override
    public ArrayList<JSONObject> loadEvents(Context context) {
        String eventsString = getEventsString(context);
        ArrayList<JSONObject> eventsJsonArrayList = new ArrayList<JSONObject>();
        // The success flag is ignored, so a missing or unreadable stored value yields an empty
        // list rather than an error.
        fillFromJson(eventsJsonArrayList, eventsString);
        return eventsJsonArrayList;
    }

    public void saveEventsJson(Context context,String event) {
        SharedPreferences.Editor edit = prefs(context).edit();
        // apply() writes asynchronously, unlike the commit() used for the sending key.
        edit.putString(eventsKey, event).apply();
    }

    /**
     * Returns true only when the response body is exactly "1"; any exception leaves responseString
     * empty, so the batch counts as not sent.
     */
    @Override
    public boolean sendEvents(Context context, ArrayList<JSONObject> waitingList) {
        SdkLog.info("event", "-- send event--: \n" + toJsonArray(waitingList).replace("},{",""));
        RequestParams params = RequestParamsFactory.buildEventParams(context,toJsonArray(waitingList));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.a("android - acmesdk " + WelvarenSDK.SDK_VERSION);
        params.a("Cookie", "");
        httpUtils.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        String responseString = "";
        // The try-with-resources closes the response stream even when reading it fails.
        try (ResponseStream responseInfo = httpUtils.sendSync(HttpRequest.HttpMethod.POST, "", params)) {
            responseString = responseInfo.c();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Concatenating "" turns a null body into "null", so a null reply compares false instead
        // of throwing.
        return "1".equals(responseString + "");
    }

    public JSONObject buildEvent(String eventName,String method,String exec) {
        JSONObject jsonObject = null;
        // TextUtils.isEmpty also covers null, so createEvent returns null for a missing event
        // type.
        if (TextUtils.isEmpty(eventName)) {
            return null;
        }
        jsonObject = new JSONObject();
        // If this check fails, the object is returned with no fields rather than null.
        if (TextUtil.isValid(eventName)) {
            try {
                jsonObject.put("", eventName);
                jsonObject.put("", method);
                jsonObject.put("", exec);
                // Timestamp in whole seconds as a string, e.g. 1700000000123 ms becomes
                // "1700000000".
                jsonObject.put("", (System.currentTimeMillis() / 1000) + "");

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        return jsonObject;
    }

    @Override
    public void markSending(Context context) {
        // Snapshot step: whatever is in the events key at this moment becomes the sending batch,
        // and events saved afterward stay only in the events key.
        copyEventsToSending(context);
    }

    @Override
    public void saveEvents(Context context,ArrayList<JSONObject> eventsList) {
        saveEventsJson(context,toJsonArray(eventsList));
    }

    @Override
    public ArrayList<JSONObject> loadSendingEvents(Context context) {
        ArrayList<JSONObject> sendingEventsJsonList = new ArrayList<JSONObject>();
        String eventsString = getSendingString(context);
        fillFromJson(sendingEventsJsonList,eventsString);
        return sendingEventsJsonList;

    }

    @Override
    public void clearEvents(Context context) {
        // Writes an empty string rather than removing the key; loadEvents then parses it to an
        // empty list.
        saveEventsJson(context, "");
    }

    @Override
    public void clearSending(Context context) {
        SharedPreferences.Editor edit = prefs(context).edit();
        edit.putString(sendingKey, "").commit();

    }


    public String getEventsString(Context context) {
        return prefs(context).getString(eventsKey,"");
    }

    public void copyEventsToSending(Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        String eventsString = getEventsString(context);
        // commit() writes synchronously, so the sending slot is updated before the method returns.
        editor.putString(sendingKey, eventsString).commit();
    }

    public String getSendingString(Context context) {
        return prefs(context).getString(sendingKey, "");
    }
}
