/*
 * Walks from the game screen through the custom-weapon chooser, the factory list, one factory and
 * its create screen, clicking each screen's earn-gold button. With no video available a click only
 * shows the fail toast and leaves golds alone. After AdColony.setVideoAvailable(20) a click adds
 * 20 golds, both in memory and in the saved project file, so the expected total grows by 20 per
 * screen: 0, 20, 40.
 */
package com.selsalia.santadude;

import static com.selsalia.santadude.Game.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.jirbo.adcolony.AdColony;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EarnGoldTest {

	@Before
	public void setUp() {
		resetStandIns();
	}

	@Test
	public void earnButtonsTellWhenNoVideoAndAddAWatchedVideosReward() throws Exception {
		ChooseWeaponActivity customWeapons = open(gameScreen().get(), R.id.thirdButton, ChooseWeaponActivity.class);
		ChooseFactoryActivity factories = open(customWeapons, R.id.seventhButton, ChooseFactoryActivity.class);
		earn(customWeapons, 0);
		earn(factories, 20);
		SmashDudeWeaponActivity factory = open(factories, R.id.electricfactory_button, SmashDudeWeaponActivity.class);
		earn(open(factory, R.id.create_button, CreateWeaponActivity.class), 40);
	}

	/**
	 * golds is the total the previous screens left behind; the first click on this screen must not
	 * change it.
	 */
	private static void earn(Activity screen, int golds) throws Exception {
		// Clearing earlier toasts makes the next check see only the toast from this click.
		ShadowToast.reset();
		screen.findViewById(R.id.create_earn_gold_button).performClick();
		assertEquals(screen.getString(R.string.toast_showmoreapps_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(golds, project().getGolds());

		AdColony.setVideoAvailable(20);
		screen.findViewById(R.id.create_earn_gold_button).performClick();
		assertEquals(golds + 20, project().getGolds());
		// saved() reads project.json back from disk, so this proves the reward was also written,
		// not just held in memory.
		assertEquals(golds + 20, saved().getGolds());
	}
}
