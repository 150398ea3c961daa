/*
 * Unit-checks the factory settings classes and the custom-weapon list. Each settings class maps
 * integer slider progress to a float within a range, clamping progress below 0 or above 100, and
 * every class survives a JSON round trip. CustomWeaponInfo keeps its factory type through JSON and
 * falls back to defaults for bare entries. WeaponAdapter reuses a row view, and clicks on it
 * report the row it shows last, to every listener.
 */
package com.selsalia.santadude;

import static com.selsalia.santadude.Project.FactoryType.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selsalia.common.JSONable;
import com.selsalia.santadude.Project.FactoryType;
import com.selsalia.santadude.factory.*;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FactoryRulesTest {

	/** Edited settings come back whole from their JSON (fresh ones show they were edited). */
	private static void assertRoundTrip(JSONable edited, JSONable fresh) throws Exception {
		// Comparing with a fresh object first proves the edits changed the JSON, so the equality
		// below is not trivially true.
		String json = edited.toJSONObject().toString();
		assertNotEquals(json, fresh.toJSONObject().toString());
		// Loading into the fresh object and writing it again must reproduce the edited string
		// exactly.
		fresh.fromJSONObject(new JSONObject(json));
		assertEquals(json, fresh.toJSONObject().toString());
	}

	private static void assertFloats(float[] expected, float... actual) {
		assertArrayEquals(expected, actual, 1e-6f);
	}

	@Test
	public void electricAndLaserSlidersMapClampAndRoundTrip() throws Exception {
		ElectricSettings electric = new ElectricSettings();
		// These are default slider positions, not the float values the getters return.
		assertArrayEquals(new int[] { 21, 0, 50, 60 }, new int[] { electric.getStartWidthDefault(),
				electric.getEndWidthDefault(), electric.getArcSizeDefault(), electric.getSpeedDefault() });
		electric.setStartWidth(20);
		// Progress -10 clamps to the minimum, 0.05, which is also what end width's default
		// progress 0 gives.
		electric.setEndWidth(-10);
		electric.setArcSize(30);
		// Progress 150 clamps to the maximum, so speed reads 1.
		electric.setSpeed(150);
		// Start width 20 gives 0.24, one step of 0.0095 below the 0.25 that default progress 21 is
		// checked against in the default test.
		assertFloats(new float[] { 0.24f, 0.05f, 0.3f, 1f }, electric.getStartWidth(), electric.getEndWidth(), electric.getArcSize(), electric.getSpeed());
		electric.setSound(ElectricSettings.ElectricSound.ElectricSound_Crackle);
		electric.setFlash(true);
		assertRoundTrip(electric, new ElectricSettings());

		LaserSettings laser = new LaserSettings();
		assertArrayEquals(new int[] { 20, 14 }, new int[] { laser.getSparkScaleDefault(), laser.getLaserWidthDefault() });
		laser.setSparkScale(50);
		// Spark values run from 0.5 to 3 in steps of 0.025: 50 gives 0.5 + 50 × 0.025 = 1.75, -50
		// clamps to 0.5, and 100 gives 3.
		laser.setSparkAmount(-50);
		laser.setSparkRange(100);
		laser.setLaserWidth(25);
		assertFloats(new float[] { 1.75f, 0.5f, 3f, 1.375f }, laser.getSparkScale(), laser.getSparkAmount(), laser.getSparkRange(), laser.getLaserWidth());
		assertRoundTrip(laser, new LaserSettings());
	}

	@Test
	public void gunAndGunProSlidersMapClampAndRoundTrip() throws Exception {
		GunSettings gun = new GunSettings();
		gun.setSplashSize(50);
		gun.setBulletSize(100);
		gun.setColorJitter(30);
		// Splash and bullet size run to 0.2 at 100 in steps of 0.0018, so 50 gives 0.2 − 50 ×
		// 0.0018 = 0.11.
		assertFloats(new float[] { 0.11f, 0.2f, 0.3f }, gun.getSplashSize(), gun.getBulletSize(), gun.getColorJitter());
		gun.setAutomatic(true);
		assertRoundTrip(gun, new GunSettings());

		GunProSettings pro = new GunProSettings();
		assertEquals(16, pro.getScaleDefault());
		pro.setScale(0);
		float low = pro.getScale();
		pro.setScale(100);
		float high = pro.getScale();
		pro.setScale(50);
		// Gun pro scale goes linearly from 0.5 at 0 to 2 at 100, so 50 lands halfway at 1.25.
		assertFloats(new float[] { 0.5f, 2f, 1.25f }, low, high, pro.getScale());
		assertRoundTrip(pro, new GunProSettings());
	}

	@Test
	public void fireAndStickerSlidersMapClampAndRoundTrip() throws Exception {
		FireSettings fire = new FireSettings();
		fire.setScale(50);
		fire.setHeight(-5);
		float scale = fire.getScale();
		fire.setScale(100);
		// Fire scale reaches 1 at 100 in steps of 0.0095, so 50 gives 1 − 0.475 = 0.525; height -5
		// clamps to its minimum 0.02.
		assertFloats(new float[] { 0.525f, 1f, 0.02f }, scale, fire.getScale(), fire.getHeight());
		assertRoundTrip(fire, new FireSettings());

		StickerSettings sticker = new StickerSettings();
		sticker.setScale(0);
		float low = sticker.getScale();
		sticker.setScale(20);
		// Sticker's default and maximum are floats, 2 and 10. Progress 0 gives 0.1 and progress 20
		// already gives the maximum, 10.
		assertFloats(new float[] { 2f, 10f, 0.1f, 10f }, sticker.getScaleDefault(), sticker.getScaleMax(), low, sticker.getScale());
		assertRoundTrip(sticker, new StickerSettings());
	}

	/** A slider released where its default progress put it gives back the default, within one step. */
	@Test
	public void eachSliderAtItsDefaultProgressGivesBackTheDefault() {
		// Each setter gets its own default progress. Integer progress cannot always hit the stated
		// default exactly, so one step is allowed: gun pro 0.5 + 16 × 0.015 = 0.74 against 0.75.
		ElectricSettings electric = new ElectricSettings();
		electric.setStartWidth(electric.getStartWidthDefault());
		electric.setEndWidth(electric.getEndWidthDefault());
		LaserSettings laser = new LaserSettings();
		laser.setSparkScale(laser.getSparkScaleDefault());
		laser.setSparkAmount(laser.getSparkAmountDefault());
		laser.setSparkRange(laser.getSparkRangeDefault());
		laser.setLaserWidth(laser.getLaserWidthDefault());
		GunSettings gun = new GunSettings();
		gun.setSplashSize(gun.getSplashSizeDefault());
		gun.setBulletSize(gun.getBulletSizeDefault());
		GunProSettings pro = new GunProSettings();
		pro.setScale(pro.getScaleDefault());
		FireSettings fire = new FireSettings();
		fire.setScale(fire.getScaleDefault());
		fire.setHeight(fire.getHeightDefault());
		float[][] cases = { // default, one step ((max - min) / 100), value
			{ 0.25f, 0.0095f, electric.getStartWidth() }, { 0.05f, 0.0095f, electric.getEndWidth() },
			{ 1f, 0.025f, laser.getSparkScale() }, { 1f, 0.025f, laser.getSparkAmount() },
			{ 1f, 0.025f, laser.getSparkRange() }, { 1f, 0.035f, laser.getLaserWidth() },
			{ 0.1f, 0.0018f, gun.getSplashSize() }, { 0.1f, 0.0018f, gun.getBulletSize() },
			{ 0.75f, 0.015f, pro.getScale() }, { 0.5f, 0.0095f, fire.getScale() }, { 0.5f, 0.0098f, fire.getHeight() } };
		for (float[] c : cases) {
			// Arguments are expected default, actual value, and the one-step tolerance.
			assertEquals(c[0], c[2], c[1]);
		}
	}

	@Test
	public void customWeaponInfoKeepsEveryFactoryTypeThroughJson() throws Exception {
		for (FactoryType type : FactoryType.values()) {
			// Every enum value is written and read back, so each stored type must map back to the
			// same FactoryType.
			String json = new CustomWeaponInfo(type, "Name " + type, "Maker", "{\"scale\":0.5}").toJSONObject().toString();
			CustomWeaponInfo copy = new CustomWeaponInfo();
			copy.fromJSONObject(new JSONObject(json));
			assertEquals(type, copy.getFactoryType());
			assertEquals(json, copy.toJSONObject().toString());
		}
		CustomWeaponInfo bare = new CustomWeaponInfo();
		// An entry holding only a name falls back to the electric factory and an empty settings
		// string.
		bare.fromJSONObject(new JSONObject("{\"name\":\"Old\"}"));
		assertEquals(Factory_Electric, bare.getFactoryType());
		assertEquals("", bare.getSettings());
	}

	@Test
	public void weaponAdapterReportsTheRowItShowsForNameAndEditClicks() {
		List<CustomWeaponInfo> weapons = new ArrayList<CustomWeaponInfo>();
		weapons.add(new CustomWeaponInfo(Factory_Gun, "First", "A", "{}"));
		weapons.add(new CustomWeaponInfo(Factory_Fire, "Second", "B", "{}"));
		WeaponAdapter adapter = new WeaponAdapter(RuntimeEnvironment.getApplication(), weapons);
		final List<String> calls = new ArrayList<String>();
		// Two listeners are added; the expected call list shows they are called newest first.
		for (final String tag : new String[] { "one", "two" }) {
			adapter.addListener(new WeaponAdapter.WeaponAdapterListener() {
				public void onClickEdit(CustomWeaponInfo item, int position) {
					calls.add(tag + " edit " + item.getName() + " " + position);
				}

				public void onClickName(CustomWeaponInfo item, int position) {
					calls.add(tag + " name " + item.getName() + " " + position);
				}
			});
		}
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View row = adapter.getView(0, null, parent);
		// Row 1 must reuse the view made for row 0, so the handlers on that view have to report
		// what it shows now: Second at position 1.
		assertEquals(row, adapter.getView(1, row, parent));
		row.findViewById(R.id.weapon_edit_button).performClick();
		row.performClick();
		assertEquals("Second", ((TextView) row.findViewById(R.id.weapon_name_text)).getText().toString());
		// Each click reaches both listeners, "two" before "one"; the edit button and the row click
		// each fire once.
		assertEquals("[two edit Second 1, one edit Second 1, two name Second 1, one name Second 1]", calls.toString());
	}
}
