/*
 * Checks start-up routing and that game state survives an app restart. The first test follows the
 * intent each screen starts: launcher, help, then the game screen. After a restart the launcher
 * goes straight to the game. The second test fills the Project, stops a Game's controller and
 * compares a freshly loaded Project field by field.
 */
package com.selsalia.santadude;

import static com.selsalia.santadude.Game.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.selsalia.santadude.WeaponInfo.WeaponType;
import com.selsalia.santadude.factory.CustomWeaponInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsHelpWhoseBackArrowOpensTheGameScreenAndLaterStartsSkipHelp() {
		SmashDudeMainActivity launcher = Robolectric.buildActivity(SmashDudeMainActivity.class).setup().get();
		Intent help = opened(launcher, HelpActivity.class);
		// On a first start the launcher asks help for its first display and finishes itself, so it
		// is not left behind help.
		assertTrue(help.getBooleanExtra("firstDisplay", false));
		assertTrue(launcher.isFinishing());

		HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		helpActivity.findViewById(R.id.firstButton).performClick();
		// The back arrow clears the help flag before it opens the game, and that cleared flag is
		// what lets the later start skip help.
		assertFalse(project().displayHelp());
		opened(helpActivity, SmashDudeAppActivity.class);

		// The cleared help flag must outlast the restart, since the next launcher opens the game
		// screen directly.
		restartApp();
		SmashDudeMainActivity later = Robolectric.buildActivity(SmashDudeMainActivity.class).setup().get();
		Intent straight = opened(later, SmashDudeAppActivity.class);

		ActivityController<SmashDudeAppActivity> gameScreen = Robolectric.buildActivity(SmashDudeAppActivity.class, straight).setup();
		assertTrue(gameScreen.get().findViewById(R.id.seventhButton).isShown());
	}

	@Test
	public void whatTheGameScreenSavesOnStopSurvivesARestart() {
		Project project = project();
		project.setDudeType(Project.DudeType.Dude_Robot);
		Game game = new Game(480, 800);
		project.setCoins(120);
		project.setGolds(40);
		project.addCustomWeapon(new CustomWeaponInfo(Project.FactoryType.Factory_Fire, "Torch", "Me", "{\"a\":1}"));
		project.puchaseWeapon(WeaponType.Weapon_Holly.type());
		project.setCurrentWeapon(project.getWeapons().get(WeaponType.Weapon_Holly.type()));
		project.setMouthImage("SantaDude/Mouth/robotmouth.png");
		project.removeAdvert();
		// The test calls no save itself, so the restored values below can only come from what the
		// game screen writes during pause and stop.
		game.controller.pause().stop();

		Project restored = restartApp().getProject();
		assertEquals(120, restored.getCoins());
		assertEquals(40, restored.getGolds());
		assertFalse(restored.displayHelp() || restored.displayAdvert());
		assertEquals(Project.DudeType.Dude_Robot, restored.getDudeType());
		assertEquals("SantaDude/Mouth/robotmouth.png", restored.getMouthImage());
		assertEquals(WeaponType.Weapon_Holly.type(), restored.getCurrentWeapon().type);
		assertTrue(restored.getWeapons().get(WeaponType.Weapon_Holly.type()).purchased);
		// A weapon never bought must come back unbought, so the restore cannot simply mark every
		// weapon purchased.
		assertFalse(restored.getWeapons().get(WeaponType.Weapon_RedTag.type()).purchased);
		assertEquals(1, restored.getCustomWeapons().size());
		CustomWeaponInfo custom = restored.getCustomWeapon(0);
		assertEquals(Project.FactoryType.Factory_Fire, custom.getFactoryType());
		// Name, author and settings are joined with spaces, so one assert checks all three,
		// escaped JSON quotes included.
		assertEquals("Torch Me {\"a\":1}", custom.getName() + " " + custom.getCreatedBy() + " " + custom.getSettings());
	}
}
