/*
 * Walks the custom weapon screens in Robolectric: the game screen opens ChooseWeaponActivity,
 * which opens ChooseFactoryActivity, then a SmashDudeWeaponActivity factory, then
 * CreateWeaponActivity. Helpers click a view and idle the main looper, follow started intents with
 * Game's start and opened, and hand results back with the request intent. The tests cover editing
 * and picking from the list, the gold price gate on factories with its dialog, each factory's
 * controls, GL preview and hand-off to creation, and storing a new weapon with its gold charge and
 * saved project.
 */
package com.selsalia.santadude;

import static com.selsalia.santadude.Game.*;
import static com.selsalia.santadude.Project.FactoryType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selsalia.common.Document;
import com.selsalia.common.JSONable;
import com.selsalia.santadude.Project.FactoryType;
import com.selsalia.santadude.factory.*;

import java.util.Scanner;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomWeaponJobsTest {
	private Project project;

	@Before
	public void setUp() {
		// Resets Game's shared state before fetching the project, so golds and custom weapons
		// start empty.
		resetStandIns();
		project = project();
	}

	/** The game screen's custom weapon button, then the screen it opens. */
	private ChooseWeaponActivity customWeapons() {
		// Each call builds a fresh game screen, so every chain starts from a new stack of
		// activities.
		SmashDudeAppActivity game = Robolectric.buildActivity(SmashDudeAppActivity.class).setup().get();
		click(game, R.id.thirdButton);
		return start(game, ChooseWeaponActivity.class);
	}

	private ChooseFactoryActivity factories() {
		ChooseWeaponActivity list = customWeapons();
		click(list, R.id.seventhButton);
		return start(list, ChooseFactoryActivity.class);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling runs work the click posted, such as started activities or list refreshes, before
		// any assertion.
		idle();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void result(Activity activity, Activity from, int code) {
		// Uses the intent that started the child as the request intent, so the parent's pending
		// request matches it.
		shadowOf(activity).receiveResult(from.getIntent(), code, null);
		idle();
	}

	@Test
	public void customWeaponsListPickEditAndOpenTheFactories() {
		ChooseWeaponActivity empty = customWeapons();
		// With no custom weapons the placeholder shows and the list is hidden.
		assertTrue(empty.findViewById(R.id.emptylist_layout).isShown());
		assertFalse(empty.findViewById(R.id.chose_weapon_list).isShown());

		CustomWeaponInfo gun = new CustomWeaponInfo(Factory_Gun, "Paint", "Me", "{}");
		CustomWeaponInfo fire = new CustomWeaponInfo(Factory_Fire, "Flame", "You", "{}");
		project.getCustomWeapons().add(gun);
		project.getCustomWeapons().add(fire);
		ChooseWeaponActivity list = customWeapons();
		// Idling lets the ListView lay out its rows.
		idle();
		ListView rows = list.findViewById(R.id.chose_weapon_list);
		assertEquals(2, rows.getChildCount());
		// Rows keep insertion order, so the fire weapon is second.
		assertEquals("Flame", text(rows.getChildAt(1), R.id.weapon_name_text));

		rows.getChildAt(1).findViewById(R.id.weapon_edit_button).performClick();
		CreateWeaponActivity edit = start(list, CreateWeaponActivity.class);
		assertEquals("Flame", text(edit.findViewById(android.R.id.content), R.id.edit_name_text));
		((EditText) edit.findViewById(R.id.edit_name_text)).setText("Blaze");
		((EditText) edit.findViewById(R.id.created_by_text)).setText("Us");
		// The save button writes the new texts into the same CustomWeaponInfo object and finishes
		// the screen.
		click(edit, R.id.firstButton);
		assertTrue(edit.isFinishing());
		assertEquals("Blaze Us", fire.getName() + " " + fire.getCreatedBy());
		// The row shows the edited name after the edit screen returns, here with a cancelled code.
		result(list, edit, Activity.RESULT_CANCELED);
		assertEquals("Blaze", text(rows.getChildAt(1), R.id.weapon_name_text));

		click(list, R.id.seventhButton);
		// An OK result from the factory screen finishes the list too.
		result(list, start(list, ChooseFactoryActivity.class), Activity.RESULT_OK);
		assertTrue(list.isFinishing());

		ChooseWeaponActivity pick = customWeapons();
		idle();
		((ListView) pick.findViewById(R.id.chose_weapon_list)).getChildAt(0).performClick();
		assertSame(gun, project.getCurrentCustomWeapon());
		assertTrue(pick.isFinishing());
	}

	private static void assertOpensFactory(Activity from, FactoryType type) {
		// The FactoryType extra defaults to -1, so a missing extra never matches a real type.
		assertEquals(type.toInt(), opened(from, SmashDudeWeaponActivity.class).getIntExtra("FactoryType", -1));
	}

	@Test
	public void factoriesOpenWhenGoldsCoverThePriceElseTheDialogOffersBothWays() {
		// With 10 golds the fire factory opens directly, while the laser asks through a dialog:
		// positive goes to the gold shop, negative opens the factory anyway.
		project.setGolds(10);
		ChooseFactoryActivity factories = factories();
		assertEquals("10", text(factories.findViewById(android.R.id.content), R.id.goldsText));
		// The gun pro factory is hidden until the app type is SmashDude.
		assertEquals(View.GONE, factories.findViewById(R.id.gunprofactory_layout).getVisibility());

		click(factories, R.id.firefactory_button);
		assertOpensFactory(factories, Factory_Fire);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		click(factories, R.id.laserfactory_button);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		opened(factories, GoldActivity.class);
		click(factories, R.id.laserfactory_button);
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertOpensFactory(factories, Factory_Laser);

		SmashDudeApplication.getDocument().setAppType(Document.App.SmashDude.toInt());
		// 15 golds let the gun pro factory open with no dialog.
		project.setGolds(15);
		ChooseFactoryActivity smash = Robolectric.buildActivity(ChooseFactoryActivity.class).setup().get();
		assertTrue(smash.findViewById(R.id.gunprofactory_layout).isShown());
		click(smash, R.id.gunprofactory_button);
		assertOpensFactory(smash, Factory_GunPro);
	}

	/** Per factory: button, type, panel, a colour or size slider, the weapon's preset field, a page button, its page. */
	private static final Object[][] FACTORIES = {
		{ R.id.electricfactory_button, Factory_Electric, ElectricControls.class, R.id.electric_speed_slider, "m_electricSettings", R.id.electric_energy_button, R.id.electric_energy_layout },
		{ R.id.paintballfactory_button, Factory_Gun, GunControls.class, R.id.gun_red_slider, "m_gunSettings", R.id.gun_settings_button, R.id.gun_settings_layout },
		{ R.id.gunprofactory_button, Factory_GunPro, GunProControls.class, R.id.gunpro_scale_slider, "m_gunproSettings", R.id.gunpro_sounds_button, R.id.gunpro_sounds_layout },
		{ R.id.firefactory_button, Factory_Fire, FireControls.class, R.id.fire_end_red_slider, "m_fireSettings", R.id.fire_end_button, R.id.fire_end_color_layout },
		{ R.id.printfactory_button, Factory_Sticker, StickerControls.class, R.id.sticker_scale_slider, "m_stickerSettings", R.id.sticker_settings_button, R.id.sticker_settings_layout },
		{ R.id.laserfactory_button, Factory_Laser, LaserControls.class, R.id.laser_laser_width_slider, "m_laserSettings", R.id.laser_spark_button, R.id.laser_spark_color_layout } };

	private static String settings(Object controls) throws Exception {
		// getSettings is static, so it is invoked with a null receiver; its JSON is compared
		// before and after a drag.
		return ((JSONable) ((Class<?>) controls).getMethod("getSettings").invoke(null)).toJSONObject().toString();
	}

	private static void drag(Activity screen, int id, int progress) {
		SeekBar slider = screen.findViewById(id);
		slider.setProgress(progress);
		// setProgress does not end tracking, so the listener's stop callback, where controls apply
		// settings, is called by hand.
		shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
	}

	/** The view hands touches to its GL thread. */
	private static void touch(WeaponGLView view, int action) throws Exception {
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, 100, 200, 0));
		// Touches are handled on the GL thread, so m_isDown is polled up to 100 times 20 ms, two
		// seconds, before the final check.
		for (int i = 0; i < 100 && !field(WeaponGLView.class, "m_isDown").get(view).equals(action == MotionEvent.ACTION_DOWN); i++) {
			Thread.sleep(20);
		}
		assertEquals(action == MotionEvent.ACTION_DOWN, field(WeaponGLView.class, "m_isDown").get(view));
	}

	@Test
	public void eachWeaponFactoryEditsAndPreviewsItsWeaponAndOpensCreation() throws Exception {
		SmashDudeDocument document = SmashDudeApplication.getDocument();
		document.setAppType(Document.App.SmashDude.toInt());
		project.setGolds(100);
		ChooseFactoryActivity factories = factories();
		for (Object[] f : FACTORIES) {
			click(factories, (Integer) f[0]);
			SmashDudeWeaponActivity screen = start(factories, SmashDudeWeaponActivity.class);
			// The container with id 654321 holds the factory's control panel as its first child.
			assertTrue(((Class<?>) f[2]).isInstance(((ViewGroup) screen.findViewById(654321)).getChildAt(0)));
			// m_overlayText is static, hence read with a null instance.
			TextView overlay = (TextView) field(SmashDudeWeaponActivity.class, "m_overlayText").get(null);
			assertEquals(screen.getString(R.string.label_loading_text), overlay.getText().toString());

			WeaponGLView view = glView(screen);
			GL10 gl = TestGL.gl();
			SmashDudeWeapon previous = document.getWeapon();
			// Bringing the surface up builds a new weapon for this factory in the document.
			GLSurfaceView.Renderer renderer = surfaceUp(screen, gl, 480, 800);
			SmashDudeWeapon weapon = document.getWeapon();
			assertNotSame(previous, weapon);
			assertEquals(f[1], document.getFactoryType());
			idle();
			// After idling, the overlay moves from the loading text to the tap prompt.
			assertEquals(screen.getString(R.string.label_tap_text), overlay.getText().toString());

			String before = settings(f[2]);
			drag(screen, (Integer) f[3], 77);
			assertNotEquals(before, settings(f[2]));
			// A drag leaves the new settings in the weapon's preset field; the next frame consumes
			// them and clears it.
			assertNotNull(field(SmashDudeWeapon.class, (String) f[4]).get(weapon));
			renderer.onDrawFrame(gl);
			assertNull(field(SmashDudeWeapon.class, (String) f[4]).get(weapon));

			click(screen, (Integer) f[5]);
			// Each factory's page button shows its page.
			assertTrue(screen.findViewById((Integer) f[6]).isShown());
			touch(view, MotionEvent.ACTION_DOWN);
			touch(view, MotionEvent.ACTION_UP);

			click(screen, R.id.create_button);
			Intent create = opened(screen, CreateWeaponActivity.class);
			// The create screen receives activityType 1 and the factory's type.
			assertEquals(1, create.getIntExtra("activityType", 0));
			assertEquals(((FactoryType) f[1]).toInt(), create.getIntExtra("FactoryType", -1));
		}
	}

	@Test
	public void createWeaponStoresTheFactorySettingsWhenGoldsCoverThePriceElseOffersTheGoldShop() throws Exception {
		// 12 golds pay for one weapon at 10, leaving 2; the second attempt below cannot be paid.
		project.setGolds(12);
		ChooseWeaponActivity list = customWeapons();
		click(list, R.id.seventhButton);
		ChooseFactoryActivity factories = start(list, ChooseFactoryActivity.class);
		click(factories, R.id.firefactory_button);
		SmashDudeWeaponActivity factory = start(factories, SmashDudeWeaponActivity.class);
		// Progress 90 on the fire scale slider is stored as scale 0.905.
		drag(factory, R.id.fire_scale_slider, 90);
		click(factory, R.id.create_button);
		CreateWeaponActivity create = start(factory, CreateWeaponActivity.class);
		View screen = create.findViewById(android.R.id.content);
		assertEquals(create.getString(R.string.label_fire_default), text(screen, R.id.edit_name_text));
		assertEquals(create.getString(R.string.label_created_by_default_santa), text(screen, R.id.created_by_text));
		assertEquals("10", text(screen, R.id.create_price));

		click(create, R.id.created_by_clear_button);
		assertEquals("", text(screen, R.id.created_by_text));
		((EditText) create.findViewById(R.id.edit_name_text)).setText("Hot");
		click(create, R.id.create_button);
		CustomWeaponInfo made = project.getCustomWeapons().get(0);
		assertEquals("Hot", made.getName());
		assertEquals(Factory_Fire, made.getFactoryType());
		assertEquals(FireControls.getSettings().toJSONObject().toString(), made.getSettings());
		assertEquals(0.905, new JSONObject(made.getSettings()).getDouble("scale"), 1e-9);
		assertSame(made, project.getCurrentCustomWeapon());
		assertEquals(2, project.getGolds());
		// The project is saved to project.json with the new weapon and the reduced golds.
		try (Scanner saved = new Scanner(create.openFileInput("project.json"))) {
			String json = saved.nextLine();
			assertTrue(json.contains("Hot") && json.contains("\"golds\":2"));
		}
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		assertTrue(create.isFinishing());
		// Each OK result passed back finishes the screen below it, down to the list.
		result(factory, create, Activity.RESULT_OK);
		result(factories, factory, Activity.RESULT_OK);
		result(list, factories, Activity.RESULT_OK);
		assertTrue(factory.isFinishing() && factories.isFinishing() && list.isFinishing());

		// Creating again with 2 golds adds nothing and opens the golds-required dialog, whose
		// neutral button opens the gold shop.
		click(factory, R.id.create_button);
		CreateWeaponActivity poor = start(factory, CreateWeaponActivity.class);
		click(poor, R.id.edit_name_clear_button);
		assertEquals("", text(poor.findViewById(android.R.id.content), R.id.edit_name_text));
		((EditText) poor.findViewById(R.id.edit_name_text)).setText("Cold");
		click(poor, R.id.create_button);
		assertEquals(1, project.getCustomWeapons().size());
		assertEquals(poor.getString(R.string.dialog_goldsrequired_message, "Cold"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickDialog(DialogInterface.BUTTON_NEUTRAL);
		opened(poor, GoldActivity.class);
	}
}
