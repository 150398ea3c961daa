/*
 * Checks that AppSettings reads an XML's defaults into m_defaultValues, keyed by string resource
 * ID. It also checks that a reset through the document's settings restores only that XML's keys
 * and leaves every other key as it was.
 */
package com.selsalia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;


import com.selsalia.santadude.R;
import com.selsalia.santadude.SmashDudeApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

	@Test
	public void readDefaultValuesKeepsResourceKeysThatHaveADefault() {
		AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
		settings.readDefaultValues(R.xml.settings_santadude);
		// m_defaultValues is static, so this load changes what every AppSettings instance sees;
		// the SantaDude XML yields two entries.
		assertEquals(2, AppSettings.m_defaultValues.size());
		assertEquals("false", AppSettings.m_defaultValues.get(R.string.PREF_SANTADUDE_MUTE));
		assertEquals("true", AppSettings.m_defaultValues.get(R.string.PREF_SANTADUDE_TRACKING));
		// The reset entry has no default.
		assertNull(AppSettings.m_defaultValues.get(R.string.PREF_SANTADUDE_RESET));
	}

	@Test
	public void resetPreferencesRestoresTheDefaultsOfItsXmlOnly() {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Both santadude keys are set opposite to their defaults, next to a SmashDude key and an
		// unrelated key, which must both survive the reset.
		prefs.edit().putBoolean("santadude_mute", true).putBoolean("santadude_tracking", false)
				.putBoolean("smashdude_mute", true).putString("other", "kept").commit();

		SmashDudeApplication.getDocument().getSettings().resetPreferences(context, R.xml.settings_santadude);
		assertFalse(prefs.getBoolean("santadude_mute", true));
		assertTrue(prefs.getBoolean("santadude_tracking", false));
		assertFalse(prefs.contains("santadude_reset"));
		assertTrue(prefs.getBoolean("smashdude_mute", false));
		assertEquals("kept", prefs.getString("other", null));
		SmashDudeApplication.getDocument().getSettings().updateFromPreferences();
		// After the reset, the document's mute field reads the santadude default, false.
		assertFalse(SmashDudeApplication.getDocument().getSettings().smashdudeMute);
	}
}
