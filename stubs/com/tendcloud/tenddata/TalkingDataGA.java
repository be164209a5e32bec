/* Replacement for TalkingData game analytics, whose SDK and server no registry serves: each call is recorded, with its values, to the Android log under the tag "TalkingData". */
package com.tendcloud.tenddata;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class TalkingDataGA {
    public static final String TAG = "TalkingData";

    public static void init(Context context, String appId, String channelId) {
        record("init appId=%s channel=%s device=%s", appId, channelId, getDeviceId(context));
    }

    /** An id for this install, kept on the device. */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("tdga", Context.MODE_PRIVATE);
        String id = prefs.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("deviceId", id).commit();
        }
        return id;
    }

    public static void onEvent(String eventId, Map<String, Object> eventData) {
        record("event %s %s", eventId, eventData);
    }

    static void record(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }
}
