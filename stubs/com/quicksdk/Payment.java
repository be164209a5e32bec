/* Stand-in for the QuickSDK channel SDK (sign-in and billing), which no registry serves: just what MainActivity calls. */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/** Billing: the stand-in keeps each order and answers unpaid. */
public class Payment {
    private static final Payment INSTANCE = new Payment();
    private OrderInfo orderInfo;

    public static Payment getInstance() {
        return INSTANCE;
    }

    /**
     * Every order fails at once here, so no success path runs, unlike the real channel, which can
     * complete payments.
     */
    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        this.orderInfo = orderInfo;
        QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "not paid: the stand-in channel takes no payments", "");
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }
}
