/*
 * Follows MainActivity's start: the device and channel checks, the loading overlay and the version
 * file fetch. After that it either starts the game or offers the update, downloading the APK and
 * handing it to the installer or to the install-permission settings. Each test sets the served
 * version file, or holds it, before start().
 */
package com.valrotec.rpg.quicksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/** Start: the version check, then the game's start or the update. */
public class StartTest extends AppTestCase {

    @Test
    public void startConfiguresTheAppAndShowsTheLoadingOverlay() throws Exception {
        // Holding the version file keeps the activity in its version-check state while the
        // assertions run; the finally releases it, because the latch is static and would otherwise
        // hold later tests' requests.
        versionHeld = new CountDownLatch(1);
        try {
            MainActivity activity = start();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
            assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            assertEquals(30, game().config.fpsLogTime);
            assertEquals("正在检查游戏版本", tip());
            Animation turning = overlay().findViewById(R.id.img_loading).getAnimation();
            assertTrue(turning instanceof RotateAnimation);
            assertEquals(Animation.INFINITE, turning.getRepeatCount());
            // The open event is logged with a count of 1 during start.
            assertTrue(ShadowLog.getLogsForTag(TalkingDataGA.TAG).stream().anyMatch(l -> l.msg.equals("event 游戏打开 {次数=1}")));
            assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                    .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
            waitFor(() -> pushed.size() == 1);
            // The first push is sent even while the version file is held; matching step=1& rules
            // out steps such as 10.
            assertTrue(pushed.get(0).contains("step=1&"));
        } finally {
            versionHeld.countDown();
        }
    }

    @Test
    public void startStopsOnADeviceWithoutOpenGlEs2() {
        setGlEsVersion(0x10000);
        start();
        // Without OpenGL ES 2.0 the start stops after the toast, with no overlay and no analytics.
        assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
        assertNull(overlay());
        assertTrue(ShadowLog.getLogsForTag(TalkingDataGA.TAG).isEmpty());
    }

    @Test
    public void startFailsToInitTheChannelWithoutAProductKey() {
        String key = PublicDef.QUICKSDK_ProductKey;
        // The key is restored in finally because PublicDef's fields are static and later tests
        // need it.
        PublicDef.QUICKSDK_ProductKey = "";
        try {
            start();
            assertEquals("初始化失败:product code or key is empty", ShadowToast.getTextOfLatestToast());
        } finally {
            PublicDef.QUICKSDK_ProductKey = key;
        }
    }

    @Test
    public void gameStartsWhenNoNewerVersionIsServed() throws Exception {
        // Version 1.0 is the app's own version name, so no update is offered.
        version = "{\"ver\":1.0,\"size\":\"10.1M\",\"url\":\"x\",\"des\":\"d\"}";
        MainActivity activity = start();
        // The engine's root layout appears only after the version check, which finishes off the
        // main thread.
        waitFor(() -> game().getRootFrameLayout() != null);
        assertEquals("游戏加载中，请稍等...", tip());
        assertEquals(PublicDef.GAME_URL, game().getGameUrl());
        // The engine's root layout becomes the first child of the activity's content view.
        assertSame(game().getRootFrameLayout(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void gameStartsWhenTheVersionFileIsMissingOrNotJson() throws Exception {
        // null serves a 404 and the other body is not JSON; either way the game starts as if no
        // update exists.
        for (String body : new String[] {null, "not json"}) {
            version = body;
            start();
            waitFor(() -> game().getRootFrameLayout() != null);
            assertEquals("游戏加载中，请稍等...", tip());
        }
    }

    private MainActivity startWithUpdate(String apkPath) throws Exception {
        // Version 2.0 is newer than the app's 1.0, and the APK address points at the local server.
        version = "{\"ver\":2.0,\"size\":\"10.1M\",\"url\":\"" + PublicDef.GAME_URL.replace("/index.html", apkPath)
                + "\",\"des\":\"new\"}";
        MainActivity activity = start();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", shadowOf(dialog).getTitle());
        // The message joins ver, des and size in this format.
        assertEquals("游戏版本:2.0\n描述：new\n大小10.1M", shadowOf(dialog).getMessage());
        click(AlertDialog.BUTTON_POSITIVE);
        return activity;
    }

    @Test
    public void updateDownloadsAndInstallsTheNewerApk() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        MainActivity activity = startWithUpdate("/game.apk");
        waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // The last progress is 9 of 9 bytes, which is 100, shown with two decimals.
        assertEquals("游戏下载中...100.00%", tip());
        // Saved under the app's external download folder and named after the URL's last path
        // segment.
        File apk = new File(activity.getExternalFilesDir("download"), "game.apk");
        assertTrue(Arrays.equals(APK, Files.readAllBytes(apk.toPath())));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The APK is offered through the app's file provider, not as a file URI.
        assertEquals("content://com.valrotec.rpg.MainActivity.fileProvider/download/game.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void updateAsksForTheInstallPermissionWhenTheAppMayNotInstall() throws Exception {
        // When installs aren't allowed, a dialog asks for the permission; confirming opens this
        // package's unknown-sources settings, and declining finishes the activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = startWithUpdate("/game.apk");
        waitFor(() -> "请设置权限".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        click(AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals(Uri.parse("package:com.valrotec.rpg.quicksdk"), settings.getData());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateReportsAFailedDownload() throws Exception {
        startWithUpdate("/missing.apk");
        // The 404 for /missing.apk is reported both as a toast and in the overlay's tip.
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("游戏下载失败", tip());
    }
}
