package com.selsalia.santadude;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.chartboost.sdk.Chartboost;
import com.jirbo.adcolony.AdColony;
import com.selsalia.common.AppAudio;
import com.selsalia.common.Document;
import com.selsalia.common.ui.AppActivity;
import com.selsalia.common.ui.GLView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;
import org.onepf.oms.OpenIabHelper;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test helper: starts screens the way the app does and reads what it kept. */
final class Screens {

	private Screens() {
	}

	static Project project() {
		return SmashDudeApplication.getDocument().getProject();
	}

	static void resetStandIns() {
		OpenIabHelper.reset();
		AdColony.reset();
		Chartboost.setMoreAppsAvailable(false);
	}

	static ActivityController<SmashDudeAppActivity> gameScreen() {
		project().setDisplayHelp(false);
		SmashDudeMainActivity launcher = Robolectric.buildActivity(SmashDudeMainActivity.class).setup().get();
		return Robolectric.buildActivity(SmashDudeAppActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
	}

	static <T extends Activity> T open(Activity from, int buttonId, Class<T> type) {
		from.findViewById(buttonId).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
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
		return shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId();
	}

	static Project saved() throws Exception {
		try (InputStream in = SmashDudeApplication.getDocument().getContext().openFileInput("project.json")) {
			Project project = new Project(Document.App.SantaDude);
			project.fromJSONObject(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
			return project;
		}
	}

	static boolean played(int soundRes) throws Exception {
		return shadowOf((SoundPool) field(AppAudio.class, "m_soundPool").get(SmashDudeApplication.getDocument().getAppAudio())).wasResourcePlayed(soundRes);
	}

	/** Plays the GPU: the surface comes up and the engine is created. */
	static void surfaceUp(SmashDudeAppActivity game) throws Exception {
		Object glView = field(AppActivity.class, "m_GLView").get(game);
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field(GLView.class, "m_renderer").get(glView);
		GL10 gl = TestGL.gl();
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 480, 800);
	}

	static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
