/*
 * Holds a sticker's ARGB color and size factor and converts them to and from JSON; the factor
 * starts at 2.0, and setScale keeps it within 0.1..10.
 */
package com.selsalia.santadude.factory;

import android.graphics.Color;

import com.selsalia.common.JSONable;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerSettings
	implements JSONable
{
	// MEMBERS
	
	int 	m_color_default 		= Color.argb(255, 102, 204, 255);		// a,r,g,b
	double  m_scale_min				= 0.1;									// factor
	double	m_scale_max				= 10.0;									// factor
	double  m_scale_default			= 2.0;									// factor
	
	int 	m_color 				= m_color_default;
	double  m_scale					= m_scale_default;						// factor	
	
	// CREATORS
	
	public StickerSettings()
	{
		
	}
	
	// MANIPULATORS
	
    @Override
    public JSONObject toJSONObject()
    {
    	JSONObject jo = new JSONObject();
    	try
		{
			jo.put("color"		, m_color);
			jo.put("scale"		, m_scale);
		}
    	catch (JSONException e)
		{
			e.printStackTrace();
		}
    	return jo;
    }

    @Override
    public void fromJSONObject(JSONObject jo)
    {
    	// Missing keys give color 0 and scale NaN, and a scale read here is not clamped the way
    	// setScale clamps it.
    	m_color 						= jo.optInt("color");
    	m_scale							= jo.optDouble("scale");
    }
    
	// ACCESSORS	
    
    public int getColor()
	{
		return m_color;
	}
	
	public void setColor(int color)
	{
		m_color = color;
	}
	
	public float getScale()
	{
		return (float) m_scale;
	}
	
	public void setScale(float scale)
	{
		m_scale = scale;
		// For example, 0 becomes 0.1 and 12 becomes 10.0, while values inside the range are kept
		// unchanged.
		if ( m_scale < m_scale_min )
    	{
			m_scale = m_scale_min;
    	}
		else if ( m_scale > m_scale_max )
    	{
			m_scale = m_scale_max;
    	}
	}
	
	public float getScaleDefault()
	{
		return (float) m_scale_default;
	}
	
	public float getScaleMax()
	{
		return (float) m_scale_max;
	}
}
