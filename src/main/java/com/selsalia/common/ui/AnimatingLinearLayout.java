/*
 * A LinearLayout that plays an in animation when shown and an out animation when hidden, loading
 * both in every constructor. The listener-only show and hide act only when isVisible says the
 * state must change; the boolean forms skip that check and can skip the animation.
 */
package com.selsalia.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.selsalia.common.R;

public class AnimatingLinearLayout extends LinearLayout {

	/**
	 * Kept so the override methods can load animations after construction.
	 */
	Context		context;
	
	Animation 	inAnimation;
	Animation 	outAnimation;

	public AnimatingLinearLayout(Context context) {
		super(context);
		this.context = context;
		initAnimations();
	}
	
	public AnimatingLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initAnimations();
	}
    
	public AnimatingLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initAnimations();
	}
	
	private void initAnimations() {

		// Load the default in and out animations.
		inAnimation = AnimationUtils.loadAnimation(context, R.anim.layout_in_bottom_animation);
		outAnimation = AnimationUtils.loadAnimation(context, R.anim.layout_out_top_animation);
	}
		
	public void show() {
		show(null);
	}
	
	/**
	 * A null listener clears any listener left on the shared in animation by an earlier call.
	 */
	public void show(AnimationListener listener) {
		// Show the layout if it is hidden
		if (!isVisible()) {
			show(true, listener);
		}
	}
	
	/**
	 * Visibility becomes VISIBLE right after the animation starts.
	 */
	public void show(boolean animate, AnimationListener listener) {
		if (animate) {
			inAnimation.setAnimationListener(listener);
			startAnimation(inAnimation);
		}
		setVisibility(VISIBLE);
	}
	
	// Hides the layout
	public void hide() {
		hide(null);
	}
	
	public void hide(AnimationListener listener) {
		// Hide the layout if it is visible
		if (isVisible()) {
			hide(true, listener);
		}
	}
	
	public void hide(boolean animate, AnimationListener listener) {
		if (animate) {
			outAnimation.setAnimationListener(listener);
			startAnimation(outAnimation);
		} else {
			setVisibility(GONE);
		}
	}
	/**
	 * INVISIBLE counts as not visible, so show animates from INVISIBLE as well as GONE.
	 */
	public boolean isVisible() {
		return getVisibility()==VISIBLE?true:false;
	}
	
	/**
	 * The new animation takes the listener passed to the next show call.
	 */
	public void overrideDefaultInAnimation(int resId) {
		inAnimation = AnimationUtils.loadAnimation(context, resId);
	}
	
	public void overrideDefaultOutAnimation(int resId) {
		outAnimation = AnimationUtils.loadAnimation(context, resId);
	}
	
}
