/*
 * Multiplies a view's fixed sizes, margins, padding and text size by one factor, then recurses
 * into every child of a ViewGroup, so one call scales the whole subtree. Nothing records that a
 * tree was scaled, so a second call on the same tree multiplies again.
 */
package com.selsalia.common.ui;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales a view tree: sizes, margins, padding and text sizes are multiplied by one factor.
 */
public class Scale {

	/**
	 * Scales the view, then each of its children one depth further down.
	 */
	public static void scaleViewAndChildren(View root, float scale, int depth) {
		ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
		if (layoutParams != null) {
			// MATCH_PARENT and WRAP_CONTENT are negative and stay as they are.
			if (layoutParams.width > 0) {
				// The int cast truncates, so a width of 15 px at scale 1.5 becomes 22, not 23.
				layoutParams.width = (int) (layoutParams.width * scale);
			}
			if (layoutParams.height > 0) {
				layoutParams.height = (int) (layoutParams.height * scale);
			}
			if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) layoutParams;
				margins.leftMargin = (int) (margins.leftMargin * scale);
				margins.topMargin = (int) (margins.topMargin * scale);
				margins.rightMargin = (int) (margins.rightMargin * scale);
				margins.bottomMargin = (int) (margins.bottomMargin * scale);
			}
		}

		root.setPadding((int) (root.getPaddingLeft() * scale), (int) (root.getPaddingTop() * scale),
				(int) (root.getPaddingRight() * scale), (int) (root.getPaddingBottom() * scale));

		if (root instanceof TextView) {
			TextView textView = (TextView) root;
			// getTextSize returns pixels, so the new size is set in COMPLEX_UNIT_PX to keep it
			// from being converted by density a second time.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
		}

		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				scaleViewAndChildren(group.getChildAt(i), scale, depth + 1);
			}
		}
	}
}
