/*
 * Checks Project's own rules without screens. JSON round trips keep every field, and loading the
 * same JSON twice gives the same state. Saved weapons merge into the default list by type rather
 * than replacing it. Buying, unlocking and removing adverts change the matching state, and the
 * only events fired are noAdvert and one coins event.
 */
package com.selsalia.santadude;

import static org.junit.Assert.*;

import com.selsalia.common.Document.App;
import com.selsalia.santadude.factory.CustomWeaponInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectTest {

	private static final int HOLLY = WeaponInfo.WeaponType.Weapon_Holly.type();
	private static final int RED_TAG = WeaponInfo.WeaponType.Weapon_RedTag.type();
	private static final int UZI = WeaponInfo.WeaponType.Weapon_Uzi.type();

	@Test
	public void jsonRoundTripKeepsEverythingAndSavedWeaponsMergeIntoTheDefaults() throws Exception {
		Project saved = new Project(App.SantaDude);
		saved.setCoins(12);
		saved.setDisplayHelp(false);
		saved.removeAdvert();
		saved.setDudeType(Project.DudeType.Dude_Robot);
		saved.addCustomWeapon(new CustomWeaponInfo(Project.FactoryType.Factory_Laser, "Ray", "Ann", "{}"));
		saved.puchaseWeapon(HOLLY);
		saved.setCurrentWeapon(saved.getWeapons().get(HOLLY));
		String json = saved.toJSONObject().toString();

		Project loaded = new Project(App.SantaDude);
		loaded.fromJSONObject(new JSONObject(json));
		// Loading twice must not duplicate entries; the custom weapon count stays 1.
		loaded.fromJSONObject(new JSONObject(json));
		assertEquals(json, loaded.toJSONObject().toString());
		assertEquals(HOLLY, loaded.getCurrentWeapon().type);
		// Holly is current and no custom weapon is, even though one is stored.
		assertNull(loaded.getCurrentCustomWeapon());
		assertEquals(1, loaded.getCustomWeapons().size());

		JSONObject old = new JSONObject(json);
		// The weapons value here is a string holding a JSON array of JSON strings, a shape
		// fromJSONObject must accept.
		old.remove("displayHelp");
		old.put("weapons", new JSONArray().put(new WeaponInfo(RED_TAG, 7, true).toJSONObject().toString())
				.put(new WeaponInfo(UZI, 1000, false).toJSONObject().toString()).toString());
		Project merged = new Project(App.SantaDude);
		int defaults = merged.getWeapons().size();
		merged.fromJSONObject(old);
		// With displayHelp absent, the loaded project reports false.
		assertFalse(merged.displayHelp());
		// The red tag entry replaces its default; Uzi, which is not among the defaults, is added,
		// giving one more than the defaults.
		assertEquals(defaults + 1, merged.getWeapons().size());
		assertEquals(7, merged.getWeapons().get(RED_TAG).price);
		assertTrue(merged.getWeapons().get(RED_TAG).purchased);
		// Holly is not in this weapons list, so it keeps its unbought default; Uzi keeps its saved
		// false.
		assertFalse(merged.getWeapons().get(HOLLY).purchased || merged.getWeapons().get(UZI).purchased);
	}

	@Test
	public void buyingUnlockingAndRemovingAdverts() {
		Project project = new Project(App.SantaDude);
		List<String> events = new ArrayList<String>();
		project.addPropertyChangeListener(event -> events.add(event.getPropertyName()));
		assertFalse(project.getWeapons().get(RED_TAG).purchased);
		project.puchaseWeapon(RED_TAG);
		assertTrue(project.getWeapons().get(RED_TAG).purchased);
		assertFalse(project.weaponsUnlocked());
		project.unlockAllWeapons();
		assertTrue(project.weaponsUnlocked());
		// Unlocking every weapon adds no Uzi entry.
		assertNull(project.getWeapons().get(UZI));

		assertTrue(project.displayAdvert());
		project.removeAdvert();
		assertFalse(project.displayAdvert());
		project.setCoins(0);
		project.setCoins(5);
		// Buying and unlocking fire no events, and the two setCoins calls together give a single
		// coins event.
		assertEquals(List.of("noAdvert", "coins"), events);
	}
}
