/*
 * Reads preference defaults from an XML resource and resets shared preferences through two hooks.
 * resetPreferences opens one editor and lets clearPreferencesValues, then
 * setPreferencesDefaultValues, write into it. It then commits once, and both hooks are empty here.
 * readDefaultValues collects each tag's android:key resource ID and android:defaultValue into
 * m_defaultValues.
 */
package com.selsalia.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class AppSettings {
	protected Context m_context = null;
	/**
	 * Static, but each constructor replaces it, so every instance shares the newest map.
	 */
	protected static SparseArray<String> m_defaultValues = null;
	private static final String androidns="http://schemas.android.com/apk/res/android";

	public AppSettings(Context context) {
		m_context = context;
		m_defaultValues = new SparseArray<String>();
	}
	
	public void updateFromPreferences() { }
		
	protected void clearPreferencesValues(Context context, SharedPreferences.Editor prefsEditor, int xmlResID) { }
	protected void setPreferencesDefaultValues(Context context, SharedPreferences.Editor prefsEditor, int xmlResID) { }
	
	public void resetPreferences(Context context, int xmlResID) {
		SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		clearPreferencesValues(context, prefsEditor, xmlResID);
		setPreferencesDefaultValues(context, prefsEditor, xmlResID);
		prefsEditor.commit();
	}

	protected void readDefaultValues(int xmlResID) {
		Resources res = m_context.getResources();
		XmlResourceParser parser = res.getLayout(xmlResID);

		int eventType = 0;
		do {
			try {
				// A parse error is only printed, and the loop goes on with the previous eventType.
				eventType = parser.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if(eventType == XmlResourceParser.START_TAG) {
				AttributeSet set = Xml.asAttributeSet(parser);
				
				int keyID = set.getAttributeResourceValue(androidns, "key", 0);
				String defaultVal = set.getAttributeValue(androidns, "defaultValue");
				
				//we have a key and default value
				if(keyID != 0 && defaultVal != null) {
					m_defaultValues.append(keyID, defaultVal);
				}
			}
		} while(eventType != XmlResourceParser.END_DOCUMENT);
		parser.close();
	}
}
