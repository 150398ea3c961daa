/*
 * Checks that the launcher activity leaves push registration off, yet registers receivers for push
 * messages and for registration results while it is resumed. A registration broadcast reaches the
 * activity's checkMessage, which removes the handled extra from its own intent. Pausing
 * unregisters both receivers and resuming registers them again.
 */
package com.selsalia.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.arellomobile.android.push.PushManager;
import com.selsalia.santadude.SmashDudeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPushTest {

	@Test
	public void launcherLeavesPushOffAndKeepsItsReceiversWhileInFront() {
		Application app = RuntimeEnvironment.getApplication();
		// Both actions are prefixed with the package name; the receivers only match these exact
		// strings.
		Intent message = new Intent(app.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE").putExtra("pw_data_json_string", "{}");
		Intent registered = new Intent(app.getPackageName() + ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION")
				.putExtra("REGISTER_EVENT", "id");

		// The launch intent already carries REGISTER_EVENT, so the test can watch the registration
		// broadcast clear it.
		Intent launch = new Intent(app, SmashDudeMainActivity.class).putExtra("REGISTER_EVENT", "id");
		ActivityController<SmashDudeMainActivity> launcher = Robolectric.buildActivity(SmashDudeMainActivity.class, launch).setup();
		// No app id and no registration: launching alone does not start push.
		assertNull(PushManager.getAppId());
		assertFalse(PushManager.getInstance(app).isRegistered());
		assertTrue(launcher.get().getIntent().hasExtra("REGISTER_EVENT"));

		// Exactly one receiver per action; a second registration of the same receiver would make
		// this 2.
		assertEquals(1, shadowOf(app).getReceiversForIntent(message).size());
		assertEquals(1, shadowOf(app).getReceiversForIntent(registered).size());
		app.sendBroadcast(message);
		app.sendBroadcast(registered);
		// Broadcasts are delivered on the main looper, so it must be idled before the intent is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		// the registration result went through checkMessage, which clears the handled extra
		assertFalse(launcher.get().getIntent().hasExtra("REGISTER_EVENT"));

		// Pause and resume toggle both receivers together.
		launcher.pause();
		assertFalse(shadowOf(app).hasReceiverForIntent(message));
		assertFalse(shadowOf(app).hasReceiverForIntent(registered));
		launcher.resume();
		assertTrue(shadowOf(app).hasReceiverForIntent(message));
		assertTrue(shadowOf(app).hasReceiverForIntent(registered));
	}
}
