/*
 * Runs the unlock rules for SantaDude and SmashDude: weaponsUnlocked turns true only when the last
 * weapon of the list is bought, and unlockAllWeapons marks every entry without adding any. A
 * Retrofit project counts as unlocked from the start.
 */
package com.selsalia.santadude;

import static org.junit.Assert.*;

import android.util.SparseArray;

import com.selsalia.common.Document;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Unlock-all and weaponsUnlocked work over the app type's own weapon list. */
@RunWith(RobolectricTestRunner.class)
public class UnlockRulesTest {

	@Test
	public void weaponsAreUnlockedOnlyWhenEveryWeaponOfTheListIsBought() {
		for (Document.App type : new Document.App[] { Document.App.SantaDude, Document.App.SmashDude }) {
			Project project = new Project(type);
			SparseArray<WeaponInfo> weapons = project.getWeapons();
			assertFalse(project.weaponsUnlocked());
			// Buys every entry but the last by index. With n weapons, one stays unbought, so the
			// project must still report locked.
			for (int i = 0; i < weapons.size() - 1; i++) {
				project.puchaseWeapon(weapons.keyAt(i));
			}
			assertFalse(type.name(), project.weaponsUnlocked());
			project.puchaseWeapon(weapons.keyAt(weapons.size() - 1));
			assertTrue(type.name(), project.weaponsUnlocked());
		}
		// A Retrofit project reports unlocked with no purchase at all.
		assertTrue(new Project(Document.App.Retrofit).weaponsUnlocked());
	}

	@Test
	public void unlockAllBuysEveryWeaponOfTheListAndAddsNone() {
		for (Document.App type : new Document.App[] { Document.App.SantaDude, Document.App.SmashDude }) {
			Project project = new Project(type);
			int count = project.getWeapons().size();
			project.unlockAllWeapons();
			// An unchanged size shows that unlockAllWeapons only marks existing keys and puts no
			// new ones.
			assertEquals(count, project.getWeapons().size());
			for (int i = 0; i < count; i++) {
				assertTrue(type.name() + " " + project.getWeapons().keyAt(i), project.getWeapons().valueAt(i).purchased);
			}
			assertTrue(project.weaponsUnlocked());
		}
	}
}
