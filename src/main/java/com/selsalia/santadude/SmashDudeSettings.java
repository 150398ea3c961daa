/*
 * Loads the defaults of the SmashDude or SantaDude settings XML and keeps that app type's mute
 * preference in smashdudeMute, falling back to the XML default. A reset clears one XML's keys and
 * then writes its defaults back.
 */
package com.selsalia.santadude;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selsalia.common.AppSettings;
import com.selsalia.common.Document;

/**
 * The settings of the app type's settings XML; smashdudeMute follows its mute preference.
 */
public class SmashDudeSettings extends AppSettings {

	public boolean smashdudeMute = false;

	private int m_muteKey;

	public SmashDudeSettings(Context context, Document.App type) {
		super(context);
		// Only SmashDude gets the SmashDude key and XML; every other app type gets the SantaDude
		// ones.
		m_muteKey = (type == Document.App.SmashDude) ? R.string.PREF_SMASHDUDE_MUTE : R.string.PREF_SANTADUDE_MUTE;
		readDefaultValues((type == Document.App.SmashDude) ? R.xml.settings_smashdude : R.xml.settings_santadude);
		updateFromPreferences();
	}

	@Override
	public void updateFromPreferences() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_context);
		boolean defaultMute = Boolean.parseBoolean(m_defaultValues.get(m_muteKey, "false"));
		smashdudeMute = prefs.getBoolean(m_context.getString(m_muteKey), defaultMute);
	}

	@Override
	protected void clearPreferencesValues(Context context, SharedPreferences.Editor prefsEditor, int xmlResID) {
		// Reloads m_defaultValues from xmlResID, so exactly that XML's keys with a default are
		// removed; other keys stay.
		readDefaultValues(xmlResID);
		for (int i = 0; i < m_defaultValues.size(); i++) {
			prefsEditor.remove(context.getString(m_defaultValues.keyAt(i)));
		}
	}

	@Override
	protected void setPreferencesDefaultValues(Context context, SharedPreferences.Editor prefsEditor, int xmlResID) {
		// Writes whatever m_defaultValues holds, so it must follow clearPreferencesValues for the
		// same XML; "true" and "false" become booleans, any other default a string.
		for (int i = 0; i < m_defaultValues.size(); i++) {
			String key = context.getString(m_defaultValues.keyAt(i));
			String value = m_defaultValues.valueAt(i);
			if (value.equals("true") || value.equals("false")) {
				prefsEditor.putBoolean(key, Boolean.parseBoolean(value));
			} else {
				prefsEditor.putString(key, value);
			}
		}
	}
}
