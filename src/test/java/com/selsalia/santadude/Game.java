/*
 * Shared Robolectric helpers for the app's tests. A Game instance builds the game screen the
 * launcher starts and drives its GL renderer by hand with TestGL's GL10, so frames run on the test
 * thread through frame(). The static helpers follow the app's own navigation: a click records a
 * started Intent, which open, start or follow turn into a set-up activity. Dialogs, the main
 * looper, the saved project.json and private fields are reached through Robolectric shadows and
 * reflection. Most state lives in the app-wide SmashDudeApplication document, which tests read and
 * set through project().
 */
package com.selsalia.santadude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.chartboost.sdk.Chartboost;
import com.jirbo.adcolony.AdColony;
import com.selsalia.common.AppAudio;
import com.selsalia.common.Document;
import com.selsalia.common.ui.GLView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;
import org.onepf.oms.OpenIabHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Test helper: the game screen that the launcher opens once help was seen, with its surface made; and,
 * static, starting screens the way the app does and reading what it kept.
 */
public final class Game {
	public final ActivityController<SmashDudeAppActivity> controller;
	public final SmashDudeAppActivity activity;
	final GLView view;
	final GLSurfaceView.Renderer renderer;
	/**
	 * One GL10 serves both surface setup and every frame.
	 */
	final GL10 gl = TestGL.gl();

	public Game(int width, int height) {
		OpenIabHelper.reset();
		controller = gameScreen();
		activity = controller.get();
		view = glView(activity);
		// The renderer is read from the set-up GLView, so this must come after setup; it creates
		// the engine at width by height.
		renderer = surfaceUp(activity, gl, width, height);
	}

	void frame() {
		// Draws one frame on the test thread, then runs the main-looper work the frame posted,
		// such as updated coin text or a started share chooser.
		renderer.onDrawFrame(gl);
		idle();
	}

	static Project project() {
		return SmashDudeApplication.getDocument().getProject();
	}

	static void resetStandIns() {
		OpenIabHelper.reset();
		AdColony.reset();
		Chartboost.setMoreAppsAvailable(false);
	}

	/** The game screen that the launcher starts once help was seen; its surface is not made. */
	static ActivityController<SmashDudeAppActivity> gameScreen() {
		// Set before the launcher is built, because the launcher picks the screen to start during
		// its setup.
		project().setDisplayHelp(false);
		SmashDudeMainActivity launcher = Robolectric.buildActivity(SmashDudeMainActivity.class).setup().get();
		// The launcher's own Intent is handed to the game activity, so it gets exactly what the
		// app would pass.
		return Robolectric.buildActivity(SmashDudeAppActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
	}

	/** The screen that was started last from the given one, which must be of the given type. */
	static Intent opened(Activity from, Class<?> type) {
		// getNextStartedActivity consumes the Intent, so each started screen can be taken once. If
		// nothing was started it is null and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Sets up the screen that was started last from the given one, which must be of the given type. */
	static <T extends Activity> T start(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, opened(from, type)).setup().get();
	}

	/** Clicks the button and sets up the screen that the click starts, which must be of the given type. */
	static <T extends Activity> T open(Activity from, int buttonId, Class<T> type) {
		from.findViewById(buttonId).performClick();
		return start(from, type);
	}

	/** Clicks the button and sets up the screen that the click starts. */
	public static Activity follow(Activity from, int button) throws ClassNotFoundException {
		from.findViewById(button).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		// The class comes from the Intent's component name, so the caller need not know which
		// screen opens.
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
	}

	/** The dialog's click handler runs on the main looper. */
	static void clickDialog(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int imageOf(View button) {
		// Returns the drawable resource id the image was created from, so tests compare against
		// R.drawable ids.
		return shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId();
	}

	static Project saved() throws Exception {
		// Reads the file from the app's private storage into a fresh Project, showing what was
		// written to disk rather than the in-memory copy.
		try (InputStream in = SmashDudeApplication.getDocument().getContext().openFileInput("project.json")) {
			Project project = new Project(Document.App.SantaDude);
			project.fromJSONObject(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
			return project;
		}
	}

	static boolean played(int soundRes) throws Exception {
		// Reads AppAudio's private m_soundPool and asks its shadow whether that sound resource was
		// played.
		return shadowOf((SoundPool) field(AppAudio.class, "m_soundPool").get(SmashDudeApplication.getDocument().getAppAudio())).wasResourcePlayed(soundRes);
	}

	/** A screen's GL view: the game screen's GLView or a weapon factory's WeaponGLView. */
	public static <V extends GLSurfaceView> V glView(Activity screen) {
		// getField is generic, so the caller's target type decides V; a mismatch fails with
		// ClassCastException at the call site.
		return getField(screen, "m_GLView");
	}

	public static GLSurfaceView.Renderer renderer(Activity screen) {
		return getField(glView(screen), "m_renderer");
	}

	/** Plays the GPU: the screen's surface comes up, so the engine (or the factory's weapon) is created. */
	static GLSurfaceView.Renderer surfaceUp(Activity screen, GL10 gl, int width, int height) {
		GLSurfaceView.Renderer renderer = renderer(screen);
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, width, height);
		return renderer;
	}

	/** A touch on a GL view, waited for until the renderer's queue has run it. */
	public static void touch(GLSurfaceView view, int action) throws InterruptedException {
		// The event is at 100, 200; passing its own action as the next action makes the reuse a
		// no-op.
		touchReused(view, MotionEvent.obtain(0, 0, action, 100, 200, 0), action);
	}

	/**
	 * A touch whose event the framework, once dispatch returns, reuses for a next touch with
	 * nextAction before the renderer's queue runs it; waited for until the queue has run it.
	 */
	public static void touchReused(GLSurfaceView view, MotionEvent event, int nextAction) throws InterruptedException {
		CountDownLatch held = new CountDownLatch(1);
		// This first task blocks the renderer's queue, so the touch dispatched below cannot run
		// before its action is changed to nextAction. If the view's queued work read this event
		// object rather than a copy, it would see nextAction.
		view.queueEvent(() -> {
			try {
				held.await();
			} catch (InterruptedException e) {
			}
		});
		view.dispatchTouchEvent(event);
		event.setAction(nextAction);
		held.countDown();
		CountDownLatch done = new CountDownLatch(1);
		// A second task runs only after the touch task, so its countdown proves the touch was
		// handled.
		view.queueEvent(done::countDown);
		// Fails after 5 seconds rather than hanging if the queue stalls.
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	static Field field(Class<?> type, String name) throws Exception {
		// getDeclaredField finds only fields declared on that exact class, not inherited ones;
		// setAccessible lets tests read private fields.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	static List<String> pending(SmashDude engine) {
		// Each name maps to a boolean engine field m_<name>. The result keeps this fixed order,
		// whatever order the requests were made in.
		return Stream.of("changeFace", "changeWeapon", "cleanWall", "cleanDude", "resetChains")
				.filter(request -> (Boolean) getField(engine, "m_" + request)).collect(Collectors.toList());
	}

	/** A restart of the app: a new SmashDudeApplication creates its document from what was saved. */
	static SmashDudeDocument restartApp() {
		SmashDudeApplication app = new SmashDudeApplication();
		// attachBaseContext is protected, so reflection gives the new application the running
		// test's base context before onCreate.
		ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
				ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
		// onCreate builds a document from the saved files, and getDocument then returns that one.
		app.onCreate();
		return SmashDudeApplication.getDocument();
	}
}
