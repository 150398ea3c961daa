/*
 * Holds a basic gun preset: a packed ARGB color, a splash size, a bullet size, a color jitter and
 * an automatic-fire flag. Each numeric setter maps a 0..100 slider value linearly into its
 * min..max range and clamps it, and each get...Default method converts the default back to a
 * slider position. The JSON methods save and restore only the five current values under fixed
 * keys.
 */
package com.selsalia.santadude.factory;

import android.graphics.Color;

import com.selsalia.common.JSONable;

import org.json.JSONException;
import org.json.JSONObject;

public class GunSettings implements JSONable
{
	/**
	 * Splash and bullet sizes share the range 0.02..0.2, and jitter spans 0..1; the current values
	 * below start from these defaults.
	 */
	int m_color_default = Color.argb( 255, 102, 204, 255 );
	double m_splashSize_min = 0.02;
	double m_splashSize_max = 0.2;
	double m_splashSize_default = 0.1;
	double m_bulletSize_min = 0.02;
	double m_bulletSize_max = 0.2;
	double m_bulletSize_default = 0.1;
	double m_colorJitter_min = 0.0;
	double m_colorJitter_max = 1.0;
	double m_colorJitter_default = 0.0;
	boolean m_automatic_default = false;

	int m_color = m_color_default;
	double m_splashSize = m_splashSize_default;
	double m_bulletSize = m_bulletSize_default;
	double m_colorJitter = m_colorJitter_default;
	boolean m_automatic = m_automatic_default;

	@Override
	public JSONObject toJSONObject()
	{
		JSONObject jo = new JSONObject();
		try
		{
			jo.put( "color", m_color );
			jo.put( "splashSize", m_splashSize );
			jo.put( "bulletSize", m_bulletSize );
			jo.put( "colorJitter", m_colorJitter );
			jo.put( "automatic", m_automatic );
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
		// Missing keys give a color of 0, NaN for the three sizes and false for the automatic
		// flag. Values read here are not clamped.
		m_color = jo.optInt( "color" );
		m_splashSize = jo.optDouble( "splashSize" );
		m_bulletSize = jo.optDouble( "bulletSize" );
		m_colorJitter = jo.optDouble( "colorJitter" );
		m_automatic = jo.optBoolean( "automatic" );
	}

	public int getColor()
	  { return m_color; }

	public void setColor( int color )
	  { m_color = color; }

	public boolean getAutomatic()
	  { return m_automatic; }

	public void setAutomatic( boolean automatic )
	  { m_automatic = automatic; }

	public float getSplashSize()
	  { return (float) m_splashSize; }

	/**
	 * E.g. 50 gives 0.02 + 0.5 * 0.18 = 0.11, and 100 gives 0.2. Negative input clamps to 0.02.
	 */
	public void setSplashSize( int splashSize )
	 {
		 m_splashSize = m_splashSize_min + ( (double) splashSize / 100.0 ) * ( m_splashSize_max - m_splashSize_min );
		 if ( m_splashSize < m_splashSize_min ) m_splashSize = m_splashSize_min;
		 else if ( m_splashSize > m_splashSize_max ) m_splashSize = m_splashSize_max;
	 }

	/**
	 * The setter's inverse. With the defaults, ((0.1 - 0.02) * 100) / 0.18 = 44.4, truncated to 44.
	 */
	public int getSplashSizeDefault()
	  { return (int) ( ( ( m_splashSize_default - m_splashSize_min ) * 100.0 ) / ( m_splashSize_max - m_splashSize_min ) ); }

	public float getBulletSize()
	  { return (float) m_bulletSize; }

	public void setBulletSize( int bulletSize )
	 {
		 // E.g. 50 gives 0.02 + 0.5 * 0.18 = 0.11. Input above 100 clamps to 0.2.
		 m_bulletSize = m_bulletSize_min + ( (double) bulletSize / 100.0 ) * ( m_bulletSize_max - m_bulletSize_min );
		 if ( m_bulletSize < m_bulletSize_min ) m_bulletSize = m_bulletSize_min;
		 else if ( m_bulletSize > m_bulletSize_max ) m_bulletSize = m_bulletSize_max;
	 }

	/**
	 * With the defaults, ((0.1 - 0.02) * 100) / 0.18 = 44.4, truncated to 44.
	 */
	public int getBulletSizeDefault()
	  { return (int) ( ( ( m_bulletSize_default - m_bulletSize_min ) * 100.0 ) / ( m_bulletSize_max - m_bulletSize_min ) ); }

	public float getColorJitter()
	  { return (float) m_colorJitter; }

	public void setColorJitter( int colorJitter )
	  {
		  // E.g. 30 gives 0.3. Because the minimum is 0.0, input of 150 clamps to 1.0 and negative
		  // input clamps to 0.0.
		  m_colorJitter = m_colorJitter_min + ( (double) colorJitter / 100.0 ) * m_colorJitter_max;
		  if ( m_colorJitter < m_colorJitter_min ) m_colorJitter = m_colorJitter_min;
		  else if ( m_colorJitter > m_colorJitter_max ) m_colorJitter = m_colorJitter_max;
	  }

	/**
	 * With the defaults, (0.0 * 100) / 1.0 - 0.0 = 0, so the jitter slider starts at 0.
	 */
	public int getColorJitterDefault()
	  { return (int) ( ( m_colorJitter_default * 100.0 ) / m_colorJitter_max - m_colorJitter_min ); }
}
