/*
 * Checks the edges of the shops' price checks: one coin or gold under the price shows a refusal
 * dialog and changes nothing, while exactly the price buys and leaves zero. The weapon shop spends
 * coins. The factory list and the create screen each compare golds with the fire factory's price,
 * and creating takes it.
 */
package com.selsalia.santadude;

import static com.selsalia.santadude.Game.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Coins against a weapon's price, golds against a factory's price: enough is exactly the price. */
@RunWith(RobolectricTestRunner.class)
public class PriceCheckTest {

	@Before
	public void setUp() {
		resetStandIns();
	}

	@Test
	public void coinsOneShortAskAndExactlyThePriceBuys() throws Exception {
		WeaponActivity shop = open(gameScreen().get(), R.id.secondButton, WeaponActivity.class);
		WeaponInfo redCandyCane = project().getWeapons().get(WeaponInfo.WeaponType.Weapon_RedCandyCane.type());
		// One coin short: the weapon must stay unbought and the coins untouched.
		project().setCoins(redCandyCane.price - 1);
		shop.findViewById(R.id.weapon_redcandycane_button).performClick();
		AlertDialog noCoins = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(shop.getString(R.string.dialog_nocoins_title), shadowOf(noCoins).getTitle().toString());
		noCoins.dismiss();
		assertFalse(redCandyCane.purchased);
		assertEquals(redCandyCane.price - 1, project().getCoins());

		project().setCoins(redCandyCane.price);
		shop.findViewById(R.id.weapon_redcandycane_button).performClick();
		// The same dialog object means no new dialog appeared when the coins matched the price
		// exactly.
		assertSame(noCoins, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(redCandyCane.purchased);
		// Exactly the price buys and leaves 0 coins.
		assertEquals(0, project().getCoins());
	}

	@Test
	public void goldsOneShortAskAndExactlyThePriceOpensTheFactoryAndCreates() throws Exception {
		ChooseWeaponActivity customWeapons = open(gameScreen().get(), R.id.thirdButton, ChooseWeaponActivity.class);
		ChooseFactoryActivity factories = open(customWeapons, R.id.seventhButton, ChooseFactoryActivity.class);
		// The price is read from the project, so the test follows whatever the fire factory costs.
		int price = project().getFactoryPrice(Project.FactoryType.Factory_Fire);
		project().setGolds(price - 1);
		factories.findViewById(R.id.firefactory_button).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// When golds fall short, no factory screen starts.
		assertNull(shadowOf(factories).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		project().setGolds(price);
		SmashDudeWeaponActivity factory = open(factories, R.id.firefactory_button, SmashDudeWeaponActivity.class);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		CreateWeaponActivity create = open(factory, R.id.create_button, CreateWeaponActivity.class);

		// The create screen checks again: one gold short refuses and adds no weapon.
		project().setGolds(price - 1);
		create.findViewById(R.id.create_button).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(project().getCustomWeapons().isEmpty());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		project().setGolds(price);
		create.findViewById(R.id.create_button).performClick();
		assertEquals(1, project().getCustomWeapons().size());
		// Creating spends the full price, leaving 0 golds.
		assertEquals(0, project().getGolds());
	}
}
