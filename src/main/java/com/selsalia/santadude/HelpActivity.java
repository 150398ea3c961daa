/*
 * Shows the help screen and, for the SantaDude app type, swaps in that variant's background,
 * floor, weapon icon and all help titles and summaries. A boolean intent extra, firstDisplay,
 * decides what the toolbar's back button does. On a first showing it turns off the project's help
 * flag, saves the project and opens SmashDudeAppActivity; otherwise it just finishes. The toolbar
 * fragment is added in onCreate, and its buttons and title are set up in onResume, once its view
 * exists.
 */
package com.selsalia.santadude;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsalia.common.Document;
import com.google.analytics.tracking.android.EasyTracker;

public class HelpActivity extends Activity{
	private ToolBarFragment m_toolbarFragment = null;
	/**
	 * Read from the launching intent and false when the extra is absent, so the back button then
	 * just closes the screen.
	 */
	private boolean m_firstDisplay = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
									WindowManager.LayoutParams.FLAG_FULLSCREEN,
									WindowManager.LayoutParams.FLAG_FULLSCREEN );
		// Makes the hardware volume keys adjust the music stream while help is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setContentView(R.layout.activity_help);
		setTitle(R.string.activity_help_title);
		
		Intent intent = getIntent();
		m_firstDisplay = intent.getBooleanExtra("firstDisplay", false);
		
		
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		m_toolbarFragment = new ToolBarFragment();
		fragmentTransaction.add(R.id.helpMainLayout,m_toolbarFragment);
		fragmentTransaction.commit();
		
		// In SantaDude every help section gets its Santa string, and the weapon icon becomes the
		// snow button.
		if (SmashDudeApplication.getDocument().getAppType() == Document.App.SantaDude)
		{	
			TextView coinsTitle = (TextView)findViewById(R.id.coinsTitle);
			TextView coinsSummary = (TextView)findViewById(R.id.coinsSummary);
			TextView goldsTitle = (TextView)findViewById(R.id.goldsTitle);
			TextView goldsSummary = (TextView)findViewById(R.id.goldsSummary);
			TextView weaponTitle = (TextView)findViewById(R.id.weaponTitle);
			TextView weaponSummary = (TextView)findViewById(R.id.weaponSummary);
			TextView factoryTitle = (TextView)findViewById(R.id.factoryTitle);
			TextView factorySummary = (TextView)findViewById(R.id.factorySummary);
			TextView faceTitle = (TextView)findViewById(R.id.faceTitle);
			TextView faceSummary = (TextView)findViewById(R.id.faceSummary);
			TextView shareTitle = (TextView)findViewById(R.id.shareTitle);
			TextView shareSummary = (TextView)findViewById(R.id.shareSummary);
			
			RelativeLayout helpMainLayout = (RelativeLayout)findViewById(R.id.helpMainLayout);
			helpMainLayout.setBackgroundResource(R.drawable.wall_santa);
			
			ImageView floor = (ImageView)findViewById(R.id.floor);
			floor.setImageResource(R.drawable.floor_santa);
			
			ImageView weaponIcon = (ImageView)findViewById(R.id.weaponIcon);
			weaponIcon.setImageResource(R.drawable.snowbutton);
			
			coinsTitle.setText(R.string.help_coins_title_santa);
			coinsSummary.setText(R.string.help_coins_summary_santa);
			goldsTitle.setText(R.string.help_golds_title_santa);
			goldsSummary.setText(R.string.help_golds_summary_santa);
			weaponTitle.setText(R.string.help_weapon_title_santa);
			weaponSummary.setText(R.string.help_weapon_summary_santa);
			factoryTitle.setText(R.string.help_factory_title_santa);
			factorySummary.setText(R.string.help_factory_summary_santa);
			faceTitle.setText(R.string.help_face_title_santa);
			faceSummary.setText(R.string.help_face_summary_santa);
			shareTitle.setText(R.string.help_share_title_santa);
			shareSummary.setText(R.string.help_share_summary_santa);
		}
		
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Relies on the fragment added in onCreate having its view created by the time the
		// activity resumes.
		View fragmentRoot = m_toolbarFragment.getView();
		ImageButton firstButton = (ImageButton)fragmentRoot.findViewById(R.id.firstButton);
		firstButton.setImageResource(R.drawable.backarrow);
		firstButton.setVisibility(View.VISIBLE);
		firstButton.setOnClickListener(
			new OnClickListener() 
			{
				@Override	
				public void onClick(View v) 
				{
					// On a first showing the help flag is cleared and saved before the main
					// activity opens, so help is not shown automatically again.
					if (m_firstDisplay)
					{
						SmashDudeApplication.getDocument().getProject().setDisplayHelp(false);
						SmashDudeApplication.getDocument().saveProject(HelpActivity.this);
						Intent intent = new Intent(HelpActivity.this,SmashDudeAppActivity.class);
						startActivity(intent);
					}
					else
					{
						HelpActivity.this.finish();
					}
				}
			}
		);

		// Shows the help title in the toolbar.
		TextView titleText = (TextView)fragmentRoot.findViewById(R.id.titleText);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(R.string.activity_help_title);	
		
		// For SantaDude the floor set in onCreate is hidden once the screen is shown.
		if (SmashDudeApplication.getDocument().getAppType() == Document.App.SantaDude)
		{	
			((ImageView)findViewById(R.id.floor)).setVisibility(View.INVISIBLE);
		}
	}
	
    @Override
    protected void onStart() 
    {
       super.onStart();
       // Analytics tracking covers the time between onStart and onStop.
       EasyTracker.getInstance(this).activityStart(this); 
    }

    @Override
    protected void onStop() 
    {
       super.onStop();
       EasyTracker.getInstance(this).activityStop(this); 
    }
	
};
