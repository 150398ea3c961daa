package com.selsalia.santadude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsHelpWhoseBackArrowOpensTheGameScreen() {
		SmashDudeMainActivity launcher = Robolectric.buildActivity(SmashDudeMainActivity.class).setup().get();
		Intent help = shadowOf(launcher).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		assertTrue(help.getBooleanExtra("firstDisplay", false));
		assertTrue(launcher.isFinishing());

		HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		helpActivity.findViewById(R.id.firstButton).performClick();
		assertFalse(SmashDudeApplication.getDocument().getProject().displayHelp());
		Intent game = shadowOf(helpActivity).getNextStartedActivity();
		assertEquals(SmashDudeAppActivity.class.getName(), game.getComponent().getClassName());

		ActivityController<SmashDudeAppActivity> gameScreen = Robolectric.buildActivity(SmashDudeAppActivity.class, game).setup();
		assertTrue(gameScreen.get().findViewById(R.id.seventhButton).isShown());
	}
}
