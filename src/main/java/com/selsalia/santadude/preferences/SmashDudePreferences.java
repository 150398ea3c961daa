/*
 * Picks the settings resources for the current app type and ties the tracking entry to Google
 * Analytics opt-out. initFromMiniAppType fills the title, XML and the reset and tracking keys for
 * SmashDude or SantaDude. setTrackingPreference then listens on the entry whose key matches the
 * stored tracking key.
 */
package com.selsalia.santadude.preferences;

import android.preference.Preference;

import com.selsalia.common.preferences.AppPreferences;
import com.selsalia.santadude.R;
import com.selsalia.santadude.SmashDudeApplication;
import com.google.analytics.tracking.android.GoogleAnalytics;

public class SmashDudePreferences extends AppPreferences {
	private Preference m_trackingPreference = null;
	
	//Key
	private String m_preferenceTrackingKey = "None";
	
	@Override
	protected void initFromMiniAppType() {
		switch (SmashDudeApplication.getDocument().getAppType()) {
			case SmashDude:
				m_preferenceTitle = R.string.pref_smashdude_title;
				m_preferenceXML = R.xml.settings_smashdude;
				m_preferenceResetKey = SmashDudeApplication.getDocument().getContext().getResources().getString(R.string.PREF_SMASHDUDE_RESET);				
				m_preferenceTrackingKey = SmashDudeApplication.getDocument().getContext().getResources().getString(R.string.PREF_SMASHDUDE_TRACKING);								
			break;
			case SantaDude:
				m_preferenceTitle = R.string.pref_santadude_title;
				m_preferenceXML = R.xml.settings_santadude;
				m_preferenceResetKey = SmashDudeApplication.getDocument().getContext().getResources().getString(R.string.PREF_SANTADUDE_RESET);
				m_preferenceTrackingKey = SmashDudeApplication.getDocument().getContext().getResources().getString(R.string.PREF_SANTADUDE_TRACKING);												
			break;
			// Other app types leave every field unchanged, so the tracking key stays "None".
			default:
			break;
		}		
	}

	public String getTrackingKey() {
		return m_preferenceTrackingKey;
	}
	
	public void setTrackingPreference(Preference pref) {
		m_trackingPreference = pref;
		m_trackingPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener () {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {		
				if (preference.getKey().equals(m_preferenceTrackingKey)) {
					// newValue must be a Boolean, as from a checkbox: ticked (true) gives
					// setAppOptOut(false), and unticked opts the app out.
					Boolean isTracking = (Boolean) newValue;
					GoogleAnalytics.getInstance(SmashDudeApplication.getDocument().getContext()).setAppOptOut(!isTracking);	
				}
				// Returning true lets Android save the new value.
				return true;
			}}
		);
	}
}
