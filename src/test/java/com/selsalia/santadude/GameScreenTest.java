/*
 * Checks the game screen with every frame drawn on the test thread. Touches on the GL view earn
 * coins, project changes raise engine requests that the next frame clears, popup and options menu
 * items request engine work or open screens, and sharing writes the surface to a JPEG and starts a
 * chooser. Because Game draws frames by hand, each check sits before or after a game.frame() call
 * on purpose.
 */
package com.selsalia.santadude;

import static com.selsalia.santadude.Game.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.selsalia.santadude.Project.FactoryType;
import com.selsalia.santadude.factory.CustomWeaponInfo;
import com.selsalia.santadude.preferences.AppPreferencesFragment;
import com.selsalia.santadude.preferences.FragmentPreferences;

import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

	private static String text(Game game, String name) {
		// Reads a private TextView field of the activity by its field name.
		return ((TextView) getField(game.activity, name)).getText().toString();
	}

	@Test
	public void hitsEarnCoinsAndChoicesReachTheEngineOnTheNextFrame() throws Exception {
		Project project = project();
		// Set before the Game is built, so the texts checked next show values read when the screen
		// was set up.
		project.setCoins(7);
		project.setGolds(3);
		Game game = new Game(480, 800);
		assertEquals("7 3", text(game, "m_coinsText") + " " + text(game, "m_goldsText"));
		SmashDude engine = SmashDudeApplication.getDocument().getApp();
		assertEquals(List.of(480, 800), List.of(getField(engine, "m_width"), getField(engine, "m_height")));

		touch(game.view, MotionEvent.ACTION_DOWN);
		touch(game.view, MotionEvent.ACTION_UP);
		touch(game.view, MotionEvent.ACTION_MOVE);
		// The count reads 9, up from 7, only after two frames have run following the down, up and
		// move.
		game.frame();
		game.frame();
		assertEquals(9, project.getCoins());
		assertEquals("9", text(game, "m_coinsText"));

		project.setMouthImage("SantaDude/Mouth/frownmouth.png");
		project.setCurrentWeapon(project.getWeapons().get(WeaponInfo.WeaponType.Weapon_Holly.type()));
		// Changing face and weapon raises both engine requests at once.
		assertEquals(List.of("changeFace", "changeWeapon"), pending(engine));
		game.frame();
		// After one frame cleared them, a custom weapon raises only changeWeapon again.
		project.setCustomWeapon(new CustomWeaponInfo(FactoryType.Factory_Sticker, "Star", "Me", "{}"));
		assertEquals(List.of("changeWeapon"), pending(engine));
		game.frame();
		assertEquals(List.of(), pending(engine));
	}

	@Test
	public void menuItemsRequestEngineWorkOpenScreensAndResetTheScreen() {
		Game game = new Game(480, 800);
		SmashDude engine = SmashDudeApplication.getDocument().getApp();
		game.activity.findViewById(R.id.fifthButton).performClick();
		Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
		PopupMenu.OnMenuItemClickListener click = shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener();
		// Together, the first three popup items set exactly the cleanWall, cleanDude and
		// resetChains requests.
		for (int i = 0; i < 3; i++) {
			click.onMenuItemClick(menu.getItem(i));
		}
		assertEquals(List.of("cleanWall", "cleanDude", "resetChains"), pending(engine));
		game.frame();
		assertEquals(List.of(), pending(engine));

		// Item 6 must start no screen, while item 4 starts HelpActivity.
		click.onMenuItemClick(menu.getItem(6));
		assertNull(shadowOf(game.activity).getNextStartedActivity());
		click.onMenuItemClick(menu.getItem(4));
		opened(game.activity, HelpActivity.class);

		game.activity.openOptionsMenu();
		// Options item 5 opens the preferences screen, naming AppPreferencesFragment in
		// EXTRA_SHOW_FRAGMENT.
		assertTrue(game.activity.onOptionsItemSelected(shadowOf(game.activity).getOptionsMenu().getItem(5)));
		Intent intent = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(AppPreferencesFragment.class.getName(), intent.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));
		FragmentPreferences settings = Robolectric.buildActivity(FragmentPreferences.class, intent).setup().get();
		AppPreferencesFragment fragment = (AppPreferencesFragment) settings.getFragmentManager().getFragments().get(0);
		fragment.findPreference(settings.getString(R.string.PREF_SANTADUDE_MUTE)).performClick(fragment.getPreferenceScreen());
		// Mute is expected in the document's settings once the game activity gets the preferences
		// result, even a cancelled one.
		shadowOf(game.activity).receiveResult(intent, android.app.Activity.RESULT_CANCELED, null);
		assertTrue(SmashDudeApplication.getDocument().getSettings().smashdudeMute);

		// Item 3 resets the screen: after idle the controller holds a new activity, and the old
		// one is no longer among the project's m_Pcs listeners.
		click.onMenuItemClick(menu.getItem(3));
		idle();
		assertNotSame(game.activity, game.controller.get());
		PropertyChangeSupport listeners = getField(project(), "m_Pcs");
		assertFalse(List.of(listeners.getPropertyChangeListeners()).contains(game.activity));
	}

	@Test
	public void shareWritesTheSurfaceAsJpegAndOpensTheChooser() {
		Game game = new Game(48, 80);
		game.activity.findViewById(R.id.fourthButton).performClick();
		// The click alone starts nothing; the JPEG and the chooser appear only after the next
		// frame.
		assertNull(shadowOf(game.activity).getNextStartedActivity());
		game.frame();
		File jpeg = new File(Environment.getExternalStorageDirectory(), "SantaDude.jpg");
		assertTrue(jpeg.length() > 0);
		Intent chooser = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(game.activity.getString(R.string.share_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " image/jpeg", send.getAction() + " " + send.getType());
		assertEquals(game.activity.getString(R.string.share_description), send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(jpeg), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aCustomWeaponOfEveryFactoryIsAppliedOnTheNextFrameAndFramesWithoutHitsBankNothing() {
		SmashDudeDocument document = SmashDudeApplication.getDocument();
		// Drives the engine without any activity; createApp builds it at 480 by 800.
		document.createApp(480, 800, 0);
		SmashDude engine = document.getApp();
		List<String> events = new ArrayList<String>();
		document.getProject().addPropertyChangeListener(event -> events.add(event.getPropertyName()));
		for (FactoryType factory : FactoryType.values()) {
			// The gun weapon gets settings that are not JSON, so applying them must not throw.
			document.getProject().setCustomWeapon(new CustomWeaponInfo(factory, "W", "Me", factory == FactoryType.Factory_Gun ? "not json" : "{}"));
			engine.RequestChangeWeapon();
			engine.RequestResetChains();
			// One animation step must apply the weapon and the chain reset, leaving no pending
			// request.
			engine.AnimateAndRender(0.016f);
			assertEquals(List.of(), pending(engine));
		}
		idle();
		// After idle no coins event has fired, so frames without touches add no coins.
		assertFalse(events.contains("coins"));
	}
}
