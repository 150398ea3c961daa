/*
 * Holds a fire effect's start and end colors as packed ARGB ints, plus a scale and a height as
 * doubles. The scale and height setters map a 0..100 slider value linearly into each field's
 * min..max range, and the get...Default methods turn the default back into a slider position. The
 * JSON methods save and restore only the four current values; the bounds and defaults stay in
 * code.
 */
package com.selsalia.santadude.factory;

import android.graphics.Color;

import com.selsalia.common.JSONable;

import org.json.JSONException;
import org.json.JSONObject;

public class FireSettings implements JSONable
{
	/**
	 * Bounds and defaults; the current values below start from these, and both the setters and the
	 * default-position getters read them.
	 */
	int m_startColor_default = Color.argb( 255, 51, 140, 255 );
	int m_endColor_default = Color.argb( 255, 76, 255, 0 );
	double m_scale_min = 0.05;
	double m_scale_max = 1.0;
	double m_scale_default = 0.5;
	double m_height_min = 0.02;
	double m_height_max = 1.0;
	double m_height_default = 0.5;

	int    m_startColor = m_startColor_default;
	int    m_endColor = m_endColor_default;
	double m_scale = m_scale_default;
	double m_height = m_height_default;

	@Override
	public JSONObject toJSONObject()
	{
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("startColor", m_startColor);
			jo.put("endColor", m_endColor);
			jo.put("scale", m_scale);
			jo.put("height", m_height);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jo;
	}

	@Override
	public void fromJSONObject( JSONObject jo )
	{
		// No fallback is passed, so a missing key sets a color to 0 and the scale or height to NaN
		// instead of the default. Values read here are not clamped.
		m_startColor = jo.optInt( "startColor" );
		m_endColor = jo.optInt( "endColor" );
		m_scale = jo.optDouble( "scale" );
		m_height = jo.optDouble( "height" );
	}

	public int getStartColor()
	 { return m_startColor; }

	public void setStartColor( int color )
	{ m_startColor = color; }

	public int getEndColor()
	 { return m_endColor; }

	public void setEndColor( int color )
	{ m_endColor = color; }

	public float getScale()
	 { return (float) m_scale; }

	/**
	 * Maps 0..100 progress to a scale and clamps it to the range, e.g. 50 gives 0.05 + 0.5 * 0.95 =
	 * 0.525.
	 */
	public void setScale( int scale )
	 {
		 m_scale = m_scale_min + ( (double) scale / 100.0 ) * ( m_scale_max - m_scale_min );
		 if ( m_scale < m_scale_min ) m_scale = m_scale_min;
		 else if ( m_scale > m_scale_max ) m_scale = m_scale_max;
	 }

	/**
	 * The setter's inverse. With the defaults, ((0.5 - 0.05) * 100) / 0.95 = 47.4, truncated to 47.
	 */
	public int getScaleDefault()
	{ return (int) ( ( ( m_scale_default - m_scale_min ) * 100.0 ) / ( m_scale_max - m_scale_min ) ); }

	public float getHeight()
	{ return (float) m_height; }

	public void setHeight( int height )
	{
		// E.g. 50 gives 0.02 + 0.5 * 0.98 = 0.51; input below 0 clamps to 0.02, and input above
		// 100 clamps to 1.0.
		m_height = m_height_min + ( (double) height / 100.0 ) * ( m_height_max - m_height_min );
		if ( m_height < m_height_min ) m_height = m_height_min;
		else if ( m_height > m_height_max ) m_height = m_height_max;
	}

	/**
	 * With the defaults, ((0.5 - 0.02) * 100) / 0.98 = 48.98, truncated to 48.
	 */
	public int getHeightDefault()
	{ return (int) ( ( ( m_height_default - m_height_min ) * 100.0 ) / ( m_height_max - m_height_min ) ); }

}
