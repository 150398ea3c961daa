/*
 * Walks from the launcher to the game screen's popup menu, opens the fragment settings screen and
 * toggles mute and tracking through its list. After each change it hands the game a result and
 * draws a frame with a proxy GL. A counting engine put into the Document shows whether the frame
 * cleared audio. It then checks the older preference screen and the reset dialog's No and Yes
 * paths.
 */
package com.selsalia.santadude;

import static com.selsalia.santadude.Game.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Vibrator;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.selsalia.common.Document;
import com.selsalia.santadude.preferences.AppPreferencesActivity;
import com.selsalia.santadude.preferences.FragmentPreferences;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Counts ClearAudioRequest calls on the engine installed by recordClears. It is never reset,
	 * so the second assert reads the total over both frames.
	 */
	private int m_cleared = 0;

	@Before
	public void setUp() {
		GoogleAnalytics.getInstance(null).setAppOptOut(false);
	}

	@Test
	public void settingsOpenedFromTheGameMenuMuteTrackAndReset() throws Exception {
		// Builds each activity from the intent the previous one started: launcher, then help, then
		// the game screen opened by help's back arrow.
		SmashDudeMainActivity launcher = Robolectric.buildActivity(SmashDudeMainActivity.class).setup().get();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
		help.findViewById(R.id.firstButton).performClick();
		SmashDudeAppActivity game = Robolectric.buildActivity(SmashDudeAppActivity.class, shadowOf(help).getNextStartedActivity()).setup().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(game);
		shadowOf((Vibrator) game.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).setHasVibrator(false);

		// On a device with no vibrator, no setting is disabled. The menu's Settings item opens the fragment screen.
		game.findViewById(R.id.fifthButton).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		Menu items = menu.getMenu();
		// Looks the Settings item up by its title, not its position, and fires the listener set on
		// the popup, as a click on that item would.
		for (int i = 0; i < items.size(); i++) {
			if (items.getItem(i).getTitle().equals(game.getString(R.string.menu_settings))) {
				shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(items.getItem(i));
			}
		}
		// This intent is kept so that results can be sent back for it and the restart after reset
		// can be compared with it.
		Intent open = opened(game, FragmentPreferences.class);
		FragmentPreferences screen = Robolectric.buildActivity(FragmentPreferences.class, open).setup().get();
		assertEquals(game.getString(R.string.pref_santadude_title), screen.getTitle().toString());
		// The preferences live in the activity's first fragment. Index 0 is mute, index 1 is
		// tracking (its click sets the opt-out) and index 2 opens the reset dialog.
		PreferenceFragment fragment = (PreferenceFragment) screen.getFragmentManager().getFragments().get(0);
		PreferenceScreen shown = fragment.getPreferenceScreen();
		assertEquals(3, shown.getPreferenceCount());
		assertEquals("santadude_mute", shown.getPreference(0).getKey());
		for (int i = 0; i < 3; i++) {
			assertTrue(shown.getPreference(i).isEnabled());
		}
		// Each fallback is the opposite of the expected value, so these pass only if the defaults
		// were really stored under these keys.
		assertFalse(prefs.getBoolean("santadude_mute", true));
		assertTrue(prefs.getBoolean("santadude_tracking", false));

		// Mute and tracking off, then back on the game screen: the engine's audio is cleared.
		ListView list = fragment.getView().findViewById(android.R.id.list);
		// Each item click flips that check box. Turning tracking off must reach the analytics
		// opt-out at once.
		list.performItemClick(list.getChildAt(0), 0, 0);
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(GoogleAnalytics.getInstance(null).getAppOptOut());
		// The asserts after the frame pass only if the game applies the new mute when this
		// canceled result for the settings intent arrives.
		shadowOf(game).receiveResult(open, Activity.RESULT_CANCELED, null);
		// A GL proxy and a 480x800 surface stand in for the GPU, so frames can be drawn on the
		// JVM.
		GL10 gl = TestGL.gl();
		GLSurfaceView.Renderer renderer = surfaceUp(game, gl, 480, 800);
		// Installed after surfaceUp, so the counter sees only the frames drawn from here on.
		recordClears();
		renderer.onDrawFrame(gl);
		// Muted: one frame clears the audio exactly once.
		assertEquals(1, m_cleared);

		// Unmuted and tracking on again: the audio plays.
		list.performItemClick(list.getChildAt(0), 0, 0);
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertFalse(GoogleAnalytics.getInstance(null).getAppOptOut());
		shadowOf(game).receiveResult(open, Activity.RESULT_CANCELED, null);
		renderer.onDrawFrame(gl);
		// The total is still 1 after two frames, so the unmuted frame cleared nothing.
		assertEquals(1, m_cleared);

		// The older screen, started directly, shows the same settings and keeps the saved mute.
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Mute was switched on again just above, so the saved value must read true while this
		// separately started screen is open.
		AppPreferencesActivity older = Robolectric.buildActivity(AppPreferencesActivity.class).setup().get();
		assertEquals(game.getString(R.string.pref_santadude_title), older.getTitle().toString());
		assertEquals(3, older.getPreferenceScreen().getPreferenceCount());
		assertTrue(prefs.getBoolean("santadude_mute", false));

		// Reset: No changes nothing; Yes restores the defaults and restarts the screen.
		list.performItemClick(list.getChildAt(1), 1, 1);
		// Mute is on and tracking was just turned off, so No must leave both as they are and start
		// nothing.
		list.performItemClick(list.getChildAt(2), 2, 2);
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(prefs.getBoolean("santadude_mute", false));
		assertFalse(prefs.getBoolean("santadude_tracking", true));
		assertNull(shadowOf(screen).getNextStartedActivity());
		list.performItemClick(list.getChildAt(2), 2, 2);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertFalse(prefs.getBoolean("santadude_mute", true));
		assertTrue(prefs.getBoolean("santadude_tracking", false));
		assertTrue(screen.isFinishing());
		// The screen is started again from an intent equal to the one that first opened it.
		assertEquals(open, shadowOf(screen).getNextStartedActivity());
	}

	private void recordClears() throws Exception {
		// Counts each call and still runs the real ClearAudioRequest, so the frame otherwise
		// behaves as usual.
		SmashDude engine = new SmashDude(480, 800, 0, 0) {
			@Override
			public void ClearAudioRequest() {
				m_cleared++;
				super.ClearAudioRequest();
			}
		};
		// Puts the counting engine into the m_app field of the application's Document, so the
		// renderer's next frames call into it.
		field(Document.class, "m_app").set(SmashDudeApplication.getDocument(), engine);
	}
}
