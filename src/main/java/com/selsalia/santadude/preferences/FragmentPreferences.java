/*
 * Lets the activity show a fragment only when its name is AppPreferencesFragment's class name; any
 * other name is refused.
 */
package com.selsalia.santadude.preferences;

import android.preference.PreferenceActivity;

/**
 * The settings screen from Honeycomb on: it shows the AppPreferencesFragment named by
 * EXTRA_SHOW_FRAGMENT, with no headers.
 */
public class FragmentPreferences extends PreferenceActivity {

	@Override
	protected boolean isValidFragment(String fragmentName) {
		return AppPreferencesFragment.class.getName().equals(fragmentName);
	}
}
