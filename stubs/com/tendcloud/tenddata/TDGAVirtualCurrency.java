/* Replacement for TalkingData game analytics, whose SDK and server no registry serves: each call is recorded, with its values, to the Android log under the tag "TalkingData". */
package com.tendcloud.tenddata;

public class TDGAVirtualCurrency {
    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
                                       double virtualCurrencyAmount, String paymentType) {
        TalkingDataGA.record("chargeRequest order=%s iap=%s amount=%s currency=%s virtual=%s payment=%s",
                orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        TalkingDataGA.record("chargeSuccess order=%s", orderId);
    }

    public static void onReward(double currencyAmount, String reason) {
        TalkingDataGA.record("reward amount=%s reason=%s", currencyAmount, reason);
    }
}
