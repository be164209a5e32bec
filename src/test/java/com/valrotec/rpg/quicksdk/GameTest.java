/*
 * Exercises the bridge between the game and MainActivity: game().callFromGame plays a message from
 * the game, sentToGame lists what the activity sent back under a name, and the QuickSDK notifiers
 * are called directly to play the channel's answers. Covers the back key and exit dialog, login,
 * logout, account switch, pay, role info, echo, stats push, the permission check and the screen
 * size.
 */
package com.valrotec.rpg.quicksdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.UserInfo;
import com.tendcloud.tenddata.TalkingDataGA;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** What the game asks of the activity, and what the channel answers. */
public class GameTest extends AppTestCase {
    /**
     * A role in the single-quoted JSON the bridge accepts; pay nests it under roleInfo, and
     * quickSdkSetUserInfo takes it whole.
     */
    private static final String ROLE = "{'serverId':'s1','serverName':'one','roleName':'hero','id':'r1','level':'3',"
            + "'vipLevel':'1','balance':'9','partyName':'p','createTime':'0','partyId':'p1','sex':'1','power':'5',"
            + "'partyRoleId':'pr','partyRoleName':'prn','professionId':'2','professionName':'mage','friendList':''}";

    /**
     * Sends a full down and up pair, as a real key press does.
     */
    private void pressBack(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private JSONObject lastSent(String name) throws Exception {
        List<String> sent = game().sentToGame(name);
        // Throws if nothing was sent under that name yet.
        return new JSONObject(sent.get(sent.size() - 1));
    }

    @Test
    public void loadedGameDropsTheOverlayGetsItsChannelAndTakesTheBackKey() {
        MainActivity activity = start();
        // Once the engine reports it has loaded, the overlay is gone, the channel id is sent and
        // the back key belongs to the game.
        game().callFromGame("loadEngineComplete", "");
        assertNull(overlay());
        assertEquals(Collections.singletonList(PublicDef.QV_DAO_ID), game().sentToGame("nativeSetQuDao"));
        pressBack(activity);
        // One message for the down and up pair, and the activity keeps running.
        assertEquals(1, game().sentToGame("nativeBackDown").size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitAsksFirstThenExitsThroughTheChannel() {
        MainActivity activity = start();
        // Before the engine loads, back opens the exit dialog instead.
        pressBack(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(dialog).getTitle());
        assertEquals("您确定退出游戏吗？", shadowOf(dialog).getMessage());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        // The game can open the same dialog itself, and confirming it finishes the activity.
        game().callFromGame("exitGameDialog", "");
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginSendsTheChannelUserToTheGame() throws Exception {
        start();
        game().callFromGame("quickSdkLogin", "");
        JSONObject user = lastSent("quickSdkLoginRet");
        assertFalse(user.getString("UserID").isEmpty());
        assertFalse(user.getString("UserName").isEmpty());
        assertFalse(user.getString("Token").isEmpty());
        // Extend.CHANNEL_TYPE is what Extend.getChannelType returns, so this checks the channel's
        // type reaches the game unchanged.
        assertEquals(Extend.CHANNEL_TYPE, user.getInt("channelType"));
        QuickSDK.getInstance().getLoginNotifier().onCancel();
        assertEquals("取消登陆", ShadowToast.getTextOfLatestToast());
        // The first argument is appended to the toast after a colon; the second does not appear.
        QuickSDK.getInstance().getLoginNotifier().onFailed("x", "");
        assertEquals("登陆失败:x", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutAndAccountSwitchFromTheChannelReachTheGame() throws Exception {
        start();
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        // Logout reaches the game as a single empty message.
        assertEquals(Collections.singletonList(""), game().sentToGame("quickSdkLogout"));
        QuickSDK.getInstance().getLogoutNotifier().onFailed("x", "");
        assertEquals("注销失败:x", ShadowToast.getTextOfLatestToast());
        // UserInfo's three values map onto UserID, UserName and Token, in that order.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("u2", "two", "t2"));
        JSONObject user = lastSent("quickSdkSwitchAccount");
        assertEquals("u2", user.getString("UserID"));
        assertEquals("two", user.getString("UserName"));
        assertEquals("t2", user.getString("Token"));
        QuickSDK.getInstance().getSwitchAccountNotifier().onFailed("x", "");
        assertEquals("切换账号失败:x", ShadowToast.getTextOfLatestToast());
        QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
        assertEquals("取消切换账号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payHandsTheOrderToTheChannelAndReturnsItsAnswer() throws Exception {
        start();
        game().callFromGame("quickSdkPay", "{'roleInfo':" + ROLE + ",'orderInfo':{'orderId':'o1','goodsName':'gems',"
                + "'goodsCount':2,'amout':6.5,'goodsId':'g1','callbackUrl':'cb'}}");
        // The order id and the amount, 6.5, reach the channel's order info.
        assertEquals("o1", Payment.getInstance().getOrderInfo().getCpOrderID());
        assertEquals(6.5, Payment.getInstance().getOrderInfo().getAmount(), 0);
        // The first answer, sent right after the call, is a failure whose message starts with
        // 支付失败:; each notifier call below then sends one more answer.
        JSONObject unpaid = lastSent("quickSdkPayRet");
        assertFalse(unpaid.getBoolean("res"));
        assertTrue(unpaid.getString("msg").startsWith("支付失败:"));
        QuickSDK.getInstance().getPayNotifier().onSuccess("sdk1", "o1", "");
        // Compared as exact JSON strings, so the key order and the texts are fixed.
        assertEquals("{\"res\":true,\"msg\":\"支付成功\"}", lastSent("quickSdkPayRet").toString());
        QuickSDK.getInstance().getPayNotifier().onCancel("o1");
        assertEquals("{\"res\":false,\"msg\":\"支付取消\"}", lastSent("quickSdkPayRet").toString());
    }

    @Test
    public void payWithMalformedJsonPaysNothing() {
        start();
        // Without orderInfo nothing is paid, and no answer of any kind is sent to the game.
        game().callFromGame("quickSdkPay", "{'roleInfo':" + ROLE + "}");
        assertTrue(game().sentToGame("quickSdkPayRet").isEmpty());
    }

    @Test
    public void roleInfoReachesTheChannel() {
        start();
        // Inserts isCreateRole as the first key, which sets the channel's create-role flag along
        // with the role.
        game().callFromGame("quickSdkSetUserInfo", ROLE.replace("{", "{'isCreateRole':true,"));
        assertEquals("hero", User.getInstance().getGameRoleInfo().getGameRoleName());
        assertEquals("s1", User.getInstance().getGameRoleInfo().getServerID());
        assertTrue(User.getInstance().isCreateRole());
    }

    @Test
    public void echoAnswersTheGame() {
        start();
        game().callFromGame("sendToNative", "x");
        assertEquals(Collections.singletonList("Native get message: x"), game().sentToGame("sendToJS"));
    }

    @Test
    public void pushDataSendsTheStepToTheStatsServer() throws Exception {
        MainActivity activity = start();
        game().callFromGame("nativePushData", "{'step':'5','id':'42'}");
        // Two pushes arrive asynchronously: step 1 from the start, and the one for this call.
        waitFor(() -> pushed.size() == 2);
        // The query carries the channel id, the fixed runtime and platform, the game's step and
        // id, TalkingData's device id and the push credentials, in that order.
        assertTrue(pushed.contains("channel=" + PublicDef.QV_DAO_ID + "&runtime=native&platform=android&step=5&id=42&device="
                + TalkingDataGA.getDeviceId(activity) + "&appid=" + PublicDef.PUSH_DATA_APPID + "&appkey=" + PublicDef.PUSH_DATA_APPKEY));
    }

    @Test
    public void checkAndroidPayRequestsTheMissingPermissionsThenAnswersTrue() {
        MainActivity activity = start();
        // With storage and fine location already granted, only the two missing permissions are
        // requested, in this order, and the game gets no answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        game().callFromGame("checkAndroidPay", "");
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(game().sentToGame("checkAndroidPayRet").isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        game().callFromGame("checkAndroidPay", "");
        // Once everything is granted, the answer is the string true, sent once.
        assertEquals(Collections.singletonList("true"), game().sentToGame("checkAndroidPayRet"));
    }

    @Test
    public void deviceSizeCountsTheHiddenNavigationBar() {
        MainActivity activity = start();
        game().callFromGame("getDeviceSize", "");
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        Resources system = Resources.getSystem();
        int bar = system.getDimensionPixelSize(system.getIdentifier("navigation_bar_height", "dimen", "android"));
        // The height includes the navigation bar, since the bar is hidden: for example, 1920
        // pixels of display with a 126-pixel bar is sent as width:2046.
        assertEquals(Collections.singletonList(dm.widthPixels + ":" + (dm.heightPixels + bar)), game().sentToGame("updateScreenSize"));
    }
}
