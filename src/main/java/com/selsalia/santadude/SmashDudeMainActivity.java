/*
 * Picks the first screen from the project's displayHelp flag, passing firstDisplay to Help, then
 * finishes so Back from that screen does not return here.
 */
package com.selsalia.santadude;

import android.content.Intent;

import com.selsalia.common.ui.MainActivity;

/**
 * The launcher: Help on a first run, else the game screen.
 */
public class SmashDudeMainActivity extends MainActivity {

	@Override
	protected void initialize() {
		Intent intent;
		if (SmashDudeApplication.getDocument().getProject().displayHelp()) {
			intent = new Intent(this, HelpActivity.class);
			intent.putExtra("firstDisplay", true);
		} else {
			intent = new Intent(this, SmashDudeAppActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
