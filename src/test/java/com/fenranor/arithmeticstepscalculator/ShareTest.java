/*
 * Checks sharing a screenshot from the steps and game screens: the storage permission request, the
 * denied path, and the chooser that wraps an image send. Tests that grant storage up front skip
 * the request and share at once. The others first see the request and then answer it through
 * onRequestPermissionsResult. shared() asserts what every share has in common and returns the send
 * intent for the screen-specific subject and text.
 */
package com.fenranor.arithmeticstepscalculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The order must match what the activities request, because assertArrayEquals compares
     * position by position.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Robolectric records a permission request as a started activity with this action. The tests
     * pop it so that the share chooser becomes the next intent.
     */
    static final String REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** FileProvider keeps its roots in a static cache, while each test gets a new external storage folder. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The private static field is reached by reflection, so get(null) reads it. The test fails
        // with NoSuchFieldException if the library has no such field.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Checks the chooser that a share starts and the screenshot behind it; returns the send intent. */
    static Intent shared(Activity activity) {
        // The chooser must be the next intent in the queue; any earlier intent left unpopped would
        // fail the action check.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.fenranor.arithmeticstepscalculator.provider", uri.getAuthority());
        // The screenshot must be this file in the external storage root, and it must not be empty.
        File screenshot = new File(Environment.getExternalStorageDirectory(), "ArithmeticStepsCalculator_screenshot.png");
        assertTrue(screenshot.length() > 0);
        assertTrue(uri.getPath().endsWith(screenshot.getName()));
        return send;
    }

    @Test
    public void permissionIsRequestedAndItsAnswerFollowed() {
        // Text size 0 leaves the steps screen at its default.
        StepsActivity steps = StepsActivityTest.open("+", 95, 7, 102, 0);
        shadowOf(steps).clickMenuItem(R.id.menuShare);
        PermissionsRequest request = shadowOf(steps).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertEquals(REQUEST, shadowOf(steps).getNextStartedActivity().getAction());

        int denied = PackageManager.PERMISSION_DENIED;
        // With both permissions denied, a toast explains and nothing is started.
        steps.onRequestPermissionsResult(1, STORAGE, new int[]{denied, denied});
        assertEquals("You don't allow access to your Storage, so you can't share the screenshot of this app",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(steps).getNextStartedActivity());

        GameDetailActivity game = GameDetailActivityTest.open(0, 0);
        shadowOf(game).clickMenuItem(R.id.menuShare);
        assertEquals(1, shadowOf(game).getLastRequestedPermission().requestCode);
        assertEquals(REQUEST, shadowOf(game).getNextStartedActivity().getAction());
        // 0 is PackageManager.PERMISSION_GRANTED, so granting goes straight on to the share.
        game.onRequestPermissionsResult(1, STORAGE, new int[]{0, 0});
        assertEquals("", game.textShare.getText().toString());
        shared(game);
    }

    @Test
    public void stepsMenuSharesTheScreenshot() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        StepsActivity steps = StepsActivityTest.open("+", 95, 7, 102, 0);
        // The help text is taken before sharing to check that the share leaves it unchanged.
        String help = steps.textCheat.getText().toString();
        shadowOf(steps).clickMenuItem(R.id.menuShare);

        Intent send = shared(steps);
        assertEquals("Cool app: Arithmetic Steps Calculator", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Check this cool \"Arithmetic Steps Calculator\""));
        assertEquals(help, steps.textCheat.getText().toString());
    }

    @Test
    public void gameSharesFromMenuAndScoreFromGameOverButton() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        GameDetailActivity game = GameDetailActivityTest.open(0, 0);
        shadowOf(game).clickMenuItem(R.id.menuShare);
        Intent send = shared(game);
        assertEquals("Cool app: Arithmetic Steps Calculator & Game", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("", game.textShare.getText().toString());

        // Two right answers and then a wrong one at level 1 end the game with score 2. Game over
        // shows the share button clicked below.
        GameDetailActivityTest.answer(game, true);
        GameDetailActivityTest.answer(game, true);
        GameDetailActivityTest.answer(game, false);
        game.imageButtonShare.performClick();
        send = shared(game);
        assertEquals("My Arithmetic Fun Game score", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("My highest score in \"Arithmetic Fun Games\" of \"Arithmetic Steps Calculator\" app: 2, see the screenshot",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // textShare is empty again once the share is done.
        assertEquals("", game.textShare.getText().toString());
    }
}
