/*
 * Robolectric tests for shared views: SquareButton sizing in the weapon shop and from parsed XML
 * attributes, AnimatingLinearLayout's show and hide animations with their defaults and overrides,
 * and ScalingLinearLayout fitting its children to the display. setUp resets the billing helper and
 * builds a plain activity that the view tests use as their context. midwayY samples an animation's
 * vertical shift at half its duration, so the in and out animations can be told apart by sign.
 */
package com.selsalia.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalia.common.CommonHelper;
import com.selsalia.santadude.R;
import com.selsalia.santadude.SmashDudeApplication;
import com.selsalia.santadude.WeaponActivity;
import com.selsalia.santadude.WeaponInfo;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.OpenIabHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class LibraryViewsTest {

	/** aapt's compiled form of {@code <b horizontal="false"/>}. */
	private static final String VERTICAL_XML = "AwAIAKwAAAABABwAVAAAAAMAAAAAAAAAAAAAACgAAAAAAAAAAAAAABgAAAAeAAAACgBoAG8AcgBpAHoAbwBuAHQAYQBsAAAAAQBiAAAABQBmAGEAbABzAGUAAAACARAAOAAAAAEAAAD//////////wEAAAAUABQAAQAAAAAAAAD/////AAAAAAIAAAAIAAASAAAAAAMBEAAYAAAAAQAAAP//////////AQAAAA==";

	private Activity activity;

	@Before
	public void setUp() {
		// Runs before any activity is built, so activities that query the billing helper at
		// startup all begin from its reset state.
		OpenIabHelper.reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void weaponShopFindsItsButtonsByNameAndTheyAreSquare() {
		WeaponActivity shop = Robolectric.buildActivity(WeaponActivity.class).setup().get();
		// Takes the first key of the project's weapon map, so the test works with whichever weapon
		// type is listed first.
		int type = SmashDudeApplication.getDocument().getProject().getWeapons().keyAt(0);
		View button = shop.findViewById(WeaponInfo.buttonForWeapon(type));
		assertTrue(button instanceof SquareButton);
		// A positive width proves layout has run, so the equality below is not a trivial 0 == 0.
		assertTrue(button.getWidth() > 0);
		assertEquals(button.getWidth(), button.getHeight());
		// getResId resolves a drawable by name and gives -1 for a name with no resource.
		assertEquals(R.drawable.gold, CommonHelper.getResId("gold", R.drawable.class));
		assertEquals(-1, CommonHelper.getResId("no_such_picture", R.drawable.class));
	}

	@Test
	public void squareButtonTakesItsHeightWhenHorizontalIsFalse() throws Exception {
		// AttributeSet must come from compiled binary XML, so an XmlBlock is built by reflection
		// from the decoded bytes and asked for a parser.
		Object block = ReflectionHelpers.callConstructor(Class.forName("android.content.res.XmlBlock"),
				ClassParameter.from(byte[].class, Base64.decode(VERTICAL_XML, Base64.DEFAULT)));
		XmlPullParser parser = ReflectionHelpers.callInstanceMethod(block, "newParser");
		// Moves the parser onto the element's start tag; only there does it expose that element's
		// attributes to the SquareButton constructor.
		while (parser.next() != XmlPullParser.START_TAG) {
		}
		SquareButton vertical = new SquareButton(activity, (AttributeSet) parser);
		vertical.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
		// Exactly 100 wide and 40 high: with horizontal false the button squares itself to the
		// height, giving 40 by 40 rather than 100 by 100.
		vertical.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY));
		assertEquals(40, vertical.getMeasuredWidth());
		assertEquals(40, vertical.getMeasuredHeight());
		// The 10 set just above has been rewritten to the measured side.
		assertEquals(40, vertical.getLayoutParams().width);
	}

	/** The vertical shift halfway through a panel animation, on a view 10 pixels high. */
	private static float midwayY(Animation animation) {
		// Size and parent size of 10 make any relative translation resolve against 10 pixels, so a
		// full-height slide gives 5 at its midpoint.
		animation.initialize(10, 10, 10, 10);
		animation.setStartTime(0);
		Transformation transformation = new Transformation();
		animation.getTransformation(animation.getDuration() / 2, transformation);
		float[] values = new float[9];
		transformation.getMatrix().getValues(values);
		// MTRANS_Y is the index of the vertical translation in the matrix's nine values.
		return values[Matrix.MTRANS_Y];
	}

	@Test
	public void panelShowsAndHidesWithItsAnimations() {
		AnimatingLinearLayout panel = new AnimatingLinearLayout(activity);
		activity.setContentView(panel);
		panel.setVisibility(View.GONE);
		// Showing a GONE panel makes it visible and starts its in animation, whose midway shift is
		// +5.
		panel.show();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(5f, midwayY(panel.getAnimation()), 0.01f);
		panel.clearAnimation();
		// A second show on an already visible panel starts no animation.
		panel.show();
		assertNull(panel.getAnimation());

		// the out animation plays on a visible panel; its listener hides it
		panel.hide(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				panel.setVisibility(View.GONE);
			}

			public void onAnimationRepeat(Animation animation) {
			}
		});
		Animation out = panel.getAnimation();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Advancing the main looper by a second lets the out animation finish, so its end listener
		// runs and hides the panel.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals(View.GONE, panel.getVisibility());
		// The out animation moves the opposite way, -5 at its midpoint.
		assertEquals(-5f, midwayY(out), 0.01f);
		panel.clearAnimation();
		// Hiding a panel that is already GONE starts no animation.
		panel.hide();
		assertNull(panel.getAnimation());

		panel.show(false, null);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertNull(panel.getAnimation());
		panel.hide(false, null);
		assertEquals(View.GONE, panel.getVisibility());

		// The overrides replace both default animations, here with the platform fade resources.
		panel.overrideDefaultInAnimation(android.R.anim.fade_in);
		panel.overrideDefaultOutAnimation(android.R.anim.fade_out);
		panel.show();
		assertTrue(panel.getAnimation() instanceof AlphaAnimation);
		panel.hide();
		assertTrue(panel.getAnimation() instanceof AlphaAnimation);
	}

	@Test
	public void scalingLayoutFitsTheScreenAboveTheSoftButtonsOnce() {
		// The real display height is set 30 pixels above the usable height, which is the strip the
		// layout must leave free.
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setRealHeight(activity.getResources().getDisplayMetrics().heightPixels + 30);
		ScalingLinearLayout layout = new ScalingLinearLayout(activity);
		TextView child = new TextView(activity);
		child.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10);
		layout.addView(child, new LinearLayout.LayoutParams(100, 50));
		// onFinishInflate records the child's 100x50 size as the base the scale is computed from.
		layout.onFinishInflate(); // as the inflater does: the base size is 100x50
		layout.layout(0, 0, 400, 180);

		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 180, Bitmap.Config.ARGB_8888));
		// Scaling happens in draw, not in layout.
		layout.draw(canvas);
		// 400/100 across, (180-30)/50 down: the smaller ratio, 3
		assertEquals(300, child.getLayoutParams().width);
		assertEquals(150, child.getLayoutParams().height);
		// Text size scales by the same ratio: 10 px becomes 30.
		assertEquals(30f, child.getTextSize(), 0.01f);
		// A second draw must leave sizes alone; scaling again would give 900 wide and 90 px text.
		layout.draw(canvas);
		assertEquals(300, child.getLayoutParams().width);
		assertEquals(30f, child.getTextSize(), 0.01f);
	}
}
