/*
 * Holds one laser's look and sound (two packed ARGB colors, four size factors and a sound code),
 * each starting at its default, and converts them to and from JSON. Each size factor is set from
 * integer slider progress, nominally 0..100, which is mapped linearly onto that factor's min..max
 * range and then clamped. The matching Default getters run the mapping in reverse to give the
 * progress that reproduces the default. Getters return the factors as floats.
 */
package com.selsalia.santadude.factory;

import android.graphics.Color;

import com.selsalia.common.JSONable;

import org.json.JSONException;
import org.json.JSONObject;

public class LaserSettings
	implements JSONable
{
	// ENUMS
	
	public static enum LaserSound
	{
		LaserSound_Zap(0),
		LaserSound_Buzz(1),
		LaserSound_Hum(2),
		LaserSound_Crackle(3),
		LaserSound_Laser(4);
		
		/**
		 * Numeric code for the sound; the settings store and write this code, not the enum itself.
		 */
		private final int type;

		public int toInt()
		{
			return type;
		}
		
		private LaserSound(int type)
		{
			this.type = type;
		}
	};
	
	// MEMBERS
	
	int 	m_laserColor_default 		= Color.argb(255, 255, 25, 25);
	int		m_sparkColor_default		= Color.argb(255, 255, 255, 255);
	double  m_sparkScale_min			= 0.5;	// factor
	double	m_sparkScale_max			= 3.0;	// factor
	double  m_sparkScale_default		= 1.0;	// factor
	double  m_sparkAmount_min			= 0.5;	// factor
	double	m_sparkAmount_max			= 3.0;	// factor
	double  m_sparkAmount_default		= 1.0;	// factor
	double  m_sparkRange_min			= 0.5;	// factor
	double	m_sparkRange_max			= 3.0;	// factor
	double  m_sparkRange_default		= 1.0;	// factor
	double  m_laserWidth_min			= 0.5;	// factor
	double	m_laserWidth_max			= 4.0;	// factor
	double  m_laserWidth_default		= 1.0;	// factor
	/**
	 * Stored as the int code 4, so m_sound and the "sound" key always hold plain integers.
	 */
	int		m_sound_default				= LaserSound.LaserSound_Laser.toInt();
	
	int 	m_laserColor 				= m_laserColor_default;
	int		m_sparkColor				= m_sparkColor_default;
	double  m_sparkScale				= m_sparkScale_default;
	double  m_sparkAmount				= m_sparkAmount_default;
	double  m_sparkRange				= m_sparkRange_default;
	double  m_laserWidth				= m_laserWidth_default;
	int		m_sound						= m_sound_default;
	
	// CREATORS
	
	public LaserSettings()
	{
		
	}
	
	// MANIPULATORS

    @Override
    public JSONObject toJSONObject()
    {
    	JSONObject jo = new JSONObject();
    	try
		{
			jo.put("laserColor"		, m_laserColor);
			jo.put("sparkColor"		, m_sparkColor);
			jo.put("sparkScale"		, m_sparkScale);
			jo.put("sparkAmount"	, m_sparkAmount);
			jo.put("sparkRange"		, m_sparkRange);
			jo.put("laserWidth"		, m_laserWidth);
			jo.put("sound"			, m_sound);
		}
    	catch (JSONException e)
		{
			// If a put fails, the error is printed and the partly filled object is still returned.
			e.printStackTrace();
		}
    	return jo;
    }

    @Override
    public void fromJSONObject(JSONObject jo)
    {
    	// Keys missing from jo give 0 for the int fields and NaN for the double fields, since
    	// those are the optInt and optDouble fallbacks; values read here skip the clamping the
    	// setters apply.
    	m_laserColor 					= jo.optInt("laserColor");
    	m_sparkColor					= jo.optInt("sparkColor");
    	m_sparkScale					= jo.optDouble("sparkScale");
    	m_sparkAmount					= jo.optDouble("sparkAmount");
    	m_sparkRange					= jo.optDouble("sparkRange");
    	m_laserWidth					= jo.optDouble("laserWidth");
    	m_sound							= jo.optInt("sound");
    }
	
	// ACCESSORS	
    
    public int getLaserColor()
	{
		return m_laserColor;
	}
	
	public void setLaserColor(int laserColor)
	{
		m_laserColor = laserColor;
	}
	
	public int getSparkColor()
	{
		return m_sparkColor;
	}
	
	public void setSparkColor(int sparkColor)
	{
		m_sparkColor = sparkColor;
	}	
	
	public float getSparkScale()
	{
		return (float) m_sparkScale;
	}
	
	public void setSparkScale(int sparkScale)
	{
		// Progress p maps to min + p/100*(max-min), then clamps. For example, p=50 gives
		// 0.5+1.25=1.75, p=100 gives 3.0, and negative p clamps to 0.5.
		m_sparkScale = m_sparkScale_min+(double)sparkScale/100*(m_sparkScale_max-m_sparkScale_min);
		if ( m_sparkScale < m_sparkScale_min )
    	{
			m_sparkScale = m_sparkScale_min;
    	}
		else if ( m_sparkScale > m_sparkScale_max )
    	{
			m_sparkScale = m_sparkScale_max;
    	}
	}
	
	public int getSparkScaleDefault()
	{
		// The setter's inverse: 100*(1.0-0.5)/(3.0-0.5) = 20.
		return (int)(100*(m_sparkScale_default-m_sparkScale_min)/(m_sparkScale_max-m_sparkScale_min));
	}
	
	public float getSparkAmount()
	{
		return (float) m_sparkAmount;
	}
	
	public void setSparkAmount(int sparkAmount)
	{
		// This uses the spark scale mapping: p=50 gives 0.5+0.5*2.5=1.75, p=0 gives 0.5, and p
		// above 100 clamps to 3.0.
		m_sparkAmount = m_sparkAmount_min+(double)sparkAmount/100*(m_sparkAmount_max-m_sparkAmount_min);
		if ( m_sparkAmount < m_sparkAmount_min )
    	{
			m_sparkAmount = m_sparkAmount_min;
    	}
		else if ( m_sparkAmount > m_sparkAmount_max )
    	{
			m_sparkAmount = m_sparkAmount_max;
    	}
	}
	
	public int getSparkAmountDefault()
	{
		// With the same range as the spark scale, this also returns 20.
		return (int)(100*(m_sparkAmount_default-m_sparkAmount_min)/(m_sparkAmount_max-m_sparkAmount_min));
	}
	
	public float getSparkRange()
	{
		return (float) m_sparkRange;
	}
	
	public void setSparkRange(int sparkRange)
	{
		// p=20 gives 0.5+0.2*2.5=1.0, which is the default range, matching getSparkRangeDefault.
		m_sparkRange = m_sparkRange_min+(double)sparkRange/100*(m_sparkRange_max-m_sparkRange_min);
		if ( m_sparkRange < m_sparkRange_min )
    	{
			m_sparkRange = m_sparkRange_min;
    	}
		else if ( m_sparkRange > m_sparkRange_max )
    	{
			m_sparkRange = m_sparkRange_max;
    	}
	}
	
	public int getSparkRangeDefault()
	{
		// It returns 20 with these limits, so setSparkRange(20) restores the default.
		return (int)(100*(m_sparkRange_default-m_sparkRange_min)/(m_sparkRange_max-m_sparkRange_min));
	}
	
	public float getLaserWidth()
	{
		return (float) m_laserWidth;
	}
	
	public void setLaserWidth(int laserWidth)
	{
		// Same mapping with max 4.0: p=25 gives 0.5+0.875=1.375, and p=100 gives 4.0.
		m_laserWidth = m_laserWidth_min+(double)laserWidth/100*(m_laserWidth_max-m_laserWidth_min);
		if ( m_laserWidth < m_laserWidth_min )
    	{
			m_laserWidth = m_laserWidth_min;
    	}
		else if ( m_laserWidth > m_laserWidth_max )
    	{
			m_laserWidth = m_laserWidth_max;
    	}
	}
	
	public int getLaserWidthDefault()
	{
		// With the width values this is 100*0.5/3.5 = 14.29, truncated to 14.
		return (int)(100*(m_laserWidth_default-m_laserWidth_min)/(m_laserWidth_max-m_laserWidth_min));
	}
	
	/**
	 * This returns the stored code, not a LaserSound, so compare it with toInt() values.
	 */
	public int getSound()
	{
		return m_sound;
	}
	
	public void setSound(LaserSound sound)
	{
		// sound must not be null, because toInt is called on it.
		m_sound = sound.toInt();
	}
}
