/*
 * Keeps the adjustable look and sound of an electric weapon: three packed ARGB colors, four sizes
 * held as doubles within fixed min/max bounds, a sound code and a flash flag. The controls pass
 * the sizes in as slider percents from 0 to 100, and the setters map each percent into its range
 * and clamp it. The *Default getters turn a default back into a percent for a slider's starting
 * position. toJSONObject and fromJSONObject carry all nine current values, but not the bounds or
 * the defaults.
 */
package com.selsalia.santadude.factory;

import android.graphics.Color;

import com.selsalia.common.JSONable;

import org.json.JSONException;
import org.json.JSONObject;

public class ElectricSettings implements JSONable
{
	/**
	 * Colors are ints packed by Color.argb. The haze default has alpha 191, so it is partly
	 * transparent.
	 */
	int m_coreColor_default = Color.argb(255, 255, 255, 255);
	int m_glowColor_default = Color.argb(255, 51, 76, 255);
	int m_hazeColor_default = Color.argb(191, 25, 51, 204);
	double m_startWidth_min = 0.05;
	double m_startWidth_max = 1.0;
	double m_startWidth_default = 0.25;
	double m_endWidth_min = 0.05;
	double m_endWidth_max = 1.0;
	double m_endWidth_default = 0.05;
	double m_arcSize_min = 0.0;
	double m_arcSize_max = 1.0;
	double m_arcSize_default = 0.5;
	double m_speed_min = 0.0;
	double m_speed_max = 1.0;
	double m_speed_default = 0.6;
	int m_sound_default = ElectricSound.ElectricSound_Zap.toInt();
	boolean m_flash_default = false;
	
	/**
	 * Each current value starts at its default, so a new object serializes the defaults.
	 */
	int m_coreColor = m_coreColor_default;
	int m_glowColor = m_glowColor_default;
	int m_hazeColor = m_hazeColor_default;
	double m_startWidth = m_startWidth_default;
	double m_endWidth = m_endWidth_default;
	double m_arcSize = m_arcSize_default;
	double m_speed = m_speed_default;
	int m_sound = m_sound_default;
	boolean m_flash = m_flash_default;
	
	@Override
	public JSONObject toJSONObject()
	{
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("coreColor", m_coreColor);
			jo.put("glowColor", m_glowColor);
			jo.put("hazeColor", m_hazeColor);
			jo.put("startWidth", m_startWidth);
			jo.put("endWidth", m_endWidth);
			jo.put("arcSize", m_arcSize);
			jo.put("speed", m_speed);
			jo.put("sound", m_sound);
			jo.put("flash", m_flash);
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
		// A missing key gives 0, NaN or false, not the default above. Values are taken as read,
		// with no clamping.
		m_coreColor = jo.optInt("coreColor");
		m_glowColor = jo.optInt("glowColor");
		m_hazeColor = jo.optInt("hazeColor");
		m_startWidth = jo.optDouble("startWidth");
		m_endWidth = jo.optDouble("endWidth");
		m_arcSize = jo.optDouble("arcSize");
		m_speed = jo.optDouble("speed");
		m_sound = jo.optInt("sound");
		m_flash = jo.optBoolean("flash");
	}
	
	public int getCoreColor()
	{
		return m_coreColor;
	}
	
	public void setCoreColor(int color)
	{
		m_coreColor = color;
	}
	
	public int getCoreColorDefault()
	{
		return m_coreColor_default;
	}
	
	public int getGlowColor()
	{
		return m_glowColor;
	}
	
	public void setGlowColor(int color)
	{
		m_glowColor = color;
	}
	
	public int getHazeColor()
	{
		return m_hazeColor;
	}
	
	public void setHazeColor(int color)
	{
		m_hazeColor = color;
	}
	
	public float getStartWidth()
	{
		// Widths and the other sizes are stored as doubles but returned as floats.
		return (float)m_startWidth;
	}
	
	public void setStartWidth(int startWidth)
	{
		// Maps a slider percent to a width. 20 gives 0.05 + 0.2 × 0.95 = 0.24, and 100 gives 1.0.
		m_startWidth = m_startWidth_min + ((double)startWidth / 100.) * (m_startWidth_max - m_startWidth_min);
		if (m_startWidth < m_startWidth_min)
			m_startWidth = m_startWidth_min;
		else if (m_startWidth > m_startWidth_max)
			m_startWidth = m_startWidth_max;
	}
	
	public int getStartWidthDefault()
	{
		// The setter's inverse. The default of 0.25 yields 20 / 0.95 = 21.05, truncated to 21.
		return (int)(((m_startWidth_default - m_startWidth_min) * 100) / (m_startWidth_max - m_startWidth_min));
	}
	
	public float getEndWidth()
	{
		return (float)m_endWidth;
	}
	
	public void setEndWidth(int endWidth)
	{
		// Uses the same mapping as the start width. A percent of 0 gives the 0.05 minimum, and
		// anything past 100 is clamped back to 1.0.
		m_endWidth = m_endWidth_min + ((double)endWidth / 100.) * (m_endWidth_max - m_endWidth_min);
		if (m_endWidth < m_endWidth_min)
			m_endWidth = m_endWidth_min;
		else if (m_endWidth > m_endWidth_max)
			m_endWidth = m_endWidth_max;
	}
	
	public int getEndWidthDefault()
	{
		// The default 0.05 is the minimum, so it yields 0.
		return (int)(((m_endWidth_default - m_endWidth_min) * 100) / (m_endWidth_max - m_endWidth_min));
	}
	
	public float getArcSize()
	{
		return (float)m_arcSize;
	}
	
	public void setArcSize(int arcSize)
	{
		// With a minimum of 0 this is just the percent divided by 100, so 50 gives 0.5. Negative
		// input is clamped to 0.
		m_arcSize = m_arcSize_min + ((double)arcSize / 100.) * m_arcSize_max;
		if (m_arcSize < m_arcSize_min)
			m_arcSize = m_arcSize_min;
		else if (m_arcSize > m_arcSize_max)
			m_arcSize = m_arcSize_max;
	}
	
	public int getArcSizeDefault()
	{
		// Inverts the setter: 0.5 × 100 / 1.0 − 0 = 50.
		return (int)((m_arcSize_default * 100) / m_arcSize_max - m_arcSize_min);
	}
	
	public float getSpeed()
	{
		return (float)m_speed;
	}
	
	public void setSpeed(int speed)
	{
		// Maps the percent the same way as arc size, so 100 gives the 1.0 maximum and 150 is
		// clamped to it.
		m_speed = m_speed_min + ((double)speed / 100.) * m_speed_max;
		if (m_speed < m_speed_min)
			m_speed = m_speed_min;
		else if (m_speed > m_speed_max)
			m_speed = m_speed_max;
	}
	
	public int getSpeedDefault()
	{
		return (int)((m_speed_default * 100) / m_speed_max - m_speed_min);
	}
	
	public int getSound()
	{
		return m_sound;
	}
	
	public void setSound(ElectricSound sound)
	{
		// Only the enum's int code is stored, so getSound returns one of the codes 0 to 4 declared
		// below.
		m_sound = sound.toInt();
	}
	
	public boolean getFlash()
	{
		return m_flash;
	}
	
	public void setFlash(boolean flash)
	{
		m_flash = flash;
	}
	
	public enum ElectricSound
	{
		/**
		 * Each constant carries an explicit code that is written to JSON. Changing a code changes
		 * how saved sounds read back.
		 */
		ElectricSound_Zap(0),
		ElectricSound_Buzz(1),
		ElectricSound_Hum(2),
		ElectricSound_Crackle(3),
		ElectricSound_Laser(4);
			
		private final int type;
		
		public int toInt()
		{
			return type;
		}
	
		ElectricSound(int value)
		{
			type = value;
		}
	}
}
