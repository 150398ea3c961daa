/*
 * Builds a confirmation dialog whose texts are fixed string resources and whose XML resource ID is
 * read once from the declaring attributes. When the dialog closes with the positive button, that
 * ID goes to the document's settings for the reset, and true goes to the change listener.
 */
package com.selsalia.common.preferences;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.selsalia.common.R;
import com.selsalia.common.ui.SelsaliaApplication;

/**
 * Asks whether to reset the settings; Yes restores the defaults of the settings XML named by the
 * "xml" attribute, then calls the change listener.
 */
public class ResetDialogPreference extends DialogPreference {

	private int m_xmlResID = 0;

	public ResetDialogPreference(Context context, AttributeSet attribs) {
		super(context, attribs);
		// The null namespace means the attribute is written without a prefix; 0 is kept when it is
		// absent.
		m_xmlResID = attribs.getAttributeResourceValue(null, "xml", 0);
		setTitle(R.string.pref_reset_title);
		setSummary(R.string.pref_reset_summary);
		setDialogMessage(R.string.pref_reset_message);
		setPositiveButtonText(R.string.pref_reset_yes);
		setNegativeButtonText(R.string.pref_reset_no);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			SelsaliaApplication.getDocument().getSettings().resetPreferences(getContext(), m_xmlResID);
			callChangeListener(true);
		}
	}
}
