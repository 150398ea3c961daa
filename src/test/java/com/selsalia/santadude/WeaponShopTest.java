/*
 * Walks the weapon shop from the game screen. A weapon that costs too much brings up the no-coins
 * dialog, coins then buy it, and a second tap equips it and closes the shop. A paid unlock-all
 * marks every weapon bought and hides both unlock buttons.
 */
package com.selsalia.santadude;

import static com.selsalia.santadude.Game.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.OpenIabHelper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WeaponShopTest {

	@Before
	public void setUp() {
		resetStandIns();
	}

	@Test
	public void coinsBuyWeaponsBoughtOnesAreChosenAndPaidUnlockAllUnlocksEvery() throws Exception {
		SmashDudeAppActivity game = gameScreen().get();
		WeaponActivity shop = open(game, R.id.secondButton, WeaponActivity.class);
		// On a fresh project the snowball already shows as unlocked.
		assertEquals(R.drawable.weapon_snowball_unlocked, imageOf(shop.findViewById(R.id.weapon_snowball_button)));

		View naughtyList = shop.findViewById(R.id.weapon_naughtylist_button);
		naughtyList.performClick();
		AlertDialog noCoins = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(shop.getString(R.string.dialog_nocoins_message_santa), shadowOf(noCoins).getMessage().toString());
		// The starting coins are not enough, and dismissing the dialog must leave the naughty list
		// unbought.
		assertFalse(project().getWeapons().get(WeaponInfo.WeaponType.Weapon_NaughtyList.type()).purchased);
		noCoins.dismiss();

		// 70 coins less the 50 the naughty list costs leaves 20, both in the project and in the
		// coins text.
		project().setCoins(70);
		naughtyList.performClick();
		assertEquals(20, project().getCoins());
		assertEquals("20", ((TextView) shop.findViewById(R.id.coinsText)).getText().toString());
		assertTrue(played(R.raw.cashregister));
		assertEquals(R.drawable.weapon_naughtylist_unlocked, imageOf(naughtyList));

		// Tapping a weapon already owned selects it and finishes the shop instead of buying it
		// again.
		naughtyList.performClick();
		assertEquals(WeaponInfo.WeaponType.Weapon_NaughtyList.type(), project().getCurrentWeapon().type);
		assertTrue(shop.isFinishing());

		shop = open(game, R.id.secondButton, WeaponActivity.class);
		OpenIabHelper.setPaid("com.selsalia.santadude.unlockweapons");
		shop.findViewById(R.id.unlockall_button).performClick();
		assertTrue(project().weaponsUnlocked());
		assertEquals(R.drawable.weapon_redtinsel_unlocked, imageOf(shop.findViewById(R.id.weapon_redtinsel_button)));
		assertEquals(View.INVISIBLE, shop.findViewById(R.id.unlockall_button).getVisibility());
		assertEquals(View.INVISIBLE, shop.findViewById(R.id.seventhButton).getVisibility());
		assertTrue(saved().weaponsUnlocked());
	}
}
