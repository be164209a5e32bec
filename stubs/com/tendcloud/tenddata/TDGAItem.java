/* Replacement for TalkingData game analytics, whose SDK and server no registry serves: each call is recorded, with its values, to the Android log under the tag "TalkingData". */
package com.tendcloud.tenddata;

public class TDGAItem {
    public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
        TalkingDataGA.record("itemPurchase item=%s number=%s price=%s", item, itemNumber, priceInVirtualCurrency);
    }

    public static void onUse(String item, int itemNumber) {
        TalkingDataGA.record("itemUse item=%s number=%s", item, itemNumber);
    }
}
