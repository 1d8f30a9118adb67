/*
 * Tests TMPermission's request flow and its settings dialog on a Robolectric activity. If every
 * requested permission is already held, onGranted is reported at once; missing ones are asked for
 * through AndPermission's PermissionActivity, whose start intent carries them. A denial is stored
 * as a timestamp under the permission's own name in the "tm_sp" preferences. A permission denied
 * less than two days ago is reported through onRequested and is not asked again. Listener
 * callbacks are recorded as strings in calls, so the tests compare both their order and their
 * content.
 */
package com.quavovik.permissionlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

import com.pelnelix.ventures.tools.TMSharedP;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TMPermissionTest {

    /**
     * Milliseconds per day, matching the System.currentTimeMillis timestamps stored for denials.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;

    private Activity activity;
    /**
     * Each callback adds "<kind> <list>", where List.toString gives the bracketed form, e.g.
     * "granted [android.permission.CAMERA, android.permission.RECORD_AUDIO]".
     */
    private final List<String> calls = new ArrayList<>();
    private final OnRequestPermissionListener listener = new OnRequestPermissionListener() {
        @Override
        public void onGranted(List<String> permissions) {
            calls.add("granted " + permissions);
        }

        @Override
        public void onDenied(List<String> deniedPermissions) {
            calls.add("denied " + deniedPermissions);
        }

        @Override
        public void onRequested(List<String> permissions) {
            calls.add("requested " + permissions);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The permissions AndPermission's PermissionActivity was started for, or null when none was started. */
    private String[] askedPermissions() {
        // Consumes the next started intent, so each call sees only activities started since the
        // previous one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        // The permissions travel in the string-array extra "KEY_INPUT_PERMISSIONS".
        return next.getStringArrayExtra("KEY_INPUT_PERMISSIONS");
    }

    @Test
    public void requestAsksForMissingPermissionsAndGrantsHeldOnes() {
        // Without a grant, CAMERA is asked for and no callback runs yet.
        TMPermission.getInstance().request(activity, listener, CAMERA);
        assertArrayEquals(new String[]{CAMERA}, askedPermissions());
        assertTrue(calls.isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(CAMERA, AUDIO);
        // With both permissions granted, nothing is started and onGranted reports both, in the
        // order requested.
        TMPermission.getInstance().request(activity, listener, CAMERA, AUDIO);
        assertNull(askedPermissions());
        assertEquals(Collections.singletonList("granted " + Arrays.asList(CAMERA, AUDIO)), calls);
    }

    @Test
    public void permissionsDeniedWithinTwoDaysAreReportedNotAsked() {
        long now = System.currentTimeMillis();
        // Example: CAMERA was denied one minute less than two days ago, so it is still inside the
        // window; AUDIO was denied one minute more than two days ago, so it is outside. CAMERA is
        // therefore reported as requested, and only AUDIO is asked for.
        TMSharedP.putLong(activity, "tm_sp", CAMERA, now - 2 * DAY + 60_000);
        TMSharedP.putLong(activity, "tm_sp", AUDIO, now - 2 * DAY - 60_000);

        TMPermission.getInstance().request(activity, listener, CAMERA, AUDIO);
        assertEquals(Collections.singletonList("requested " + Collections.singletonList(CAMERA)), calls);
        assertArrayEquals(new String[]{AUDIO}, askedPermissions());

        calls.clear();
        // A request for CAMERA alone, still inside the window, reports requested and starts
        // nothing.
        TMPermission.getInstance().request(activity, listener, CAMERA);
        assertEquals(Collections.singletonList("requested " + Collections.singletonList(CAMERA)), calls);
        assertNull(askedPermissions());
    }

    @Test
    public void aDenialIsStoredAndReported() {
        TMPermission.getInstance().request(activity, listener, CAMERA, AUDIO);
        Intent first = shadowOf(activity).getNextStartedActivity();
        // AndPermission 1.1.2: the first PermissionActivity checks the rationale and, with no
        // rationale listener, starts itself again; the second one asks the system.
        PermissionActivity rationale = Robolectric.buildActivity(PermissionActivity.class, first).create().get();
        Intent second = shadowOf(rationale).getNextStartedActivity();
        PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, second).create().get();
        // The second activity asks the system for both permissions, in the order requested.
        assertArrayEquals(new String[]{CAMERA, AUDIO}, shadowOf(asking).getLastRequestedPermission().requestedPermissions);

        long before = System.currentTimeMillis();
        // CAMERA is granted and AUDIO denied: only AUDIO is reported as denied, its stored time is
        // at or after before, and CAMERA has no stored time, so the read returns the default 0.
        asking.onRequestPermissionsResult(shadowOf(asking).getLastRequestedPermission().requestCode,
                new String[]{CAMERA, AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertEquals(Collections.singletonList("denied " + Collections.singletonList(AUDIO)), calls);
        assertTrue(TMSharedP.getLong(activity, "tm_sp", AUDIO, 0L) >= before);
        assertEquals(0L, TMSharedP.getLong(activity, "tm_sp", CAMERA, 0L));
    }

    @Test
    public void settingDialogNamesTheAppAndOpensItsDetails() {
        // The dialog text must include the app name from resources and must not contain the fixed
        // phrase checked below.
        TMPermission.getInstance().openPermissionSetting(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.tv_permission_content)).getText().toString();
        assertTrue(text, text.contains(activity.getString(R.string.app_name)));
        assertFalse(text, text.contains("当前应用"));

        // go_setting dismisses the dialog and opens the app details settings for package
        // com.pelnelix.ventures.
        dialog.findViewById(R.id.go_setting).performClick();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals(Uri.parse("package:com.pelnelix.ventures"), settings.getData());
    }
}
