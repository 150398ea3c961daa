/*
 * Settings screen as an activity: SmashDudePreferences supplies the XML and keys, the screen is
 * inflated from them, the vibrate, reset and tracking entries are handed back to that object, and
 * Analytics is told when the activity starts and stops.
 */
package com.selsalia.santadude.preferences;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.selsalia.santadude.SmashDudeApplication;
import com.google.analytics.tracking.android.EasyTracker;

public class AppPreferencesActivity extends PreferenceActivity {
	private SmashDudePreferences m_appPreferences = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		
		/*
		 * Setup Preferences
		 */
		m_appPreferences = new SmashDudePreferences();
		m_appPreferences.setupPreferences(this);

		// Entries must be inflated here before findPreference can return them; passing false makes
		// setDefaultValues write XML defaults only once, so saved choices are kept.
		addPreferencesFromResource(m_appPreferences.getXML());				
		PreferenceManager.setDefaultValues(SmashDudeApplication.getDocument().getContext(), m_appPreferences.getXML(), false);	
						
		// The key "None" marks that there is no vibrate entry to look up.
		if (!m_appPreferences.getVibrateKey().equalsIgnoreCase("None")) {
			m_appPreferences.setVibratePreference(findPreference(m_appPreferences.getVibrateKey()));
		}			
		
		m_appPreferences.setResetPreference(findPreference(m_appPreferences.getResetKey()));

		m_appPreferences.setTrackingPreference(findPreference(m_appPreferences.getTrackingKey()));
		m_appPreferences.updatePreferences();
	}
	  
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	  
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
