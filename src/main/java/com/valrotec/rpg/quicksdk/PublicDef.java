/*
 * Static, writable settings that the activity reads: channel SDK credentials, channel id,
 * analytics app id, stats push endpoint and credentials, and the version file and game page
 * addresses.
 */
package com.valrotec.rpg.quicksdk;

/**
 * The app's settings. The addresses point at this machine by default; they are not final, so a run
 * or a test points them at its own local server. The product code, key and ids are placeholders
 * that a real deployment replaces.
 */
public class PublicDef {
    // QuickSDK channel SDK
    public static String QUICKSDK_ProductCode = "quicksdk-product-code";
    /**
     * Left empty, the channel init fails with a toast naming the empty code or key.
     */
    public static String QUICKSDK_ProductKey = "quicksdk-product-key";
    // 渠道id
    public static String QV_DAO_ID = "1";
    // TalkingData game analytics
    public static String TALKING_DATA_APP_ID = "talkingdata-app-id";
    // 统计推送
    public static String PUSH_DATA_URL = "http://localhost:8080/push";
    public static String PUSH_DATA_APPID = "push-app-id";
    public static String PUSH_DATA_APPKEY = "push-app-key";
    // {"ver":1.0,"size":"10.1M","url":"...","des":"..."}
    public static String APK_VER_FILE = "http://localhost:8080/version.txt";
    /**
     * The address the game engine is told to load.
     */
    public static String GAME_URL = "http://localhost:8080/index.html";
}
