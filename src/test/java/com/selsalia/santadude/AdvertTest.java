/*
 * Tests the advert banner and the purchase that removes it on the game screen, using Game's static
 * helpers to build the screen, read the live and saved project and reach private fields. Purchases
 * are arranged through OpenIabHelper before the click or before the screen starts, and the test
 * checks the banner, the project flag and the saved copy.
 */
package com.selsalia.santadude;

import static com.selsalia.santadude.Game.*;
import static org.junit.Assert.*;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.OpenIabHelper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdvertTest {

	@Before
	public void setUp() {
		// Resets the shared helpers so no purchase or project state carries over between tests.
		resetStandIns();
	}

	@Test
	public void paidRemovalTakesTheBannerAwayAndThenTheButtonSaysSo() throws Exception {
		ActivityController<SmashDudeAppActivity> controller = gameScreen();
		SmashDudeAppActivity game = controller.get();
		View banner = banner(game);
		View removeAdverts = game.findViewById(R.id.seventhButton);
		// Without a payment in place, the click leaves adverts on and the banner showing.
		removeAdverts.performClick();
		assertTrue(project().displayAdvert());
		assertTrue(banner.isShown());

		// With the purchase paid, the same click drops the flag, detaches the banner and saves the
		// change.
		OpenIabHelper.setPaid("com.selsalia.santadude.noadvert");
		removeAdverts.performClick();
		assertFalse(project().displayAdvert());
		assertNull(banner.getParent());
		assertFalse(saved().displayAdvert());

		// After pause and resume the button only reports that adverts are already removed.
		controller.pause().resume();
		removeAdverts.performClick();
		assertEquals(game.getString(R.string.toast_advert_removed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ownedNoAdvertAtStartRemovesAdvertsOnly() throws Exception {
		// An owned no-advert item found at startup means no banner is created, and weapons stay
		// locked.
		OpenIabHelper.setOwned("com.selsalia.santadude.noadvert");
		assertNull(banner(gameScreen().get()));
		assertFalse(saved().displayAdvert());
		assertFalse(saved().weaponsUnlocked());
	}

	@Test
	public void ownedUnlockWeaponsAtStartRemovesAdvertsAndUnlocksWeapons() throws Exception {
		// The weapon unlock also counts as advert removal.
		OpenIabHelper.setOwned("com.selsalia.santadude.unlockweapons");
		assertNull(banner(gameScreen().get()));
		assertFalse(saved().displayAdvert());
		assertTrue(saved().weaponsUnlocked());
	}

	@Test
	public void moreAppsWithoutChartboostIdsSaysNoAdvert() {
		SmashDudeAppActivity game = gameScreen().get();
		// With no ids configured, the more-apps button shows the failure toast.
		game.findViewById(R.id.sixthButton).performClick();
		assertEquals(game.getString(R.string.toast_showmoreapps_fail), ShadowToast.getTextOfLatestToast());
	}

	private static View banner(SmashDudeAppActivity game) throws Exception {
		// m_banner is read by reflection; it is null when no banner was made.
		return (View) field(SmashDudeAppActivity.class, "m_banner").get(game);
	}
}
