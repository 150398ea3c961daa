/*
 * Opens the gold shop from the custom-weapon chooser and buys each pack in turn. Each pack's
 * product id is com.selsalia.santadude plus its name, and OpenIabHelper supplies the price shown
 * for it. A click on a pack not marked paid adds nothing. Once setPaid marks it, a click adds its
 * golds, saves them and turns adverts off.
 */
package com.selsalia.santadude;

import static com.selsalia.santadude.Game.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.OpenIabHelper;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoldShopTest {

	private static final String[] PACKS = { "goldmine", "vaultofgold", "crateofgold", "boxofgold", "bagofgold" };
	/**
	 * Pairs with PACKS by index: goldmine adds 1500 and bagofgold 15.
	 */
	private static final int[] GOLDS = { 1500, 500, 100, 50, 15 };

	@Before
	public void setUp() {
		resetStandIns();
	}

	@Test
	public void shopShowsStorePricesAndEachPaidPackAddsItsGolds() throws Exception {
		for (int i = 0; i < PACKS.length; i++) {
			// Distinct prices, $0.99 to $4.99 by index, prove each row shows its own pack's price.
			OpenIabHelper.setPrice("com.selsalia.santadude." + PACKS[i], "$" + i + ".99");
		}
		ChooseWeaponActivity customWeapons = open(gameScreen().get(), R.id.thirdButton, ChooseWeaponActivity.class);
		GoldActivity shop = open(customWeapons, R.id.create_buy_gold_button, GoldActivity.class);

		// Before any setPaid, a buy click adds no golds and leaves adverts on.
		shop.findViewById(R.id.goldmine_buy_button).performClick();
		assertEquals(0, project().getGolds());
		assertTrue(project().displayAdvert());

		int golds = 0;
		for (int i = 0; i < PACKS.length; i++) {
			assertEquals("$" + i + ".99", ((TextView) view(shop, PACKS[i] + "_price")).getText().toString());
			OpenIabHelper.setPaid("com.selsalia.santadude." + PACKS[i]);
			view(shop, PACKS[i] + "_buy_button").performClick();
			// The totals build up to 1500, 2000, 2100, 2150 and finally 2165 golds.
			golds += GOLDS[i];
			assertEquals(golds, project().getGolds());
			assertEquals(golds, saved().getGolds());
			assertFalse(saved().displayAdvert());
		}
		assertEquals(String.valueOf(golds), ((TextView) shop.findViewById(R.id.goldsText)).getText().toString());
	}

	private static View view(Activity shop, String id) {
		// Resolves ids by name, <pack>_price and <pack>_buy_button, so one loop covers every pack.
		return shop.findViewById(shop.getResources().getIdentifier(id, "id", shop.getPackageName()));
	}
}
