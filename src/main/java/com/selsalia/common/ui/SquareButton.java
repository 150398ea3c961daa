/*
 * An image button kept square: it measures with one axis's spec for both axes and writes that size
 * into the other layout dimension.
 */
package com.selsalia.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class SquareButton extends ImageButton{

	private boolean m_horizontal = true;
	public SquareButton(Context context) {
		super(context);
	}
	
	public SquareButton(Context context, AttributeSet attribs) {
		super(context, attribs);
		// Reads the unprefixed horizontal attribute, default true; true copies width to height,
		// false copies height to width.
		m_horizontal = attribs.getAttributeBooleanValue(null, "horizontal", true);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	if (m_horizontal) {
    		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    		getLayoutParams().height = MeasureSpec.getSize(widthMeasureSpec);
    	} else {
    		super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    		getLayoutParams().width = MeasureSpec.getSize(heightMeasureSpec);
    	}
    }
}
