/*
 * Builds the same settings screen as a fragment, following the activity's steps with the host
 * activity as the setup context; the TargetApi(11) mark matches the API level where
 * PreferenceFragment first exists.
 */
package com.selsalia.santadude.preferences;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.selsalia.santadude.SmashDudeApplication;

@TargetApi(11)
public class AppPreferencesFragment extends PreferenceFragment {
	private SmashDudePreferences m_appPreferences = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);				
		
		/*
		 * Setup Preferences
		 */
		m_appPreferences = new SmashDudePreferences();
		m_appPreferences.setupPreferences(this.getActivity());

		addPreferencesFromResource(m_appPreferences.getXML());				
		PreferenceManager.setDefaultValues(SmashDudeApplication.getDocument().getContext(), m_appPreferences.getXML(), false);	
						
		if (!m_appPreferences.getVibrateKey().equalsIgnoreCase("None")) {
			m_appPreferences.setVibratePreference(findPreference(m_appPreferences.getVibrateKey()));
		}			
		
		m_appPreferences.setResetPreference(findPreference(m_appPreferences.getResetKey()));

		m_appPreferences.setTrackingPreference(findPreference(m_appPreferences.getTrackingKey()));
		// Runs last, after the vibrate, reset and tracking entries are attached, so those
		// references are in place when it runs.
		m_appPreferences.updatePreferences();
	}
}
