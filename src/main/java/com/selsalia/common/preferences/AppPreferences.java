package com.selsalia.common.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.Preference;

import com.selsalia.common.ui.SelsaliaApplication;

/**
 * Base for per-app preference screens. Subclasses fill the title, XML and keys in
 * initFromMiniAppType(); until then the keys hold the "None" placeholder.
 */
public class AppPreferences
{
	
	private Activity						m_activity					= null;
	private Preference 						m_resetDialogPreference		= null;
	private Preference						m_vibratePreference 		= null;
	private Intent							m_intent					= null;

	protected int							m_preferenceTitle			= 0;
	protected int							m_preferenceXML				= 0;
	protected String						m_preferenceResetKey		= "None";
	protected String						m_preferenceVibrateKey		= "None";

	/**
	 * Constructor for the AppPreferences object.
	 */
	public AppPreferences() {
	}

	/**
	 * This function is used to setup the preferences for the mini app.
	 * @param activity The preference activity.
	 */
	public void setupPreferences( Activity activity )
	{		
		// setupPreferences() must run before updatePreferences(), because the reset listener uses
		// this activity and its intent.
		m_activity = activity;
		m_intent = m_activity.getIntent();

		// Let the mini app init for its type.
		initFromMiniAppType();
		
		// Set the activity title.
		m_activity.setTitle( m_preferenceTitle );
	}
	
	/**
	 * This function is used to update the preferences.
	 */
	@SuppressWarnings( "deprecation" )
	public void updatePreferences()
	{
		// Disable the preferences that aren't
		// available on this device.
		disablePreferencesForDevice();

		// Set up the reset preference.
		if( m_resetDialogPreference != null )
		{
			// A change to the reset preference restarts the activity with its original intent, so
			// the screen is rebuilt. Returning false means the Preference does not store the new
			// value itself.
			m_resetDialogPreference.setOnPreferenceChangeListener( new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange( Preference preference, Object newValue )
				{
					// Transitions are suppressed both before finish() and before startActivity(),
					// so the restart shows no animation.
					m_activity.overridePendingTransition( 0, 0 );
					m_intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
					m_activity.finish();
					m_activity.overridePendingTransition( 0, 0 );
					m_activity.startActivity( m_intent );
					return( false );
				}
			} );
		}
	}

	/**
	 * This function is designed to be override by the derived
	 * AppPreferences that will handle the types.
	 */
	protected void initFromMiniAppType()
	{
	}

	/**
	 * This function is used to retrieve the preferences XML for a
	 * mini app.
	 * @return The resource ID.
	 */
	public int getXML()
	{
		// Return the XML.
		return( m_preferenceXML );
	}
	
	/**
	 * This function is used to retrieve the vibrate preference key.
	 * @return The preference key.
	 */
	public String getVibrateKey()
	{
		// Return the key.
		return( m_preferenceVibrateKey );
	}
	
	/**
	 * This function is used to retrieve the reset preference key.
	 * @return The preference key.
	 */
	public String getResetKey()
	{
		// Return the key.
		return( m_preferenceResetKey );
	}
	
	/**
	 * Set this before updatePreferences(), or no reset listener is attached.
	 */
	public void setResetPreference( Preference pref )
	{
		m_resetDialogPreference = pref;
	}
		
	/**
	 * Set this before updatePreferences(), or the device check cannot disable it.
	 */
	public void setVibratePreference( Preference pref )
	{
		m_vibratePreference = pref;
	}
		
	private void disablePreferencesForDevice()
	{
		// This needs the application Document to be set already. The vibrate preference is
		// disabled only when the device has no vibrator.
		Vibrator v = ( Vibrator )SelsaliaApplication.getDocument().getContext().getSystemService( Context.VIBRATOR_SERVICE );
		if( !v.hasVibrator() )
		{
			if( m_vibratePreference != null )
			{
				m_vibratePreference.setEnabled( false );
			}
		}
	}

}
