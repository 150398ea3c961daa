package com.selsalia.santadude;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.MotionEvent;

import com.selsalia.common.ui.AppActivity;
import com.selsalia.common.ui.GLView;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.microedition.khronos.opengles.GL10;

import org.onepf.oms.OpenIabHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Test helper: the game screen that the launcher opens once help was seen, with its surface made. */
public final class Game {
	public final ActivityController<SmashDudeAppActivity> controller;
	public final SmashDudeAppActivity activity;
	final GLView view;
	final GLSurfaceView.Renderer renderer;
	final GL10 gl = TestGL.gl();

	public Game(int width, int height) {
		OpenIabHelper.reset();
		SmashDudeApplication.getDocument().getProject().setDisplayHelp(false);
		Activity launcher = Robolectric.buildActivity(SmashDudeMainActivity.class).setup().get();
		controller = Robolectric.buildActivity(SmashDudeAppActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
		activity = controller.get();
		view = (GLView) getField(activity, "m_GLView");
		renderer = (GLSurfaceView.Renderer) getField(view, "m_renderer");
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, width, height);
	}

	void frame() {
		renderer.onDrawFrame(gl);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A touch on a GL view, waited for until the renderer's queue has run it. */
	public static void touch(GLSurfaceView view, int action) throws InterruptedException {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, 200, 0));
		CountDownLatch done = new CountDownLatch(1);
		view.queueEvent(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	/** Clicks the button and sets up the screen that the click starts. */
	public static Activity follow(Activity from, int button) throws ClassNotFoundException {
		from.findViewById(button).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
	}

	static List<String> pending(SmashDude engine) {
		return Stream.of("changeFace", "changeWeapon", "cleanWall", "cleanDude", "resetChains")
				.filter(request -> (Boolean) getField(engine, "m_" + request)).collect(Collectors.toList());
	}

	/** A restart of the app: a new SmashDudeApplication creates its document from what was saved. */
	static SmashDudeDocument restartApp() {
		SmashDudeApplication app = new SmashDudeApplication();
		ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
				ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
		app.onCreate();
		return SmashDudeApplication.getDocument();
	}
}
