/*
 * Shows the weapon picker screen, in which each weapon button either selects an owned weapon and
 * closes the screen or buys a locked weapon with in-game coins. Layout and toolbar are chosen in
 * onCreate, and while weapons remain locked it also sets up in-app billing for a single "unlock
 * all weapons" item. Three buttons can launch that purchase: the unlock-all button, the toolbar
 * store button and the "not enough coins" dialog. All of them share m_helper, m_useInApp and
 * m_weaponPurchaseFinishedListener. A completed or already-owned purchase goes through
 * unlockAllWeapons, which updates the project, refreshes every button icon, hides the buy buttons
 * and saves the project.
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
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalia.common.Document;
import com.selsalia.common.ui.SquareButton;
import com.google.analytics.tracking.android.EasyTracker;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Purchase;

public class WeaponActivity extends Activity
{
	static final String TAG = "WeaponActivity";
	
	/**
	 * Created in onCreate and used in onResume and onPause, so it must exist before the activity
	 * resumes.
	 */
	private ToolBarFragment m_toolbarFragment = null;
	/**
	 * Stays null when weapons are already unlocked at creation, because billing is then never set
	 * up.
	 */
	private OpenIabHelper m_helper = null;
	private IabHelper.OnIabPurchaseFinishedListener m_weaponPurchaseFinishedListener = null;
	/**
	 * Guards every purchase launch and every billing result; it becomes true only when the
	 * asynchronous billing setup reports success.
	 */
	private boolean m_useInApp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);    	
        
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

      	// Each app type has its own layout, and both must contain weaponMainLayout,
      	// unlockall_button and the weapon buttons, because later lookups by id expect them.
      	if (SmashDudeApplication.getDocument().getAppType() == Document.App.SmashDude)
      	{
          // Setup the view
          setContentView(R.layout.activity_weapon);
          setTitle(R.string.activity_weapon_title);
      	}
      	else if (SmashDudeApplication.getDocument().getAppType() == Document.App.SantaDude)
      	{
          // Setup the view
          setContentView(R.layout.activity_weapon_santa);
          setTitle(R.string.activity_weapon_title_santa);
      	}
        FragmentManager fragmentManager = getFragmentManager();
    	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    	m_toolbarFragment = new ToolBarFragment();
    	fragmentTransaction.add(R.id.weaponMainLayout,m_toolbarFragment);
    	fragmentTransaction.commit();
     	
        // initialize the in-app billing
    	if (SmashDudeApplication.getDocument().getProject().weaponsUnlocked() == false)
    	{            
          // Google In-App set up
          try 
          {
          	OpenIabHelper.Options.Builder builder = new OpenIabHelper.Options.Builder();
          	builder.setVerifyMode(0);
          	builder.addStoreKey("com.google.play",(String)SmashDudeApplication.getDocument().getStoreKeys().get("com.google.play"));
          	builder.setStoreSearchStrategy(1);
          	m_helper = new OpenIabHelper(SmashDudeApplication.getDocument().getContext(),builder.build());
          	// Reset here because a built helper is not yet usable; only the setup callback below
          	// can enable purchases.
          	m_useInApp = false;
          } 
          catch (Exception e1) 
          {
              e1.printStackTrace();
          }
      			            
          // Start setup. This is asynchronous and the specified listener
          // will be called once setup completes.
        	m_helper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
        	{
        		public void onIabSetupFinished(IabResult result) 
        		{
        			m_useInApp = result.isSuccess();
        		}
        	});	

        	// Shared by all three purchase launch points. An "already owned" failure still
        	// unlocks, which restores an earlier purchase, while other failures are ignored. A
        	// success unlocks only for the unlock-weapons SKU.
        	m_weaponPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
        	{
            	public void onIabPurchaseFinished(IabResult result, Purchase purchase)
            	{
            	    try 
            	    {
            	        if (result.isFailure()) 
            	        {
            	        	if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED)  
            	        		unlockAllWeapons();
            	            return;
            	        }
            	        else if (purchase.getSku().equals("com.selsalia.santadude.unlockweapons"))       
            	        {	
            	        	unlockAllWeapons();
            	        }           	            
            	    } 
            	    catch (Exception e) 
            	    {
            	    	e.printStackTrace();
            	    }
            	}
         	};

         	// the unlock all button
        	ImageButton unlockAll = (ImageButton)findViewById(R.id.unlockall_button);
     		// Clicks made before billing setup succeeds do nothing.
     		unlockAll.setOnClickListener(new View.OnClickListener() 
     		{
     			public void onClick(View v) 
         		{ 		
           			if (m_useInApp == true)
             		{
             			try
             			{
             			   // The same request code is used at every launch point, and
             			   // onActivityResult passes the returned result to the helper to finish
             			   // the flow.
             			   m_helper.launchPurchaseFlow(WeaponActivity.this,"com.selsalia.santadude.unlockweapons", 10001, m_weaponPurchaseFinishedListener, "");
             			}
             			catch (Exception e1)
             			{
             				e1.printStackTrace();
             			}
             		}
         		}
     		});
     		
    	}
    	
        // weapons
     	SparseArray<WeaponInfo> weapons = SmashDudeApplication.getDocument().getProject().getWeapons();
        // Weapons are keyed by type, and each key also picks the button id and the unlocked icon,
        // so the layout needs one button per key.
        for (int i = 0; i < weapons.size(); i++ )
        {
        	final int weaponType = weapons.keyAt(i);
        	final WeaponInfo weaponInfo = weapons.get(weaponType);
            SquareButton weapon = (SquareButton)findViewById(WeaponInfo.buttonForWeapon(weaponType));
        	weapon.setOnClickListener(new View.OnClickListener() 
        	{            	
         		public void onClick(View v) 
	       		{   
         			// The entry is looked up again at click time rather than taken from the loop,
         			// so a purchase or unlock made after the listener was attached is seen.
         			SparseArray<WeaponInfo> weapons = SmashDudeApplication.getDocument().getProject().getWeapons();
                	WeaponInfo weaponInfo = weapons.get(weaponType);
               	
         			// if we have not purchased it yet
               		if (weaponInfo.purchased == false)
               		{
               			// check the coins
            			int coins = SmashDudeApplication.getDocument().getProject().getCoins();
            			// For example, with 120 coins and a price of 100 the weapon is bought and
            			// coins drop to 20, while with 80 coins the "not enough coins" dialog
            			// opens instead.
            			if (coins >= weaponInfo.price)
            			{
            				// buy it
        					SmashDudeApplication.getDocument().getAppAudio().playSound("cashregister.mp3",false);
            				// Ownership is recorded before the coins are deducted, using the coin
            				// count read just above.
            				SmashDudeApplication.getDocument().getProject().puchaseWeapon(weaponType);
               				SmashDudeApplication.getDocument().getProject().setCoins(coins - weaponInfo.price);
                			((SquareButton)v).setImageResource(WeaponInfo.unlockedResForWeapon(weaponInfo.type));
                			
                			// Buying the last locked weapon with coins hides the buy buttons just
                			// as the in-app unlock does.
                			if (SmashDudeApplication.getDocument().getProject().weaponsUnlocked() == true)
                   			{
               					hideBuyinButtons();
               				}                	
            			}
               			else            			
               			{
                			// Dialog box
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which) 
                                {
                               		switch (which)
                               		{
                               		// The unlock choice starts the same in-app purchase, and it
                               		// does nothing if billing setup has not succeeded.
                               		case DialogInterface.BUTTON_POSITIVE:
                   	          			// unlock all item
                           	    		if (m_useInApp == true)
                           	      		{
                                  			try
                                  			{    		   
                               			   		m_helper.launchPurchaseFlow(WeaponActivity.this,"com.selsalia.santadude.unlockweapons", 10001, m_weaponPurchaseFinishedListener, "");
                                  			}
                                  			catch (Exception e1)
                                  			{
                                      			e1.printStackTrace();
                                  			}
                        		   		}
                               			break;
                               
                               		case DialogInterface.BUTTON_NEGATIVE:
                               			//No button clicked - cancel
                               			break;
                               		
                               		}
                                }
                            };

                            // The dialog offers the in-app unlock as the way around a coin
                            // shortfall, with the message text chosen by app type.
                            AlertDialog.Builder builder = new AlertDialog.Builder(WeaponActivity.this);
                            builder.setTitle(R.string.dialog_nocoins_title);
                            int messageId = R.string.dialog_nocoins_message;
            	      	    if (SmashDudeApplication.getDocument().getAppType() == Document.App.SantaDude)
            	      	    	messageId = R.string.dialog_nocoins_message_santa;
                       		builder.setMessage(messageId)
                                .setPositiveButton(R.string.dialog_nocoins_unlock, dialogClickListener)
                                .setNegativeButton(R.string.dialog_nocoins_cancel, dialogClickListener).show();
                        }		
                        
               		}
               		else 
               		{
        				// select it                  		
                		SmashDudeApplication.getDocument().getProject().setCurrentWeapon(weaponInfo);
	                	// finish weapon activity
	    				finish();
	                }
				}
            });
        	
        	// Sets the initial icon; locked weapons keep the icon from the layout until they are
        	// bought.
        	if (weaponInfo.purchased == true)
         	{
        		weapon.setImageResource(WeaponInfo.unlockedResForWeapon(weaponInfo.type));
         	}        	
        }
        
    }
    
    //  On resume  
    @Override
    protected void onResume() 
    {
        super.onResume();  
        
        // Lets the toolbar fragment follow project property changes while the screen is visible;
        // onPause removes it again so registrations stay balanced.
        SmashDudeApplication.getDocument().getProject().addPropertyChangeListener(m_toolbarFragment);

    	// Back button
    	View fragmentView = m_toolbarFragment.getView();
        // The toolbar's first and seventh buttons are reused here as back and store buttons.
        ImageButton backButton = (ImageButton) fragmentView.findViewById(R.id.firstButton);
        backButton.setImageResource(R.drawable.backarrow);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View arg0) 
            {
            	// Finish the current activity
            	WeaponActivity.this.finish();
            }
        });

	    // Store button
        ImageButton storeButton = (ImageButton) fragmentView.findViewById(R.id.seventhButton);
 	    storeButton.setImageResource(R.drawable.storebutton);
     
 	    // The store button is shown only while weapons are locked; once everything is unlocked the
 	    // unlock-all button is hidden instead.
 	    if (SmashDudeApplication.getDocument().getProject().weaponsUnlocked() == false)
        {
   	   		storeButton.setVisibility(View.VISIBLE);  
   	   		storeButton.setOnClickListener(new View.OnClickListener() 
   	   		{
   	   			@Override
   	   			public void onClick(View arg0) 
   	   			{
   	   	    		if (m_useInApp == true)
   	   	      		{
   	             			try
   	             			{
   	             			   m_helper.launchPurchaseFlow(WeaponActivity.this,"com.selsalia.santadude.unlockweapons", 10001, m_weaponPurchaseFinishedListener, "");
   	             			}
   	             			catch (Exception e)
   	             			{
   	             				e.printStackTrace();
   	             			}
   	             		}
   	   			}
   	   		});     	    
        }
        else
        {
        	// unlock all item
            ImageButton unlockAll = (ImageButton)findViewById(R.id.unlockall_button);
    		unlockAll.setVisibility(View.INVISIBLE);
        }
        
	    // Font
	    Typeface font = Typeface.createFromAsset(getAssets(), "Fonts/pricedownbl.ttf");
    	    	
	    // Coins text view
    	TextView coinsText = (TextView) fragmentView.findViewById(R.id.coinsText);      
    	coinsText.setVisibility(View.VISIBLE);  
    	coinsText.setTypeface(font);

   	   	// Coins icon
    	ImageView coinsImage = (ImageView) fragmentView.findViewById(R.id.coinsIcon);
		coinsImage.setVisibility(View.VISIBLE);
		// Both minimum sizes use the same dimension, which keeps the coin icon square.
		coinsImage.setMinimumHeight(this.getResources().getDimensionPixelSize(R.dimen.coins_toolbar_size));
		coinsImage.setMinimumWidth(this.getResources().getDimensionPixelSize(R.dimen.coins_toolbar_size));
		
	    // SantaDude hides the floor image.
	    if (SmashDudeApplication.getDocument().getAppType() == Document.App.SantaDude)
	    {
		        // floor
			    ImageView floor = (ImageView) findViewById(R.id.floor);      
		    	floor.setVisibility(View.INVISIBLE);  
	    }
    }
	  
    // On pause
    @Override
    protected void onPause() 
    {
        super.onPause();
        
        SmashDudeApplication.getDocument().getProject().removePropertyChangeListener(m_toolbarFragment);
    }
    
    // On activity result
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		// When billing is active, the helper gets the first look at each result, and only results
		// it does not consume reach the superclass.
		if (m_useInApp == true)
		{
	        // Pass on the activity result to the helper for handling
	    	try
	    	{
		        if (!m_helper.handleActivityResult(requestCode, resultCode, data)) 
		        {
		            // not handled, so handle it ourselves (here's where you'd
		            // perform any handling of activity results not related to in-app
		            // billing...
		            super.onActivityResult(requestCode, resultCode, data);
		        }
	    	}
	    	catch (Exception e)
	    	{
	    		e.printStackTrace();
	    	}
		}
		else
		{
   	        super.onActivityResult(requestCode, resultCode, data);
		}
    }
    
    // On Destroy
    @Override
    public void onDestroy() 
    {
        super.onDestroy();       
		// Disposing releases the billing helper; nulling it stops a second release.
		if (m_helper != null) 
		{
		   	try
		   	{
		   		m_helper.dispose();
		   		m_helper = null;
		   	}
	    	catch (Exception e)
	    	{
	    		e.printStackTrace();
	    	}
		}
    }
    
    // start
    @Override
    protected void onStart() 
    {
        // Analytics tracking starts here and is ended by the matching call in onStop.
        super.onStart();
        // Connect to analytics service
        EasyTracker easyTracker = EasyTracker.getInstance(this);
        easyTracker.activityStart(this);
    }
 
    // stop
    @Override
    protected void onStop() 
    {
    	super.onStop();
         // Disconnect from analytics service
         EasyTracker easyTracker = EasyTracker.getInstance(this);
         easyTracker.activityStop(this);
    }
    
    /**
     * Called from the purchase listener on a successful or already-owned purchase. The advert is
     * removed and every weapon is unlocked, then all icons are refreshed, the buy buttons are
     * hidden, and finally the project is saved so the unlock outlives this screen.
     */
    private void unlockAllWeapons()
    {
    	// unlock all item
 		SmashDudeApplication.getDocument().getAppAudio().playSound("cashregister.mp3",false);
   		SmashDudeApplication.getDocument().getProject().removeAdvert();
        SmashDudeApplication.getDocument().getProject().unlockAllWeapons();
        
        SparseArray<WeaponInfo> weapons = SmashDudeApplication.getDocument().getProject().getWeapons();
        for (int i = 0; i < weapons.size(); i++ )
        {
        	final int weaponType = weapons.keyAt(i);
        	final WeaponInfo weaponInfo = weapons.get(weaponType);
            SquareButton weapon = (SquareButton)findViewById(WeaponInfo.buttonForWeapon(weaponType));
			weapon.setImageResource(WeaponInfo.unlockedResForWeapon(weaponInfo.type));
            
       }
       
       hideBuyinButtons();
       SmashDudeApplication.getDocument().saveProject(WeaponActivity.this);
    }
    
    // hide buy buttons
    private void hideBuyinButtons()
    {
       	// The toolbar fragment's views are part of the activity's view tree, so the store button
       	// can be found by id from here.
       	ImageButton storeButton = (ImageButton)findViewById(R.id.seventhButton);
    	storeButton.setVisibility(View.INVISIBLE);
       	ImageButton unlockAll = (ImageButton)findViewById(R.id.unlockall_button);
    	unlockAll.setVisibility(View.INVISIBLE);
    }
    
    
    
}
