/*
 * Checks MainActivity's lifecycle handling and its static helpers: pausing and resuming the
 * engine, re-hiding the navigation bar, MD5 signing, file reading, the version name and the
 * permission-gated device id.
 */
package com.valrotec.rpg.quicksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The activity's lifecycle and helpers. */
public class ActivityTest extends AppTestCase {

    @Test
    public void lifecyclePausesAndResumesTheEngineAndHidesTheNavigationBar() {
        MainActivity activity = start();
        View decor = activity.getWindow().getDecorView();
        controller.pause();
        assertTrue(game().isPaused());
        // Clearing the flags first means the check below passes only if resuming hides the
        // navigation bar again.
        decor.setSystemUiVisibility(0);
        controller.stop().restart().start().resume();
        assertFalse(game().isPaused());
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        // newIntent on a running activity must not disturb the teardown that follows.
        controller.newIntent(new Intent()).pause().stop().destroy();
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void helpersSignReadAndNameTheVersion() throws Exception {
        MainActivity activity = start();
        // Expects a 32-character lowercase hex digest of a string that mixes Chinese and ASCII.
        assertEquals("28251344f0303f110929e0bae4d2bd03", MainActivity.MD5sign("中文abc"));
        File file = File.createTempFile("text", ".txt");
        Files.write(file.toPath(), "版本 1.0".getBytes(StandardCharsets.UTF_8));
        assertEquals("版本 1.0", MainActivity.readFile(file));
        assertEquals("1.0", MainActivity.getVersionName(activity));
    }

    @Test
    public void deviceIdIsReadOnlyWithThePhoneStatePermission() {
        MainActivity activity = start();
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("86001");
        // Without READ_PHONE_STATE the id is an empty string, not null, even though the telephony
        // service has one.
        assertEquals("", activity.getPhoneDeviceId());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("86001", activity.getPhoneDeviceId());
    }
}
