/*
 * Checks how SmashDude.ChangeWeapon picks the engine call: a current custom weapon has its JSON
 * settings parsed into its factory's settings type and passed to the matching custom call,
 * unparseable settings make no call, and a plain weapon goes through doChangeWeapon. The
 * RecordingEngine shadow replaces those engine methods and appends one line per call to the static
 * calls list, which the test consumes in order. instrumentedPackages lets Robolectric shadow this
 * app's own class.
 */
package com.selsalia.santadude;

import static com.selsalia.santadude.Project.FactoryType.*;
import static org.junit.Assert.assertEquals;

import com.selsalia.common.JSONable;
import com.selsalia.common.MediaManager;
import com.selsalia.santadude.Project.FactoryType;
import com.selsalia.santadude.factory.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** SmashDude.ChangeWeapon, with the engine's weapon calls recorded by a shadow. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.selsalia", shadows = ChangeWeaponTest.RecordingEngine.class)
public class ChangeWeaponTest {

	/**
	 * Static, so it outlives each test; the test clears it before use.
	 */
	static final List<String> calls = new ArrayList<String>();

	@Implements(SmashDude.class)
	public static class RecordingEngine {
		private static void record(String call, JSONable settings) {
			// Records the call name with the settings' JSON, so the test can compare it with the
			// JSON it stored.
			calls.add(call + " " + settings.toJSONObject());
		}

		@Implementation
		protected void doChangeWeapon(long i, int weaponType, MediaManager m, int d, boolean r) { calls.add("weapon " + weaponType); }

		@Implementation
		protected void doChangeCustomElectricWeapon(long i, ElectricSettings s, MediaManager m, int d, boolean r) { record("electric", s); }

		@Implementation
		protected void doChangeCustomGunWeapon(long i, GunSettings s, MediaManager m, int d, boolean r) { record("gun", s); }

		@Implementation
		protected void doChangeCustomGunProWeapon(long i, GunProSettings s, MediaManager m, int d, boolean r) { record("gunpro", s); }

		@Implementation
		protected void doChangeCustomFireWeapon(long i, FireSettings s, MediaManager m, int d, boolean r) { record("fire", s); }

		@Implementation
		protected void doChangeCustomStickerWeapon(long i, StickerSettings s, MediaManager m, int d, boolean r) { record("sticker", s); }

		@Implementation
		protected void doChangeCustomLaserWeapon(long i, LaserSettings s, MediaManager m, int d, boolean r) { record("laser", s); }
	}

	@Test
	public void changeWeaponHandsTheEngineTheCustomWeaponsFactorySettingsOrThePlainWeapon() {
		calls.clear();
		Project project = SmashDudeApplication.getDocument().getProject();
		// The constructor already changes weapon once, with the project's current weapon.
		SmashDude dude = new SmashDude(480, 800, 0, Project.DudeType.Dude_Santa.toInt());
		assertEquals("weapon " + project.getCurrentWeapon().type, calls.remove(0));

		Object[][] weapons = { { Factory_Electric, "electric", new ElectricSettings() },
				{ Factory_Gun, "gun", new GunSettings() }, { Factory_GunPro, "gunpro", new GunProSettings() },
				{ Factory_Fire, "fire", new FireSettings() }, { Factory_Sticker, "sticker", new StickerSettings() },
				{ Factory_Laser, "laser", new LaserSettings() } };
		for (Object[] w : weapons) {
			// Default settings are turned into JSON and stored; the engine must receive settings
			// that serialise to the same JSON, proving the round trip.
			String json = ((JSONable) w[2]).toJSONObject().toString();
			project.setCustomWeapon(new CustomWeaponInfo((FactoryType) w[0], "W", "M", json));
			dude.ChangeWeapon(false);
			assertEquals(w[1] + " " + json, calls.remove(0));
		}

		project.setCustomWeapon(new CustomWeaponInfo(Factory_Fire, "Broken", "M", "not json"));
		// Settings that are not JSON make no engine call, whatever the flag passed.
		dude.ChangeWeapon(true);
		assertEquals(0, calls.size());
		// After a plain weapon is set, the plain engine call is used instead of the custom weapon
		// stored before.
		project.setCurrentWeapon(new WeaponInfo(WeaponInfo.WeaponType.Weapon_Holly.type(), 100, true));
		dude.ChangeWeapon(false);
		assertEquals("weapon " + WeaponInfo.WeaponType.Weapon_Holly.type(), calls.remove(0));
	}
}
