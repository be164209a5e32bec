/*
 * Hosts the game's Egret native runtime and links it to QuickSDK for login, payment and exit, and
 * to TalkingData for analytics. onCreate sets up a full-screen portrait window, registers the SDK
 * notifiers, starts the SDK, configures the engine and registers named bridge handlers, then shows
 * a loading overlay and fetches a remote version file. If that file names a newer version the
 * player is sent through an APK download and install; otherwise the engine starts. The game calls
 * native handlers by name with string, usually JSON, payloads, and native results go back through
 * callExternalInterface under other names. Lifecycle callbacks are passed on to the SDK, and the
 * overlay stays up until the game reports loadEngineComplete.
 */
package com.valrotec.rpg.quicksdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;
import com.valrotec.DownloadUtil;
import com.valrotec.TxtDownLoadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Used as the log tag by the sendToNative handler.
     */
    private final String TAG = MainActivity.class.getSimpleName();
    /**
     * Created in onCreate and used by every bridge handler, notifier callback and the pause/resume
     * overrides, so all of them assume onCreate has already run.
     */
    private EgretNativeAndroid nativeAndroid;
    /**
     * Root of the loading overlay, which is added straight to the WindowManager. Non-null means
     * the overlay is attached, so topWindow and removeTopWindow both check it and repeated calls
     * do nothing.
     */
    private View logoView;
    private View loadingView;
    /**
     * Tip label inside the overlay; showTopTip writes to it and becomes a no-op once
     * removeTopWindow has set it to null.
     */
    private TextView textView;
    /**
     * Set to true once, by loadEngineComplete, and never reset; from then on the back key goes to
     * the game instead of opening the exit flow.
     */
    private boolean isEnterGame=false;
    /**
     * Filled only by the TDGASetAccountID handler. The register, server and level handlers
     * silently do nothing while it is null; initTalkingData sets an account but does not keep the
     * returned object here.
     */
    private TDGAAccount tdgaAccount;
    /**
     * Assigned at the end of onCreate; install() uses it to build the FileProvider URI and to
     * start the installer.
     */
    private Context context;
    private Window window;
    /**
     * checkPermissions tests only the first entry, write storage, and requests the whole array
     * with request code 1 when that one entry is missing.
     */
    private String[] permissions=new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,Manifest.permission.ACCESS_FINE_LOCATION,"android.permission.READ_FRAME_BUFFER",Manifest.permission.REQUEST_INSTALL_PACKAGES};
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 99999:
                    System.out.println(msg.obj);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait lock, which matches the setIsLandScape(false) passed to QuickSDK below.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestWindowFeature must run before any setContentView; the content view is only set
        // later, in startupEngine.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window=getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // Repeated in onResume and loadEngineComplete, because the system can bring the bars back
        // after focus changes.
        hideNavigationBar();


        //  设置是否竖屏
        QuickSDK.getInstance().setIsLandScape(false);

        // Notifiers are registered before Sdk.init so the init result and later login, pay and
        // exit results already have a receiver.
        initQkNotifiers();
        //  初始化信息
        Sdk.getInstance().init(this, PublicDef.QUICKSDK_ProductCode, PublicDef.QUICKSDK_ProductKey);
        Sdk.getInstance().onCreate(this);
        nativeAndroid = new EgretNativeAndroid(this);
        // On devices without GLES 2.0 the method returns here, so no bridge handlers, analytics,
        // overlay or version check are set up and the engine never starts.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        // Together with clearCache false, keeps the engine from clearing its cache at startup; the
        // FPS overlay stays off.
        nativeAndroid.config.loadingTimeout = 0;



        // Handlers are registered before the engine is initialized in startupEngine, so the game's
        // first calls find them.
        setExternalInterfaces();

        initTalkingData();

        // Reports launch step "1" with an empty id; later steps arrive from the game through the
        // nativePushData handler.
        pushData("1","");

        // The overlay must exist before the showTopTip calls below, otherwise textView is still
        // null and the tips are dropped.
        topWindow();

        checkPermissions();

        showTopTip("正在检查游戏版本");

        // The callback always runs on the UI thread. With a newer version, the only way on is a
        // non-cancelable dialog whose button starts the download, and the engine is not started on
        // that path; otherwise the engine starts under the overlay.
        checkPackageVer(new CheckVerListener() {
            @Override
            public void callback(Boolean isHasNewVer) {
                if(isHasNewVer){
                    // Shows the version, description and size that checkPackageVer read from the
                    // remote file into fields before invoking this callback.
                    apkDialog=new AlertDialog.Builder(MainActivity.this).setTitle("版本更新").setMessage("游戏版本:"+apkVersion+"\n描述："+apkDes+"\n大小"+apkSize)

                            .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                    downloadApk(apkUrl);
                                    apkDialog.dismiss();
                                }
                            }).setCancelable(false)
                            .show();
                    apkDialog.setCanceledOnTouchOutside(false);

                }else {
                    showTopTip("游戏加载中，请稍等...");
                    startupEngine();
                }
            }
        });

        context=MainActivity.this;
    }



    /**
     * Sends an analytics step as a GET request. The query is built by plain concatenation of the
     * channel id, fixed runtime and platform values, the step, the id, the TalkingData device id
     * and the app id and key. For example, step "1" with an empty id gives
     * "...&step=1&id=&device=...".
     */
    private void pushData(String step,String id){
        String url=PublicDef.PUSH_DATA_URL+"?channel="+PublicDef.QV_DAO_ID+"&runtime=native&"+"platform=android&"
                +"step="+step+"&"+"id="+id+"&"+"device="+TalkingDataGA.getDeviceId(this)
                +"&appid="+PublicDef.PUSH_DATA_APPID+"&appkey="+PublicDef.PUSH_DATA_APPKEY;

        TxtDownLoadUtil.get().download(url,new TxtDownLoadUtil.OnTxtDownloadListener(){
            @Override
            public void onDownloadSuccess(final String textContent) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The reply is only parsed to see whether it is valid JSON and then
                            // logged; nothing else depends on it.
                            new JSONObject(textContent);
                            Log.e("mainActivit",textContent);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onDownloading(final float progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }
//////////////////////////////////////////////////////////////quicksdkActivity生命周期方法重写/////////////////////////////////////////////////////////////

    @Override
    protected void onStart() {
        super.onStart();
        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The engine is paused before the SDK hears of the pause; onResume resumes the engine the
        // same way and re-hides the navigation bar.
        nativeAndroid.pause();
        Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        nativeAndroid.resume();
        hideNavigationBar();
        Sdk.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The overlay was added straight to the WindowManager and is not torn down with the
        // activity, so it is removed before super.onDestroy; if loadEngineComplete already removed
        // it, this does nothing.
        removeTopWindow();
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
    //////////////////////////////////////////////////////////////quicksdkActivity生命周期方法重写/////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////quicksdk退出部分/////////////////////////////////////////////////////////////
    private void quicksdkExit() {
        // When the channel has its own exit dialog the SDK handles confirmation itself; otherwise
        // a local confirm dialog is shown first. In both cases the ExitNotifier's onSuccess
        // finishes the activity.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(this);
        } else {
            new AlertDialog.Builder(this).setTitle("退出").setMessage("您确定退出游戏吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            Sdk.getInstance().exit(MainActivity.this);
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    //////////////////////////////////////////////////////////////quicksdk退出部分/////////////////////////////////////////////////////////////


    //////////////////////////////////////////////////////////////quicksdk回调部分/////////////////////////////////////////////////////////////
    private void initQkNotifiers() {
        // The setters are chained on the QuickSDK singleton. Each notifier either passes its
        // result to the game through a named bridge call or shows a toast with the SDK's message.
        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        Toast.makeText(MainActivity.this, "初始化失败:" + message, Toast.LENGTH_SHORT).show();
                    }
                })
                .setLoginNotifier(new LoginNotifier() { // 登录回调
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // A null user produces no call, so the game receives nothing for that
                        // login.
                        if (userInfo != null) {
                            try {
                                // The game receives {"UserID","UserName","Token","channelType"}
                                // under quickSdkLoginRet; switching accounts sends the same shape
                                // under quickSdkSwitchAccount.
                                JSONObject json = new JSONObject();
                                json.put("UserID", userInfo.getUID());
                                json.put("UserName", userInfo.getUserName());
                                json.put("Token", userInfo.getToken());
                                json.put("channelType", Extend.getInstance().getChannelType());
                                nativeAndroid.callExternalInterface("quickSdkLoginRet", json.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(MainActivity.this, "取消登陆", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        Toast.makeText(MainActivity.this, "登陆失败:" + message, Toast.LENGTH_SHORT).show();
                    }
                })

                .setLogoutNotifier(new LogoutNotifier() { // 注销回调
                    @Override
                    public void onSuccess() {
                        // Logout sends an empty payload; the game only needs the event.
                        nativeAndroid.callExternalInterface("quickSdkLogout", "");
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        Toast.makeText(MainActivity.this, "注销失败:" + message, Toast.LENGTH_SHORT).show();
                    }
                })

                .setSwitchAccountNotifier(new SwitchAccountNotifier() {

                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        if (userInfo != null) {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("UserID", userInfo.getUID());
                                json.put("UserName", userInfo.getUserName());
                                json.put("Token", userInfo.getToken());
                                json.put("channelType", Extend.getInstance().getChannelType());

                                nativeAndroid.callExternalInterface("quickSdkSwitchAccount", json.toString());


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        Toast.makeText(MainActivity.this, "切换账号失败:" + message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(MainActivity.this, "取消切换账号", Toast.LENGTH_SHORT).show();
                    }
                })

                .setPayNotifier(new PayNotifier() {
                    @Override
                    public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                        try {
                            // org.json accepts single-quoted text when parsing, and toString
                            // writes standard double-quoted JSON, so the game receives
                            // {"res":true,"msg":...}. The SDK and CP order ids are not passed on
                            // in any of the three outcomes.
                            JSONObject json = new JSONObject("{'res':true,'msg':'支付成功'}");
                            nativeAndroid.callExternalInterface("quickSdkPayRet", json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel(String cpOrderID) {// 支付取消
                        try {
                            JSONObject json = new JSONObject("{'res':false,'msg':'支付取消'}");
                            nativeAndroid.callExternalInterface("quickSdkPayRet", json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String cpOrderID, String message, String trace) {
                        try {
                            // A failure uses the same {res,msg} shape as success and cancel, with
                            // the SDK's message appended to msg, so the game handles all three
                            // under quickSdkPayRet.
                            JSONObject json = new JSONObject();
                            json.put("res", false);
                            json.put("msg", "支付失败:" + message);
                            nativeAndroid.callExternalInterface("quickSdkPayRet", json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                })
                .setExitNotifier(new ExitNotifier() { // 退出渠道的notifier

                    @Override
                    public void onSuccess() {
                        // A confirmed exit from the SDK is the only path that ends the activity
                        // through QuickSDK.
                        MainActivity.this.finish();
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        Toast.makeText(MainActivity.this, "退出失败：" + message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Called from the quickSdkSetUserInfo bridge. The message must be a JSON object with a boolean
     * isCreateRole plus every key read below. org.json's getString also accepts numbers and
     * returns their text, so "level":12 becomes "12". A missing key throws, the exception is
     * caught, and no role info reaches the SDK.
     */
    public void quickSdkSetUserInfo(final String message){
        try {

            JSONObject jsonRoleInfo=new JSONObject(message);
            // Passed to setGameRoleInfo so the SDK can tell role creation apart from a plain role
            // update.
            boolean isCreateRole=jsonRoleInfo.getBoolean("isCreateRole");
            GameRoleInfo gameRoleInfo = new GameRoleInfo();
            gameRoleInfo.setServerID(jsonRoleInfo.getString("serverId"));//  区服ID
            gameRoleInfo.setServerName(jsonRoleInfo.getString("serverName"));//  区服名称
            gameRoleInfo.setGameRoleName(jsonRoleInfo.getString("roleName"));//  角色名称
            gameRoleInfo.setGameRoleID(jsonRoleInfo.getString("id"));//  角色id
            gameRoleInfo.setGameUserLevel(jsonRoleInfo.getString("level"));//  设置角色等级
            gameRoleInfo.setVipLevel(jsonRoleInfo.getString("vipLevel"));//  设置vip等级
            gameRoleInfo.setGameBalance(jsonRoleInfo.getString("balance"));//  设置游戏币余额
            gameRoleInfo.setPartyName(jsonRoleInfo.getString("partyName"));//  设置帮派名称
            gameRoleInfo.setRoleCreateTime(jsonRoleInfo.getString("createTime"));//  角色创建时间
            gameRoleInfo.setPartyId(jsonRoleInfo.getString("partyId"));//  设置帮派id
            gameRoleInfo.setGameRoleGender(jsonRoleInfo.getString("sex"));//  设置角色性别

            gameRoleInfo.setGameRolePower(jsonRoleInfo.getString("power"));//  设置角色战力。
            gameRoleInfo.setPartyRoleId(jsonRoleInfo.getString("partyRoleId"));//  设置帮派中角色Id。
            gameRoleInfo.setPartyRoleName(jsonRoleInfo.getString("partyRoleName"));//  设置帮派中角色名称。
            gameRoleInfo.setProfessionId(jsonRoleInfo.getString("professionId"));// 设置角色职业Id。
            gameRoleInfo.setProfession(jsonRoleInfo.getString("professionName")); // 设置角色职业名称。
            gameRoleInfo.setFriendlist(jsonRoleInfo.getString("friendList")); // 设置好友关系列表。

            User.getInstance().setGameRoleInfo(this, gameRoleInfo, isCreateRole);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Expects {"roleInfo":{...},"orderInfo":{...}}. The price key is read as "amout", exactly as
     * spelled here, goodsCount must be an integer and the price a number. If any key is missing,
     * the JSONException is caught before pay is called, so the game gets no quickSdkPayRet for
     * that attempt.
     */
    private void quickSdkPay(String message){

        try {
            JSONObject json = new JSONObject(message);

            JSONObject jsonRoleInfo=json.getJSONObject("roleInfo");
            JSONObject jsonOrderInfo=json.getJSONObject("orderInfo");

            GameRoleInfo gameRoleInfo = new GameRoleInfo();// 支付时提交的角色信息
            gameRoleInfo.setServerID(jsonRoleInfo.getString("serverId"));// 设置所选服务器的id
            gameRoleInfo.setServerName(jsonRoleInfo.getString("serverName"));// 设置所选服务器的名称
            gameRoleInfo.setGameRoleName(jsonRoleInfo.getString("roleName"));// 设置角色名
            gameRoleInfo.setGameRoleID(jsonRoleInfo.getString("id"));// 设置角色id
            gameRoleInfo.setGameUserLevel(jsonRoleInfo.getString("level"));// 设置角色等级
            gameRoleInfo.setVipLevel(jsonRoleInfo.getString("vipLevel"));// 设置vip等级
            gameRoleInfo.setGameBalance(jsonRoleInfo.getString("balance"));// 设置该游戏币余额
            gameRoleInfo.setPartyName(jsonRoleInfo.getString("partyName"));// 设置该角色所在帮派名称

            OrderInfo orderInfo = new OrderInfo();// 该对象用于创建一个订单
            orderInfo.setCpOrderID(jsonOrderInfo.getString("orderId"));// 设置cp的订单号
            orderInfo.setGoodsName(jsonOrderInfo.getString("goodsName"));// 设置商品名称
            orderInfo.setCount(jsonOrderInfo.getInt("goodsCount"));// 设置商品数量
            orderInfo.setAmount(jsonOrderInfo.getDouble("amout"));// 设置交易价格
            orderInfo.setGoodsID(jsonOrderInfo.getString("goodsId"));// 设置商品id
            orderInfo.setCallbackUrl(jsonOrderInfo.getString("callbackUrl"));// 设置商品回调地址
            // The extras are always empty, so PayNotifier callbacks get nothing back from this
            // field.
            orderInfo.setExtrasParams("");// 设置额外参数
            // The result arrives later and asynchronously through the PayNotifier registered in
            // initQkNotifiers.
            Payment.getInstance().pay(this, orderInfo, gameRoleInfo);// 开始支付流程
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //////////////////////////////////////////////////////////////quicksdk回调部分/////////////////////////////////////////////////////////////

    private void initTalkingData(){
        // The channel id passed here is also sent to the game by loadEngineComplete and used in
        // pushData.
        TalkingDataGA.init(this, PublicDef.TALKING_DATA_APP_ID,PublicDef.QV_DAO_ID);
        // The device id is used as the account until the game sets its own through
        // TDGASetAccountID.
        TDGAAccount.setAccount(TalkingDataGA.getDeviceId(this));
        Map<String, Object> map = new HashMap<String, Object>();
        // Every launch records the open event with a count of 1.
        map.put("次数",1);
        TalkingDataGA.onEvent("游戏打开",map);
    }

    private void startupEngine() {
        // The engine loads the game from GAME_URL. On failure only a toast is shown, no content
        // view is set, and the overlay stays on screen.
        if (!nativeAndroid.initialize(PublicDef.GAME_URL)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        // The engine's layout becomes the activity content, but the overlay window stays above it
        // until the game calls loadEngineComplete.
        setContentView(nativeAndroid.getRootFrameLayout());

    }

    private void checkPermissions(){
        // Runtime permission prompts exist only from Android M; older versions grant manifest
        // permissions at install.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            int per=ContextCompat.checkSelfPermission(this,permissions[0]);
            if(per!= PackageManager.PERMISSION_GRANTED){
                startRequestPermission();
            }
        }
    }

    private void startRequestPermission(){
        // Request code 1 lets results be told apart from requestAllPermissions, which uses 0;
        // onRequestPermissionsResult does nothing with either.
        ActivityCompat.requestPermissions(this,permissions,1);
    }

    public void hideNavigationBar() {
        // Hides the status and navigation bars and lays content out under them, so the engine
        // draws full screen.
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sticky immersive mode, available from KitKat, lets a swipe show the bars briefly and
            // then hides them again without losing the mode.
            uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }


    public int getNavigationBarHeight(){
        int result = 0;
        if(!isNavigationBarShow()){
            Resources resources = this.getResources();
            // The navigation bar height has no public constant, so the platform dimension is
            // looked up by name in the "android" package.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            //获取NavigationBar的高度
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }
    /**
     * Used by getNavigationBarHeight, which feeds the height reported to the game by
     * getDeviceSize.
     */
    public boolean isNavigationBarShow(){
        boolean result = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            // The real display height includes system decorations and the usable size does not;
            // for example 2340 real against 2210 usable gives true.
            result = realSize.y!=size.y;
        }else{
            // Before API 17 getRealSize is unavailable, so a hardware menu or back key is taken to
            // mean there is no on-screen bar.
            boolean menu= ViewConfiguration.get(this).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if(menu || back){
                result = false;
            }else{
                result = true;
            }
        }
        return result;
    }

    private void setQuickSdkExternalInterfaces(){
        // The payload is ignored; the login result comes back through the LoginNotifier as
        // quickSdkLoginRet.
        nativeAndroid.setExternalInterface("quickSdkLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                //      显示登陆界面方法：
                User.getInstance().login(MainActivity.this);
            }
        });


        // The JSON payload goes to quickSdkPay, and the result returns as quickSdkPayRet.
        nativeAndroid.setExternalInterface("quickSdkPay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                quickSdkPay(message);
            }
        });

        nativeAndroid.setExternalInterface("quickSdkSetUserInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                quickSdkSetUserInfo(message);
            }
        });


    }

    private void setExternalInterfaces(){

        setQuickSdkExternalInterfaces();

        // Echo test: the message is logged and sent back under sendToJS with a fixed prefix, e.g.
        // "abc" returns as "Native get message: abc".
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                String str = "Native get message: ";
                str += message;
                Log.d(TAG, str);
                nativeAndroid.callExternalInterface("sendToJS", str);
            }
        });

        // Expects {"step":...,"id":...}; both keys are required, and a missing one means nothing
        // is reported.
        nativeAndroid.setExternalInterface("nativePushData", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                if(message!=null){
                    try{
                        JSONObject jsonObject=new JSONObject(message);
                        String step=jsonObject.getString("step");
                        String id=jsonObject.getString("id");
                        pushData(step,id);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }


            }
        });
        //////////////////////////////////////////////////////////////quicksdk退出方法/////////////////////////////////////////////////////////////
        nativeAndroid.setExternalInterface("exitGameDialog", new INativePlayer.INativeInterface() {
            // The game's exit button uses the same confirm flow as the back key before the game
            // has loaded.
            public void callback(String message) {
                quicksdkExit();
            }
        });
        nativeAndroid.setExternalInterface("loadEngineComplete", new INativePlayer.INativeInterface() {
            // The game signals that it has loaded. The overlay is removed, the back key is handed
            // over to the game, the bars are hidden again, and the channel id is sent back under
            // nativeSetQuDao.
            public void callback(String message) {
                removeTopWindow();
                isEnterGame=true;
                hideNavigationBar();
                nativeAndroid.callExternalInterface("nativeSetQuDao",PublicDef.QV_DAO_ID);
            }
        });
        //////////////////////////////////////android平台支付界面/////////////////////////////////////////////////////////////
        nativeAndroid.setExternalInterface("androidPay", new INativePlayer.INativeInterface() {
            public void callback(String message) {
            }
        });


        nativeAndroid.setExternalInterface("checkAndroidPay", new INativePlayer.INativeInterface() {
            // Replies checkAndroidPayRet "true" only when all four permissions in
            // requestAllPermissions are already granted; otherwise it prompts, and no reply is
            // sent from here.
            public void callback(String message) {
                requestAllPermissions(true);
            }
        });

        //TDGA
        nativeAndroid.setExternalInterface("TDGASetAccountID", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                // Only a non-empty account id is used; the returned account object is kept so
                // later TDGA handlers can set its properties.
                if(message!=null&&!message.isEmpty()){
                    tdgaAccount=TDGAAccount.setAccount(message);
                }
            }
        });

        nativeAndroid.setExternalInterface("TDGASetAccountRegister", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                // Expects integer accountType, gender and age and a string accountName. Codes
                // outside getAccountType's 0–6 or getGender's 1–2 map to null.
                try {
                    if(message!=null&&tdgaAccount!=null){
                        JSONObject jsonObject=new JSONObject(message);
                        int accountType=jsonObject.getInt("accountType");
                        String accountName=jsonObject.getString("accountName");
                        int gender=jsonObject.getInt("gender");
                        int age=jsonObject.getInt("age");

                        tdgaAccount.setAccountType(getAccountType(accountType));
                        tdgaAccount.setAccountName(accountName);
                        tdgaAccount.setAge(age);
                        tdgaAccount.setGender(getGender(gender));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });

        nativeAndroid.setExternalInterface("TDGASetGameServer", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                if(message!=null&&tdgaAccount!=null){
                    // The raw message is the server name and is used as-is.
                    tdgaAccount.setGameServer(message);
                }
            }
        });

        nativeAndroid.setExternalInterface("TDGASetLevel", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                if(message!=null&&tdgaAccount!=null){
                    // The message is the level as a decimal string, for example "12" becomes 12.
                    tdgaAccount.setLevel(Integer.parseInt(message));
                }
            }
        });
        //TDGAVirtualCurrency start
        nativeAndroid.setExternalInterface("TDGAonChargeRequest", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                //order_id, item_id, price, currency_type, virtual_currency_amount, payment_type
                if(message!=null){
                    try{
                        // All six keys are required; the two amounts are read as doubles and then
                        // passed to TalkingData in the library's argument order.
                        JSONObject jsonObject=new JSONObject(message);
                        String orderId=jsonObject.getString("orderId");
                        String iapId=jsonObject.getString("iapId");
                        double currencyAmount=jsonObject.getDouble("currencyAmount");
                        String currencyType=jsonObject.getString("currencyType");
                        double virtualCurrencyAmount=jsonObject.getDouble("virtualCurrencyAmount");
                        String paymentType=jsonObject.getString("paymentType");
                        TDGAVirtualCurrency.onChargeRequest(orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType);

                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });

        nativeAndroid.setExternalInterface("TDGAonChargeSuccess", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                // The raw message is passed on as the order id and should match the orderId given
                // to TDGAonChargeRequest.
                TDGAVirtualCurrency.onChargeSuccess(message);
            }
        });

        nativeAndroid.setExternalInterface("TDGAonReward", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                if(message!=null){
                    try{
                        // Expects {"currencyAmount":number,"reason":string}.
                        JSONObject jsonObject=new JSONObject(message);
                        double currencyAmount=jsonObject.getDouble("currencyAmount");
                        String reason=jsonObject.getString("reason");

                        TDGAVirtualCurrency.onReward(currencyAmount, reason);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }


            }
        });

        //TDGAVirtualCurrency end
        //TDGAItem start
        nativeAndroid.setExternalInterface("TDGAItemonPurchase", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                if(message!=null){

                    try{
                        // Expects an item name, an integer count and a price as a number; for
                        // example {"item":"potion","itemNumber":3,"priceInVirtualCurrency":30}.
                        JSONObject jsonObject=new JSONObject(message);
                        String item=jsonObject.getString("item");
                        int itemNumber=jsonObject.getInt("itemNumber");
                        double priceInVirtualCurrency=jsonObject.getDouble("priceInVirtualCurrency");
                        TDGAItem.onPurchase(item, itemNumber, priceInVirtualCurrency);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });

        nativeAndroid.setExternalInterface("TDGAItemonUse", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                if(message!=null){

                    try{
                        // Same shape as TDGAItemonPurchase but without the price.
                        JSONObject jsonObject=new JSONObject(message);
                        String item=jsonObject.getString("item");
                        int itemNumber=jsonObject.getInt("itemNumber");
                        TDGAItem.onUse(item,itemNumber);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });
        //TDGAItem end

        //TDGAMission start
        nativeAndroid.setExternalInterface("TDGAMissiononBegin", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                if(message!=null){
                    // The raw message is the mission id; TDGAMissiononCompleted takes the same id
                    // for the same mission.
                    TDGAMission.onBegin(message);
                }
            }
        });

        nativeAndroid.setExternalInterface("TDGAMissiononCompleted", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                if(message!=null){
                    TDGAMission.onCompleted(message);
                }
            }
        });

        nativeAndroid.setExternalInterface("TDGAMissiononFailed", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                if(message!=null){
                    try{
                        // A failed mission needs a JSON object with the mission id and a cause
                        // string, unlike begin and complete, which take the raw id.
                        JSONObject jsonObject=new JSONObject(message);
                        String missionId=jsonObject.getString("missionId");
                        String cause=jsonObject.getString("cause");

                        TDGAMission.onFailed( missionId,  cause);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });
        //TDGAMission end

        //TDGAonEvent start
        nativeAndroid.setExternalInterface("TDGAonEvent", new INativePlayer.INativeInterface() {
            public void callback(String message) {

                if(message!=null){

                    try{

                        // Expects {"eventId":...,"data":{...}}. Every top-level key of data is
                        // copied into the map; for example {"a":1,"b":"x"} gives {a=1, b=x}.
                        // Nested objects or arrays are copied as org.json objects, not flattened.
                        JSONObject jsonObject=new JSONObject(message);
                        String eventId=jsonObject.getString("eventId");
                        JSONObject data=jsonObject.getJSONObject("data");
                        Map<String, Object> map = new HashMap<String, Object>();// key-value参数存储向量
                        Iterator<String> it = data.keys();

                        while (it.hasNext()){
                            String key=it.next();
                            Object object=data.get(key);
                            map.put(key,object);
                        }
                        TalkingDataGA.onEvent(eventId, map);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });

        nativeAndroid.setExternalInterface("getDeviceSize", new INativePlayer.INativeInterface() {
            public void callback(String message){
                // The default display metrics give the usable area, so the height returned by
                // getNavigationBarHeight is added back.
                DisplayMetrics dm = new DisplayMetrics();
                MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int navigationBarHeight=getNavigationBarHeight();
                // Reply format is "width:height" in pixels; for example 1080 wide, 2210 high with
                // 130 added gives "1080:2340".
                nativeAndroid.callExternalInterface("updateScreenSize", String.format("%d:%d", dm.widthPixels,dm.heightPixels+navigationBarHeight));
            }
        });

        //TDGAonEvent end
    }

    public String getPhoneDeviceId(){
        String deviceId="";
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            System.out.println("获取身份标识"+tm.getDeviceId());
            deviceId= tm.getDeviceId();
        }

        return deviceId;
    }



    public static String MD5sign(String str) {
        //用来将字节转换成 16 进制表示的字符
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F' };
        try {
            byte[] btInput =str.getBytes("UTF-8");
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char hexChars[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte digestByte = md[i];
                hexChars[k++] = hexDigits[digestByte >>> 4 & 0xf];
                hexChars[k++] = hexDigits[digestByte & 0xf];
            }
            return new String(hexChars).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 请求所有权限
     * @param isRequestPermission 是否发起申请
     */
    public void requestAllPermissions(Boolean isRequestPermission) {
        // 收集尚未授予的权限
        List<String> permissionLists = new ArrayList<String>();
        // Collects only the permissions not yet granted from a fixed set of four: storage write,
        // fine and coarse location and phone state.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionLists.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionLists.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionLists.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionLists.add(Manifest.permission.READ_PHONE_STATE);
        }
        // When false is passed, nothing is requested and nothing is sent back while anything is
        // missing.
        if (!permissionLists.isEmpty()) {
            // 申请权限
            if(isRequestPermission){
                // Request code 0 keeps these results apart from checkPermissions, which uses 1.
                ActivityCompat.requestPermissions(
                        this,
                        permissionLists.toArray(new String[permissionLists.size()]),
                        0   // 请求码
                );
            }
        } else {
            // 全部权限都已获取
            nativeAndroid.callExternalInterface("checkAndroidPayRet","true");
        }
    }

    /**
     * Maps the game's integer codes 0–6 to TalkingData account types in the order below; any other
     * value returns null.
     */
    private TDGAAccount.AccountType getAccountType(int type){
        TDGAAccount.AccountType accountRet=null;
        switch (type){
            case 0:accountRet=TDGAAccount.AccountType.ANONYMOUS;
                break;
            case 1:accountRet=TDGAAccount.AccountType.REGISTERED;
                break;
            case 2:accountRet=TDGAAccount.AccountType.SINA_WEIBO;
                break;
            case 3:accountRet=TDGAAccount.AccountType.QQ;
                break;
            case 4:accountRet=TDGAAccount.AccountType.QQ_WEIBO;
                break;
            case 5:accountRet=TDGAAccount.AccountType.ND91;
                break;
            case 6:accountRet=TDGAAccount.AccountType.WEIXIN;
                break;
        }

        return accountRet;
    }

    /**
     * 1 and 2 map to male and female; 0 and every other value return null.
     */
    private TDGAAccount.Gender getGender(int gender){
        TDGAAccount.Gender genderType=null;
        switch (gender){
            case 0:
                break;
            case 1:genderType= TDGAAccount.Gender.MALE;
                break;
            case 2:genderType= TDGAAccount.Gender.FEMALE;
                break;
        }

        return genderType;
    }


    /**
     * Results for both request codes 0 and 1 arrive here and are not acted on, and the super
     * implementation is not called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
    }

    /**
     * The overlay is added straight to the WindowManager rather than the content view, so it stays
     * above whatever setContentView later installs, including the engine's layout.
     */
    private void topWindow() {
        try {
            if (logoView== null) {
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                logoView = this.getLayoutInflater().inflate(R.layout.loading_layout, null);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.CENTER;
                // Full-screen flags keep the overlay covering the status bar area, matching the
                // activity window.
                params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
                params.systemUiVisibility=View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                loadingView=logoView.findViewById(R.id.img_loading);
                textView= logoView.findViewById(R.id.label_tip);
                // From here on logoView being non-null marks the overlay as attached, and
                // removeTopWindow undoes exactly this addView.
                windowManager.addView(logoView, params);

                Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_ani);
                // A linear interpolator keeps the loading animation at a steady speed instead of
                // easing at each repeat.
                operatingAnim.setInterpolator(new LinearInterpolator());
                loadingView.startAnimation(operatingAnim);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Safe to call before topWindow or after removeTopWindow; while textView is null the text is
     * just dropped.
     */
    private void showTopTip(String str){
        if(textView!=null){
            textView.setText(str);
        }

    }

    private void removeTopWindow(){
        if (logoView != null) {
            // The animation is stopped before the view is detached, and all three references are
            // cleared so a second call does nothing.
            loadingView.clearAnimation();
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(logoView);
            logoView = null;
            loadingView=null;
            textView=null;
        }
    }
    private AlertDialog exitDialog;
    private void exitGameDialog(){
        if (exitDialog == null) {
            exitDialog=new AlertDialog.Builder(this).setTitle("退出").setMessage("您确定退出游戏吗？")

                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            MainActivity.this.finish();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitDialog.dismiss();
                            exitDialog=null;
                        }
                    }).setCancelable(false)
                    .show();
            exitDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean ret = false;
        // The back key never reaches super.onKeyDown, so the activity's default back handling is
        // not started here. Before loading it opens the exit flow; afterwards it goes to the game
        // as nativeBackDown with an empty payload.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isEnterGame){
                nativeAndroid.callExternalInterface("nativeBackDown","");
            }else{
                quicksdkExit();
            }
        } else {
            ret = super.onKeyDown(keyCode, keyEvent);
        }
        return ret;
    }
    public static String readFile(File file) {
        FileInputStream fis = null;
        String result = null;
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            result = new String(buffer, "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
            if (fis != null) {
                try {
                    fis.close();
                }catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return result;
    }

    //version.txt接口说明
    //    {"ver":1.0,"size":"10.1M","url":"...","des":"..."}
    private String apkDes,apkSize,apkUrl;
    /**
     * apkVersion and the three strings above it are filled from the remote version file by
     * checkPackageVer; the update dialog reads them, and apkUrl is passed to downloadApk.
     */
    private Double apkVersion;
    /**
     * Holds the unknown-sources prompt shown by downloadApk; apkDialog holds the update prompt
     * shown in onCreate.
     */
    private AlertDialog dialog;
    private AlertDialog apkDialog;

    /**
     * Lets onCreate decide between updating and starting the engine after the asynchronous check.
     */
    private  interface CheckVerListener{
        void callback(Boolean isHasNewVer);
    }
    /**
     * Compares this app's versionName, read as a number, with the "ver" in the remote JSON. For
     * example installed "1.2" against remote 1.3 gives true. Because both sides are doubles,
     * "1.10" reads as 1.1 and counts as older than 1.2.
     */
    private void checkPackageVer(CheckVerListener verCb){

        final String versionName=getVersionName(this);
        if(versionName!=null){
            final Double curVer=Double.parseDouble(versionName);
            TxtDownLoadUtil.get().download(PublicDef.APK_VER_FILE,new TxtDownLoadUtil.OnTxtDownloadListener(){
                @Override
                public void onDownloadSuccess(final String textContent) {
                    // The listener opens a dialog or starts the engine, so the result is always
                    // passed back on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Starts as false, so a version file missing any of the four keys ends
                            // up as "no update" and the engine starts.
                            Boolean isHasNewVer=false;
                            try {
                                JSONObject verObj=new JSONObject(textContent);
                                apkVersion=verObj.getDouble("ver");
                                apkDes=verObj.getString("des");
                                apkSize=verObj.getString("size");
                                apkUrl=verObj.getString("url");


                                // Only a strictly higher remote version triggers an update; an
                                // equal version starts the game.
                                if(curVer<apkVersion){
                                    isHasNewVer=true;
                                }else{
                                    isHasNewVer=false;
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                            verCb.callback(isHasNewVer);
                        }
                    });
                }

                @Override
                public void onDownloading(final float progress) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

                @Override
                public void onDownloadFailed() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A version file that cannot be downloaded counts as "no update", so
                            // being offline does not block the game.
                            verCb.callback(false);
                        }
                    });
                }
            });
        }

    }


    /**
     * 获取版本名
     * @param context 上下文
     * @return 版本名
     */
    public static String getVersionName(Context context) {

        // Returns the versionName of this app's own package, or null if the package manager cannot
        // find it.
        PackageManager manager = context.getPackageManager();
        String name = null;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }


    private String updateApkPath;
    /**
     * The APK is saved under the app's own external files "download" directory, so no storage
     * permission is needed to write it there. Progress is shown in the overlay tip.
     */
    private void downloadApk(String url) {
        showTopTip("游戏下载中...0%");
        final String saveDir = getExternalFilesDir("download").getAbsolutePath();
        DownloadUtil.get().download(url, saveDir, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(final File file) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "下载完成", Toast.LENGTH_SHORT).show();

                        Log.e("apkpath1：", file.getAbsolutePath());

                        updateApkPath = file.getAbsolutePath();
                        // Android 8.0及以上需检查未知来源安装权限
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // From Android O, installing needs the per-app "install unknown apps"
                            // grant; without it the user is sent to settings.
                            if (getPackageManager().canRequestPackageInstalls()) {
                                install(file.getAbsolutePath());
                            } else {
                                //引导用户开启未知应用来源的权限
                                dialog = new AlertDialog.Builder(MainActivity.this)
                                        .setTitle("请设置权限")
                                        .setMessage("安装应用需要打开未知来源权限，请去设置中开启权限")
                                        .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Opens the system settings screen; onActivityResult
                                                // only passes the result on to the SDK, so the
                                                // install is not retried from here.
                                                startInstallPermissionSettingActivity();
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Cancelling closes the game, so on this path an
                                                // available update cannot be skipped.
                                                finish();
                                            }
                                        })
                                        .setCancelable(false)
                                        .show();
                                dialog.setCanceledOnTouchOutside(false);
                            }
                        } else {
                            install(file.getAbsolutePath());
                        }


                    }
                });


            }

            @Override
            public void onDownloading(final float progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //更新进度
                        String p="0.00";
                        // Any progress of 1 or less shows "0.00"; above 1 it is written with two
                        // decimals, for example 45.678 shows as "45.68" and 100 as "100.00".
                        if(progress>1){
                            DecimalFormat  decimalFormat=new DecimalFormat(".00");
                            p=decimalFormat.format(progress);//format 返回的是字符串
                        }
                        showTopTip("游戏下载中..."+p+"%");
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the tip stays in the overlay and the engine is not started,
                        // so the player stays on the loading screen.
                        showTopTip("游戏下载失败");
                        Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();


                    }
                });
            }
        });
    }

    private void install(String filePath) {
        File apkFile = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Log.e("MainActivity", "install: Build.VERSION.SDK_INT " + Build.VERSION.SDK_INT
                + "     Build.VERSION_CODES.N:" + Build.VERSION_CODES.N);


        Log.e("MainActivity", "install: MainActivity " + MainActivity.this);
        Log.e("MainActivity", "install: apkFile " + apkFile);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // Must match the provider authority declared in the manifest, or getUriForFile throws.
            final String AUTHORITY = "com.valrotec.rpg.MainActivity.fileProvider";//这里跟manifist中authorities的值保持一致
            Uri contentUri = FileProvider.getUriForFile(context,
                    AUTHORITY, apkFile);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            // Before N a plain file URI is enough; the new-task flag is set again here after the
            // earlier setFlags.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        // Uses the context field assigned at the end of onCreate; the installer runs as its own
        // task because of the new-task flag.
        context.startActivity(intent);
    }


    // 8.0执行的方法
    private void startInstallPermissionSettingActivity() {
        // The "package:" URI opens the unknown-sources setting for this app only rather than the
        // global list.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, 10086);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
