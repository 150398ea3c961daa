/*
 * Lets the user either buy a new custom weapon of a chosen factory type or rename an existing one,
 * with the mode picked by the "activityType" intent extra. onCreate adds a toolbar fragment and
 * fills the name and creator fields. In create mode it also wires the create button to check gold,
 * build the weapon from the factory's base settings, deduct the price and save the project.
 * onResume registers the toolbar fragment as a property listener on the shared project and sets up
 * its back button and gold display; onPause removes it again, so the two calls must stay paired.
 */
package com.selsalia.santadude;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsalia.common.Document;
import com.selsalia.santadude.factory.CustomWeaponInfo;
import com.selsalia.santadude.factory.ElectricControls;
import com.selsalia.santadude.factory.FireControls;
import com.selsalia.santadude.factory.GunControls;
import com.selsalia.santadude.factory.GunProControls;
import com.selsalia.santadude.factory.LaserControls;
import com.selsalia.santadude.factory.StickerControls;
import com.google.analytics.tracking.android.EasyTracker;
import com.jirbo.adcolony.AdColony;

public class CreateWeaponActivity extends Activity {
	static final String TAG = "CreateWeaponActivity";
	/**
	 * Values of the "activityType" extra; a missing extra yields 0, which matches neither mode, so
	 * the create button gets no listener and both fields keep their layout text.
	 */
	static final int CREATE_WEAPON = 1;
	static final int EDIT_WEAPON = 2;
	/**
	 * Built in onCreate, then reused in onResume and onPause as the project's change listener and
	 * as the source of the toolbar views.
	 */
	private ToolBarFragment m_toolbarFragment = null;
	private int m_activityType = 0;
	/**
	 * Index into the project's custom weapon list; only set and read in edit mode.
	 */
	private int m_editPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	 	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	 	setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_create_weapon);	
		
		this.setTitle(R.string.activity_create_weapon_title);	
		
		// commit only schedules the add; onResume later relies on the fragment's view existing
		// when it calls getView().
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		m_toolbarFragment = new ToolBarFragment();	
		fragmentTransaction.add(R.id.weaponMainLayout, m_toolbarFragment);
		fragmentTransaction.commit();		
        
        // Set main background picture
        if(SmashDudeApplication.getDocument().getAppType() == Document.App.SantaDude)
        {
        	RelativeLayout main = (RelativeLayout)findViewById(R.id.weaponMainLayout);
        	main.setBackgroundResource(R.drawable.wall_santa);    	   	     	    
        }
        
		Intent intent = getIntent();
		m_activityType = intent.getIntExtra("activityType", 0);
		
		final EditText nameEditText = (EditText)findViewById(R.id.edit_name_text);
		final EditText createdByEditText = (EditText)findViewById(R.id.created_by_text);		
		TextView createPriceText = (TextView)findViewById(R.id.create_price);
		ImageButton createButton = (ImageButton)findViewById(R.id.create_button);
		
		if( m_activityType == CREATE_WEAPON ){				
			// The factory type arrives as an enum ordinal; a missing extra selects ordinal 0, and
			// an ordinal outside the enum throws ArrayIndexOutOfBoundsException.
			final Project.FactoryType factoryType = Project.FactoryType.values()[intent.getIntExtra("FactoryType", 0)];
			
			// Shown price only; the click handler reads the price again instead of trusting this
			// text.
			int creationPrice = SmashDudeApplication.getDocument().getProject().getFactoryPrice(factoryType);
			createPriceText.setText(String.valueOf(creationPrice));
							
			// No default branch, so any other factory type keeps whatever name the layout
			// supplies.
			switch(factoryType)
			{
			case Factory_Electric:
				nameEditText.setText(R.string.label_electric_default);
				break;
			case Factory_Gun:
				nameEditText.setText(R.string.label_paintball_default);
				break;
			case Factory_GunPro:
				nameEditText.setText(R.string.label_gun_default);
				break;
			case Factory_Fire:
				nameEditText.setText(R.string.label_fire_default);
				break;
			case Factory_Sticker:
				nameEditText.setText(R.string.label_print_default);
				break;
			case Factory_Laser:
				nameEditText.setText(R.string.label_laser_default);
				break;
			}
			
    		// Only these two app types get a default creator; any other keeps the layout text.
    		if(SmashDudeApplication.getDocument().getAppType() == Document.App.SmashDude)
    		{
    			createdByEditText.setText(R.string.label_created_by_default);
    		}
    		else if(SmashDudeApplication.getDocument().getAppType() == Document.App.SantaDude)
    		{
    			createdByEditText.setText(R.string.label_created_by_default_santa);
    		}    		
    		
			createButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Gold is read at click time, so gold bought in GoldActivity meanwhile counts.
					// Example: price 50 with 120 gold creates the weapon and leaves 70; with 40
					// gold the dialog opens instead.
					int goldsAvailable = SmashDudeApplication.getDocument().getProject().getGolds();
					int creationPrice = SmashDudeApplication.getDocument().getProject().getFactoryPrice(factoryType);
					// An equal price is accepted and leaves 0 gold. createWeapon calls finish(),
					// which only schedules closing, so the sound, deduction and save below still
					// run and the saved project holds both the new weapon and the reduced balance.
					if(creationPrice <= goldsAvailable)
					{				
						// Create custom factory
						createWeapon( factoryType );
						// Play coins sound
						SmashDudeApplication.getDocument().getAppAudio().playSound("cashregister.mp3", false);
						// Remove the coins from total
						SmashDudeApplication.getDocument().getProject().setGolds(goldsAvailable-creationPrice);
						// Save project
						SmashDudeApplication.getDocument().saveProject(CreateWeaponActivity.this);
					}
					else	// Not enough gold
					{
						// Offer to open the gold shop
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						    @Override
						    public void onClick(DialogInterface dialog, int which) {
						        // Only the neutral OK button is set, and it opens the gold shop;
						        // its result is handled by onActivityResult, which just calls
						        // super.
						        switch (which){
						        case DialogInterface.BUTTON_NEUTRAL:
									Intent intent = new Intent(CreateWeaponActivity.this, GoldActivity.class);
									startActivityForResult(intent, 0);
						            break;
						        }
						    }
						};

						AlertDialog.Builder builder = new AlertDialog.Builder(CreateWeaponActivity.this);
						builder.setTitle(R.string.dialog_goldsrequired_title);
						int dialogId = R.string.dialog_goldsrequired_message;
						// The message resource takes the current weapon name as its format
						// argument.
						builder.setMessage(getString(dialogId, nameEditText.getText().toString())).setNeutralButton(android.R.string.ok, dialogClickListener).show();	
					}
				}
			});
		}
		else if( m_activityType == EDIT_WEAPON ){
			// Edit mode has no purchase, so the create button is hidden; INVISIBLE keeps its space
			// in the layout.
			m_editPosition = intent.getIntExtra("position", 0);
			createButton.setVisibility(View.INVISIBLE);
					
			// The stored weapon's values fill the fields; they are written back only by the
			// toolbar back button.
			CustomWeaponInfo customWeapon = SmashDudeApplication.getDocument().getProject().getCustomWeapon(m_editPosition);
			nameEditText.setText(customWeapon.getName());
			createdByEditText.setText(customWeapon.getCreatedBy());
		}
				
		ImageButton editNameClearButton = (ImageButton)findViewById(R.id.edit_name_clear_button);		
		editNameClearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the field and refocuses it so the user can type a new name at once.
				nameEditText.setText("");	
				nameEditText.requestFocus();
			}
		});
		
		ImageButton createdByClearButton = (ImageButton)findViewById(R.id.created_by_clear_button);		
		createdByClearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createdByEditText.setText("");
				createdByEditText.requestFocus();
			}
		});		
	}
	
	@Override
  	protected void onResume() {
      	super.onResume();
      	
      	// Paired with AdColony.pause() in onPause.
      	AdColony.resume( this );
	    
	    // Listen for model changes
	    SmashDudeApplication.getDocument().getProject().addPropertyChangeListener(m_toolbarFragment);
	    
	    // Update the title bar with the proper data right away
	    View fragment = m_toolbarFragment.getView();
	    final EditText nameEditText = (EditText)findViewById(R.id.edit_name_text);
		final EditText createdByEditText = (EditText)findViewById(R.id.created_by_text);
		// The toolbar fragment's first button is reused as a back arrow on every resume.
		ImageButton backButton = (ImageButton)fragment.findViewById(R.id.firstButton);
	    backButton.setImageResource(R.drawable.backarrow);
	    backButton.setVisibility(View.VISIBLE);
	    backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In edit mode the field text is copied into the stored weapon before leaving.
				if(m_activityType == EDIT_WEAPON){
					SmashDudeApplication.getDocument().getProject().getCustomWeapon(m_editPosition).setName(nameEditText.getText().toString());
					SmashDudeApplication.getDocument().getProject().getCustomWeapon(m_editPosition).setCreatedBy(createdByEditText.getText().toString());
				}
				
				// Both modes report RESULT_CANCELED here; RESULT_OK comes only from createWeapon
				// after a purchase.
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});	    

  	    // Opens the gold shop with request code 0, the same as the insufficient-gold dialog.
  	    ImageButton buyGoldButton = (ImageButton)findViewById(R.id.create_buy_gold_button);
  	    buyGoldButton.setOnClickListener(new View.OnClickListener() {
  		 	@Override
    		public void onClick(View v) {				    			
			    Intent intent = new Intent(CreateWeaponActivity.this, GoldActivity.class);
			    startActivityForResult(intent, 0);
	    	}
    	});
  	    
  	    ImageButton earnGoldButton = (ImageButton)findViewById(R.id.create_earn_gold_button);
  	    earnGoldButton.setOnClickListener(new View.OnClickListener() {
		 	@Override
  			public void onClick(View v) {
		 		// Gold is earned through the document's video playback rather than directly here.
		 		SmashDudeApplication.getDocument().playAdColonyVideo();
	    	}
  	    });
		
		// The balance is rewritten on every resume, so returning from GoldActivity shows the
		// updated count.
		if(m_activityType == CREATE_WEAPON)
		{			
			// Update gold
		    Typeface goldFont = Typeface.createFromAsset(this.getAssets(), "Fonts/pricedownbl.ttf");
		    TextView numGold = (TextView)fragment.findViewById(R.id.goldsText);
		    numGold.setText(String.valueOf(SmashDudeApplication.getDocument().getProject().getGolds()));
		    numGold.setVisibility(View.VISIBLE);     
		    numGold.setTypeface(goldFont);
		    ImageView goldImage = (ImageView)fragment.findViewById(R.id.goldsImage);
		    goldImage.setVisibility(View.VISIBLE);
		    goldImage.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.coins_toolbar_size));
		    goldImage.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.coins_toolbar_size));
		}
		else if( m_activityType == EDIT_WEAPON ){			
			// Edit mode hides the bottom gold area, since nothing is bought there.
			ImageView bottomBackground = (ImageView)findViewById(R.id.bottomBackground);
			bottomBackground.setVisibility(View.INVISIBLE);			
			LinearLayout buyGoldLayout = (LinearLayout)findViewById(R.id.create_gold_layout);
			buyGoldLayout.setVisibility(View.INVISIBLE);
		}		
  	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		AdColony.pause();
	 	
	 	// Stop listening for model changes
		SmashDudeApplication.getDocument().getProject().removePropertyChangeListener(m_toolbarFragment);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 	// Results from GoldActivity need no handling, since gold is re-read on resume and at click
	 	// time.
	 	super.onActivityResult(requestCode, resultCode, data);
	}
    
    @Override
	protected void onStart() {
		super.onStart();
		// Google analytics
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Google analytics
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	/**
	 * Serializes the chosen factory's base settings to a JSON string and stores a new weapon with
	 * them. A factory type not listed in the switch leaves settings as the initial value.
	 */
	private void createWeapon( Project.FactoryType factoryType ){		
		// Get base settings
		String settings = "";
		
		switch(factoryType)
		{
		case Factory_Electric:
			settings = ElectricControls.getSettings().toJSONObject().toString();
			break;
		case Factory_Gun:
			settings = GunControls.getSettings().toJSONObject().toString();
			break;
		case Factory_GunPro:
			settings = GunProControls.getSettings().toJSONObject().toString();
			break;
		case Factory_Fire:
			settings = FireControls.getSettings().toJSONObject().toString();
			break;
		case Factory_Sticker:
			settings = StickerControls.getSettings().toJSONObject().toString();
			break;
		case Factory_Laser:
			settings = LaserControls.getSettings().toJSONObject().toString();
			break;
		}							
		
		// Names are taken from the fields at click time, so edits made after the defaults were
		// filled are kept.
		final EditText nameEditText = (EditText)findViewById(R.id.edit_name_text);
		final EditText createdByEditText = (EditText)findViewById(R.id.created_by_text);
		
		// Create custom factory
		CustomWeaponInfo customWeapon = new CustomWeaponInfo(factoryType, nameEditText.getText().toString(), createdByEditText.getText().toString(), settings);
		// The caller saves the project after this returns, so the new weapon is persisted together
		// with the gold deduction.
		SmashDudeApplication.getDocument().getProject().addCustomWeapon(customWeapon);
	    
	    // Finish activity
	    setResult(RESULT_OK);	        
	    finish();
	}
}
