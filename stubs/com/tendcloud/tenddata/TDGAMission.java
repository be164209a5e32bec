/* Replacement for TalkingData game analytics, whose SDK and server no registry serves: each call is recorded, with its values, to the Android log under the tag "TalkingData". */
package com.tendcloud.tenddata;

public class TDGAMission {
    public static void onBegin(String missionId) {
        TalkingDataGA.record("missionBegin %s", missionId);
    }

    public static void onCompleted(String missionId) {
        TalkingDataGA.record("missionCompleted %s", missionId);
    }

    public static void onFailed(String missionId, String cause) {
        TalkingDataGA.record("missionFailed %s cause=%s", missionId, cause);
    }
}
