/*
 * Drives the face picker from the game screen. A face button sets the mouth image and dude type on
 * the shared Project, finishes the picker and raises the engine's m_changeFace request. The robot
 * face asks through a dialog to pay for an unlock: without a paid unlock the positive button
 * changes nothing, and after OpenIabHelper.setPaid the same click unlocks weapons, removes adverts
 * and swaps the picker's buttons to robot images. Picking a face after that makes a robot dude and
 * recreates the game activity.
 */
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

@RunWith(RobolectricTestRunner.class)
public class FaceTest {

	@Before
	public void setUp() {
		resetStandIns();
	}

	@Test
	public void pickedFaceReachesTheEngineAndPaidUnlockOpensRobotFaces() throws Exception {
		// A full Game is built so the engine exists and its private m_changeFace flag can be read.
		Game screen = new Game(480, 800);
		SmashDudeAppActivity game = screen.activity;

		FaceActivity faces = open(game, R.id.firstButton, FaceActivity.class);
		faces.findViewById(R.id.sad_button).performClick();
		assertEquals("SantaDude/Mouth/sadmouth.png", project().getMouthImage());
		assertEquals(Project.DudeType.Dude_Santa, project().getDudeType());
		assertTrue(faces.isFinishing());
		assertEquals(true, field(SmashDude.class, "m_changeFace").get(SmashDudeApplication.getDocument().getApp()));

		// The first pick finished the picker, so a new one is opened from the game screen.
		faces = open(game, R.id.firstButton, FaceActivity.class);
		faces.findViewById(R.id.robotface_button).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// Unpaid: confirming the dialog leaves weapons locked and adverts on.
		assertFalse(project().weaponsUnlocked());
		assertTrue(project().displayAdvert());

		OpenIabHelper.setPaid("com.selsalia.santadude.unlockweapons");
		faces.findViewById(R.id.robotface_button).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(project().weaponsUnlocked());
		assertFalse(project().displayAdvert());
		// After the unlock the sad button shows the red robot mouth, and the stitch button is
		// hidden.
		assertEquals(R.drawable.redrobotmouthbutton, imageOf(faces.findViewById(R.id.sad_button)));
		assertEquals(View.INVISIBLE, faces.findViewById(R.id.stitch_button).getVisibility());

		faces.findViewById(R.id.sad_button).performClick();
		// idle runs the main-looper work the pick posted before the dude type and the recreated
		// activity are checked.
		idle();
		assertEquals(Project.DudeType.Dude_Robot, project().getDudeType());
		assertEquals("RobotDude/Mouth/robotmouthred.png", project().getMouthImage());
		assertNotSame(game, screen.controller.get());
	}
}
