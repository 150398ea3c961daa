/*
 * Holds an advanced gun preset: a color, a scale, and integer codes for the shell type, flash
 * style, rate of fire and sound. The setters take enum values but store their int codes, and the
 * getters return the raw ints. The scale is set from a 0..100 slider value mapped into 0.5..2.0.
 * The JSON methods round-trip the six current values under fixed keys.
 */
package com.selsalia.santadude.factory;

import android.graphics.Color;

import com.selsalia.common.JSONable;

import org.json.JSONException;
import org.json.JSONObject;

public class GunProSettings implements JSONable
{
	/**
	 * Each enum carries an explicit int code through toInt. That code, not the enum, is what the
	 * fields and the JSON keep, so renumbering a constant changes the meaning of saved data.
	 */
	public enum GunShell
	{
		GunShell_None(0),      GunShell_Light(1),
		GunShell_Heavy(2),     GunShell_Cartidge(3);

		private final int type;
		public int toInt() { return type; }
		private GunShell(final int pval) { type = pval; }
	}

	public enum FlashStyle
	{
		FlashStyle_NoFlash(0), FlashStyle_3Prong(1),
		FlashStyle_5Prong(2),  FlashStyle_Blast(3);

		private final int type;
		public int toInt() { return type; }
		private FlashStyle(final int pval) { type = pval; }
	}

	public enum GunRateOfFire
	{
		GunRateOfFire_Manual(0), GunRateOfFire_Slow(1),
		GunRateOfFire_Medium(2), GunRateOfFire_Fast(3);

		private final int type;
		public int toInt() { return type; }
		private GunRateOfFire(final int pval) { type = pval; }
	}

	/**
	 * The default codes are Light = 1, 3Prong = 1 and Slow = 1, and the sound default is also 1.
	 */
	int m_color_default = Color.argb( 255, 230, 204, 26 );
	double m_scale_min = 0.5;
	double m_scale_max = 2.0;
	double m_scale_default = 0.75;
	int m_shell_default = GunShell.GunShell_Light.toInt();
	int m_flashStyle_default = FlashStyle.FlashStyle_3Prong.toInt();
	int m_rateOfFire_default = GunRateOfFire.GunRateOfFire_Slow.toInt();
	int m_sound_default = 1;

	int    m_color = m_color_default;
	double m_scale = m_scale_default;
	int    m_shell = m_shell_default;
	int    m_flashStyle = m_flashStyle_default;
	int    m_rateOfFire = m_rateOfFire_default;
	int    m_sound = m_sound_default;

	@Override
	public JSONObject toJSONObject()
	{
		JSONObject jo = new JSONObject();
		try
		{
			// A put of a NaN or infinite double throws JSONException. The catch then prints the
			// trace and returns the object with only the keys written before that point.
			jo.put( "color", m_color );
			jo.put( "scale", m_scale );
			jo.put( "shell", m_shell );
			jo.put( "flashStyle", m_flashStyle );
			jo.put( "rateOfFire", m_rateOfFire );
			jo.put( "sound", m_sound );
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
		// Missing keys give 0 for the ints and NaN for the scale. Codes read here are not checked
		// against the enum ranges, and the scale is not clamped.
		m_color = jo.optInt( "color" );
		m_scale = jo.optDouble( "scale" );
		m_shell = jo.optInt( "shell" );
		m_flashStyle = jo.optInt( "flashStyle" );
		m_rateOfFire = jo.optInt( "rateOfFire" );
		m_sound = jo.optInt( "sound" );
	}

	public int getColor()
	  { return m_color; }

	public void setColor( int color )
	  { m_color = color; }

	public float getScale()
	  { return (float) m_scale; }

	/**
	 * Maps 0..100 progress to a scale and clamps it, e.g. 50 gives 0.5 + 0.5 * 1.5 = 1.25, and 100
	 * gives 2.0.
	 */
	public void setScale( int scale )
	  {
		 m_scale = m_scale_min + ( (double) scale / 100.0 ) * ( m_scale_max - m_scale_min );
		 if ( m_scale < m_scale_min ) m_scale = m_scale_min;
		 else if ( m_scale > m_scale_max ) m_scale = m_scale_max;
	  }

	/**
	 * The setter's inverse. With the defaults, ((0.75 - 0.5) * 100) / 1.5 = 16.7, truncated to 16.
	 */
	public int getScaleDefault()
	  { return (int) ( ( ( m_scale_default - m_scale_min ) * 100.0 ) / ( m_scale_max - m_scale_min ) ); }

	public int getShell()
	  { return m_shell; }

	/**
	 * Stores the enum's code, e.g. GunShell_Heavy is stored as 2.
	 */
	public void setShell( GunShell shell )
	  { m_shell = shell.toInt(); }

	public int getFlashStyle()
	  { return m_flashStyle; }

	public void setFlashStyle( FlashStyle flashStyle )
	  { m_flashStyle = flashStyle.toInt(); }

	public int getRateOfFire()
	  { return m_rateOfFire; }

	public void setRateOfFire( GunRateOfFire rateOfFire )
	  { m_rateOfFire = rateOfFire.toInt(); }

	public int getSound()
	  { return m_sound; }

	public void setSound( int sound )
	  { m_sound = sound; }
}
