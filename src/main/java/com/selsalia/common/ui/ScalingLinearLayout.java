/*
 * Scales an inflated layout to fit the screen. The size measured after inflation is the design
 * base. The first draw computes one factor from the view's size minus the soft-button bar and
 * passes it to Scale.scaleViewAndChildren, and later draws render normally.
 */
package com.selsalia.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.lang.reflect.Method;

public class ScalingLinearLayout extends LinearLayout {
	boolean alreadyScaled = false;
	int baseHeight;
	int baseWidth;
	float scale;
	int expectedWidth;
	int expectedHeight;
	
	public ScalingLinearLayout(Context context) {
		super(context);
		// Make sure draw() is called so the layout gets scaled
		setWillNotDraw(false);
	}

	public ScalingLinearLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// Make sure draw() is called so the layout gets scaled
		setWillNotDraw(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Records the measured size as the base that draw divides into.
		measure(1000, 1000);
		baseWidth = getMeasuredWidth();
		baseHeight = getMeasuredHeight();
		if (alreadyScaled) {
			Scale.scaleViewAndChildren(this, scale, 0);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight() - getSoftbuttonsbarHeight();
		// The scaling pass skips super.draw, so nothing is drawn on that pass. Example: width 1080
		// over base 540 gives 2, height 1794 over base 1000 gives 1.794, and the smaller, 1.794,
		// keeps both dimensions inside the view.
		if (!alreadyScaled) {
			float wf = (float) w / (float) baseWidth;
			if (alreadyScaled && w != expectedWidth) {
				wf = (float) w / (float) expectedWidth;
			}
			float hf = (float) h / (float) baseHeight;
			if (alreadyScaled && h != expectedHeight) {
				hf = (float) h / (float) expectedHeight;
			}
			scale = Math.min(wf, hf);
			Scale.scaleViewAndChildren(this, scale, 0);
			alreadyScaled = true;
			expectedWidth = w;
			expectedHeight = h;
		} else {
			super.draw(canvas);
		}
	}

	@SuppressLint("NewApi")
	private static int getSoftbuttonsbarHeight() {
		// getRealMetrics is only available with API 17 and +
		DisplayMetrics metrics = new DisplayMetrics();
		int usableHeight = 0;
		int realHeight = 0;
		WindowManager windowManager = (WindowManager) SelsaliaApplication.getDocument().getContext().getSystemService(Context.WINDOW_SERVICE);
		Display d = windowManager.getDefaultDisplay();
		d.getMetrics(metrics);

		usableHeight = metrics.heightPixels;

		if (Build.VERSION.SDK_INT >= 17) {
			d.getRealMetrics(metrics);
			realHeight = metrics.heightPixels;
		} else {
			try {
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				realHeight = (Integer) mGetRawH.invoke(d);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Difference between full and usable display height, for example 1920 minus 1794 gives
		// 126; if the real height could not be read it stays 0 and the result is 0.
		if (realHeight > usableHeight) {
			return realHeight - usableHeight;
		} else {
			return 0;
		}
	}
}
