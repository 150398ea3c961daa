/*
 * Lists the player's saved custom weapons so one can be made the current weapon or opened for
 * editing, and leads on to the factory chooser to make a new one. The list comes from the project
 * in onCreate, and its adapter reports taps back through the WeaponAdapterListener callbacks. The
 * toolbar fragment is wired up in onResume and subscribed to project changes until onPause.
 * Results from child screens either pass success up by closing with RESULT_OK or refresh the list
 * after a cancel.
 */
package com.selsalia.santadude;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsalia.common.Document.App;
import com.selsalia.santadude.factory.CustomWeaponInfo;
import com.selsalia.santadude.factory.WeaponAdapter;
import com.selsalia.santadude.factory.WeaponAdapter.WeaponAdapterListener;
import com.google.analytics.tracking.android.EasyTracker;
import com.jirbo.adcolony.AdColony;

import java.util.ArrayList;

public class ChooseWeaponActivity extends Activity implements WeaponAdapterListener {
	
	static final String TAG = ChooseWeaponActivity.class.getSimpleName();

	private ToolBarFragment m_toolbarFragment = null;
	/**
	 * Stays null when the project had no custom weapons at creation time, which is why
	 * onActivityResult checks it before refreshing.
	 */
	private WeaponAdapter m_adapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// we want media volume controls
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        setContentView(R.layout.activity_choose_weapon);
        
        setTitle(R.string.activity_choose_weapon_title);
        
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        
        m_toolbarFragment = new ToolBarFragment();
        fragmentTransaction.add(R.id.weaponMainLayout, m_toolbarFragment);
        fragmentTransaction.commit();

        if(SmashDudeApplication.getDocument().getAppType() == App.SantaDude)
        {
        	RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.weaponMainLayout);
            mainLayout.setBackgroundResource(R.drawable.wall_santa);
        }
        
		ArrayList<CustomWeaponInfo> customWeapons = SmashDudeApplication.getDocument().getProject().getCustomWeapons();
		// With weapons present, the list is shown and the empty-state layout is hidden; with none,
		// both keep the visibility set in the layout.
		if( !customWeapons.isEmpty())
		{
			m_adapter = new WeaponAdapter(this, customWeapons);
			m_adapter.addListener(this);
			ListView listView = (ListView)findViewById(R.id.chose_weapon_list);
			listView.setAdapter(m_adapter);
			listView.setVisibility(View.VISIBLE);
			LinearLayout emptyLayout = (LinearLayout)findViewById(R.id.emptylist_layout);
			emptyLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Tapping a weapon's name makes it the project's current custom weapon and closes the screen
	 * without calling setResult, so the caller receives the Activity default of RESULT_CANCELED.
	 */
	@Override
	public void onClickName(CustomWeaponInfo weaponInfo, int position) {
		SmashDudeApplication.getDocument().getProject().setCustomWeapon(weaponInfo);
		finish();
	}

	/**
	 * Opens the editor with the weapon's list position and an activityType of 2; when it returns,
	 * onActivityResult either closes this screen or refreshes the list.
	 */
	@Override
	public void onClickEdit(CustomWeaponInfo weaponInfo, int position) {
		Intent intent = new Intent(this, CreateWeaponActivity.class);
		intent.putExtra("activityType", 2);
		intent.putExtra("position", position);
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		AdColony.resume(this);

		// Paired with the removal in onPause, so the toolbar receives project changes only while
		// this screen is resumed.
		SmashDudeApplication.getDocument().getProject().addPropertyChangeListener(m_toolbarFragment);
		
	    View view = m_toolbarFragment.getView();
		ImageButton firstButton = (ImageButton)view.findViewById(R.id.firstButton);
		firstButton.setImageResource(R.drawable.backarrow);
		firstButton.setVisibility(View.VISIBLE);
		firstButton.setOnClickListener(new OnClickListener() {	
	        public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
	        }
	    });

		// The plus button starts the factory chooser for a result; if a weapon is created there,
		// its RESULT_OK reaches onActivityResult and closes this screen too.
		ImageButton seventhButton = (ImageButton)view.findViewById(R.id.seventhButton);
		seventhButton.setImageResource(R.drawable.plusbutton);
		seventhButton.setVisibility(View.VISIBLE);
		seventhButton.setOnClickListener(new OnClickListener() {	
	        public void onClick(View v) {
		        Intent intent = new Intent(ChooseWeaponActivity.this, ChooseFactoryActivity.class);
		        startActivityForResult(intent, 0);
	        }
	    });
		
		ImageButton buyGoldButton = (ImageButton) findViewById(R.id.create_buy_gold_button);
		buyGoldButton.setOnClickListener(new OnClickListener() {
           public void onClick(View v) {
		        Intent intent = new Intent(ChooseWeaponActivity.this, GoldActivity.class);
		        startActivityForResult(intent, 0);
           }
        });
		
		android.widget.ImageButton earnGoldButton = (ImageButton) findViewById(R.id.create_earn_gold_button);
		earnGoldButton.setOnClickListener(new OnClickListener() {
		  public void onClick(View v) {
		    SmashDudeApplication.getDocument().playAdColonyVideo();
		  }
		});
		
		// Get new font for the gold texts
        Typeface  font = Typeface.createFromAsset(getAssets(), "Fonts/pricedownbl.ttf");
    			
	    TextView goldsTextView = (TextView)view.findViewById(R.id.goldsText);	    
	    // The gold text is set once per resume from the project's current count.
	    goldsTextView.setText(String.valueOf(SmashDudeApplication.getDocument().getProject().getGolds()));
	    goldsTextView.setVisibility(View.VISIBLE);
	    goldsTextView.setTypeface(font);
	    
	    ImageView goldsImageView = (ImageView)view.findViewById(R.id.goldsImage); 
	    goldsImageView.setVisibility(View.VISIBLE);
	    goldsImageView.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.coins_toolbar_size));
	    goldsImageView.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.coins_toolbar_size));
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		
		AdColony.pause();
		
		SmashDudeApplication.getDocument().getProject().removePropertyChangeListener(m_toolbarFragment);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
 
        // RESULT_OK from any child is passed upward by closing this screen with the same result.
        if (resultCode == RESULT_OK)
        {
	        setResult(RESULT_OK);
	        finish();
        }
        else if(resultCode == RESULT_CANCELED)
        {
        	// After a cancel the adapter is told to redraw, so edits made in a child screen
        	// appear; this happens only if the list existed at creation.
        	if(m_adapter != null)
        	{
        		// Refresh possible changes in the list
        		m_adapter.notifyDataSetChanged();
        	}
        }
    }
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // Analytics tracking is started here and stopped in onStop, matching the visible lifetime.
	    EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}

}
