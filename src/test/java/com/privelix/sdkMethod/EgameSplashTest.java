/*
 * Checks the splash's permission gate for CAMERA, WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE.
 * With all three granted it starts HelloLua and finishes. With some missing it requests exactly
 * those, under request code 1, and ignores Back. Its answer handler finishes in every case but
 * opens the game only when every result is granted. Permissions are granted on the application
 * before the activity is built, because the splash checks them during setup.
 */
package com.privelix.sdkMethod;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.cocos2dx.hellolua.HelloLua;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class EgameSplashTest {
    /**
     * The expected request at 213 lists the missing permissions in this same order.
     */
    private static final String[] ALL = {CAMERA, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE};

    /**
     * setup() runs create, start and resume, so the grants must be in place first. With no
     * arguments nothing is granted, and the splash waits for an answer.
     */
    private static EgameSplash launch(String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        return Robolectric.buildActivity(EgameSplash.class).setup().get();
    }

    /** Whether the splash has started the game's activity. */
    private static boolean openedGame(EgameSplash splash) {
        // Each getNextStartedActivity call removes one intent from the queue, so a second
        // openedGame call on the same splash can return false.
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            // An implicit intent has no component, so that case is checked before reading the
            // class name.
            if (started.getComponent() != null && started.getComponent().getClassName().equals(HelloLua.class.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void allGrantedOpensTheGameAndFinishes() {
        EgameSplash splash = launch(ALL);
        assertTrue(openedGame(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void asksForExactlyTheMissingOnesAndSwallowsBack() {
        // Only CAMERA is granted, so the other two permissions are the ones left to request.
        EgameSplash splash = launch(CAMERA);
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE}, request.requestedPermissions);

        // Sends a full press, down and then up, so the Back check holds whichever event the splash
        // reacts to.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(splash.isFinishing());
        assertFalse(openedGame(splash));
    }

    @Test
    public void theAnswerOpensTheGameOnlyWhenAllAreGranted() {
        EgameSplash denied = launch();
        // One denial out of three is enough for the splash to finish without opening the game.
        denied.onRequestPermissionsResult(1, ALL, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED});
        assertTrue(denied.isFinishing());
        assertFalse(openedGame(denied));

        EgameSplash empty = launch();
        // Android gives empty arrays when a permission request is interrupted; the splash treats
        // that as not granted.
        empty.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(empty.isFinishing());
        assertFalse(openedGame(empty));

        EgameSplash granted = launch();
        granted.onRequestPermissionsResult(1, ALL, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertTrue(granted.isFinishing());
        assertTrue(openedGame(granted));
    }
}
