package com.selsalia.santadude;

import static com.selsalia.santadude.Game.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.OpenIabHelper;
import org.robolectric.RobolectricTestRunner;

/** Billing results: a failed purchase changes nothing, an already owned one counts as bought. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseResultTest {

	@Before
	public void setUp() {
		resetStandIns();
	}

	@Test
	public void unpaidUnlockChangesNothingAndOwnedUnlocksTheShop() throws Exception {
		WeaponActivity shop = open(gameScreen().get(), R.id.secondButton, WeaponActivity.class);
		shop.findViewById(R.id.weapon_redtinsel_button).performClick();
		// Nothing is owned yet, so confirming this dialog gives a failed purchase, and both flags
		// must stay as they were.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertFalse(project().weaponsUnlocked());
		assertTrue(project().displayAdvert());

		OpenIabHelper.setOwned("com.selsalia.santadude.unlockweapons");
		// The unlock sku is now owned, so this button's purchase must count as bought.
		shop.findViewById(R.id.seventhButton).performClick();
		assertTrue(project().weaponsUnlocked());
		assertFalse(project().displayAdvert());
		// The shop hides this button once weapons are unlocked.
		assertEquals(View.INVISIBLE, shop.findViewById(R.id.seventhButton).getVisibility());
		assertTrue(saved().weaponsUnlocked());
	}

	@Test
	public void ownedNoAdvertAndUnlockCountAsBoughtOnTheGameAndFaceScreens() throws Exception {
		SmashDudeAppActivity game = gameScreen().get();
		OpenIabHelper.setOwned("com.selsalia.santadude.noadvert");
		game.findViewById(R.id.seventhButton).performClick();
		assertFalse(project().displayAdvert());
		assertFalse(saved().displayAdvert());
		// Owning only the no-advert sku must leave weapons locked.
		assertFalse(project().weaponsUnlocked());

		OpenIabHelper.setOwned("com.selsalia.santadude.unlockweapons");
		FaceActivity faces = open(game, R.id.firstButton, FaceActivity.class);
		faces.findViewById(R.id.robotface_button).performClick();
		// Confirming here meets the already owned unlock sku, which must count as bought from the
		// face screen too.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(project().weaponsUnlocked());
		// After the unlock, the smiley button must show the green robot mouth image.
		assertEquals(R.drawable.greenrobotmouthbutton, imageOf(faces.findViewById(R.id.smiley_button)));
	}
}
