/*
 * Drives SelsaliaTextureView's renderer with a GL10 from TestGL, as the GPU thread would: setUp
 * creates the surface and sizes it to 320x480, which builds the document's native app. Tests feed
 * touches through onTouchEvent, draw frames, then idle the main looper so results posted back from
 * the frame land before the project's coins are read. A tap counts as one coin, which lets the
 * tests see whether touches reached the app. They cover the active flag, frame pacing, app
 * recreation and a screenshot shared from a frame.
 */
package com.selsalia.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;

import com.selsalia.santadude.Project;
import com.selsalia.santadude.SmashDudeApplication;
import com.selsalia.santadude.TestGL;

import java.io.File;
import java.util.Calendar;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelsaliaTextureViewTest {

	private Activity activity;
	private SelsaliaTextureView view;
	private GL10 gl;

	/** The GPU's part: a surface of 320x480 for the view's renderer. */
	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new SelsaliaTextureView(activity);
		gl = TestGL.gl();
		view.getRenderer().onSurfaceCreated(gl, null);
		view.getRenderer().onSurfaceChanged(gl, 320, 480);
	}

	private void touch(int action) {
		// A touch at (100, 200) with zero time and no modifier keys.
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, 100, 200, 0));
	}

	@Test
	public void surfaceCreatesTheAppWhoseFramesTakeTheTouches() {
		// A nonzero pointer shows that surface creation built the native app.
		assertNotEquals(0, SmashDudeApplication.getDocument().getApp().getAppPointer());
		Project project = SmashDudeApplication.getDocument().getProject();
		int coins = project.getCoins();
		view.setActive(true);
		// the framework recycles a touch once dispatch returns and may reuse it for the next one
		MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0);
		// Down then up on the same spot is one tap; the frame turns it into exactly one coin.
		view.onTouchEvent(event);
		event.setAction(MotionEvent.ACTION_UP);
		view.onTouchEvent(event);
		view.drawFrame(gl);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(coins + 1, project.getCoins());
	}

	@Test
	public void framesKeepTheirRateOnlyWhileActiveAndRecreateOnRequest() {
		Project project = SmashDudeApplication.getDocument().getProject();
		int coins = project.getCoins();
		// While inactive, touches and frames leave the coins unchanged.
		view.setActive(false);
		touch(MotionEvent.ACTION_DOWN);
		view.getRenderer().onDrawFrame(gl);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(coins, project.getCoins());

		// a move with no down starts a touch; a frame lasts at least the frame time
		view.setActive(true);
		// A frame at rate 0 sets the frame start without waiting, so the timed frame below is
		// measured from a fresh point.
		view.setFrameRate(0);
		view.drawFrame(gl);
		long start = Calendar.getInstance().getTimeInMillis();
		view.setFrameRate(150);
		touch(MotionEvent.ACTION_MOVE);
		view.drawFrame(gl);
		// With the rate at 150, the frame must take at least 140 ms; the 10 ms gap allows for
		// clock granularity.
		assertTrue(Calendar.getInstance().getTimeInMillis() - start >= 140);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(coins + 1, project.getCoins());

		// the same GL context keeps its app; a recreation makes a new one, then tells the listener
		long pointer = SmashDudeApplication.getDocument().getApp().getAppPointer();
		// Resizing on the same GL context keeps the same app pointer.
		view.getRenderer().onSurfaceChanged(gl, 480, 320);
		assertEquals(pointer, SmashDudeApplication.getDocument().getApp().getAppPointer());
		view.setFrameRate(0);
		final int[] recreated = { 0 };
		// recreateApp only marks the request; the next drawFrame builds the new app.
		view.recreateApp(() -> recreated[0]++);
		view.drawFrame(gl);
		assertNotEquals(pointer, SmashDudeApplication.getDocument().getApp().getAppPointer());
		shadowOf(Looper.getMainLooper()).idle();
		// The listener is not told on the frame that recreates the app, only once later frames
		// have run, and then once.
		assertEquals(0, recreated[0]);
		view.drawFrame(gl);
		view.drawFrame(gl);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, recreated[0]);
	}

	@Test
	public void screenshotIsWrittenAndSharedFromTheNextFrame() {
		view.setActive(true);
		// The screenshot is only requested here; the next frame captures it and starts the
		// chooser.
		view.takeScreenShot(activity);
		view.drawFrame(gl);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared file must hold actual JPEG data, not merely exist.
		assertTrue(new File(image.getPath()).length() > 0);

		// One request shares once; a later frame starts no activity.
		view.drawFrame(gl);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
