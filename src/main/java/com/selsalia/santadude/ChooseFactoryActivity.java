/*
 * Lets the player pick one of the weapon factories and opens the weapon screen for it, while also
 * offering routes to the gold store and to rewarded video ads. onCreate builds the layout, adds
 * the shared toolbar fragment and wires one button per factory to openFactory, which compares the
 * project's gold with that factory's price before deciding between opening the factory and showing
 * a buy-gold dialog. onResume fills in the toolbar and subscribes it to project changes, and
 * onPause unsubscribes it. Every child screen is started for a result, and any RESULT_OK coming
 * back closes this screen with RESULT_OK as well.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsalia.common.Document.App;
import com.selsalia.common.ui.SquareButton;
import com.selsalia.santadude.Project.FactoryType;
import com.google.analytics.tracking.android.EasyTracker;
import com.jirbo.adcolony.AdColony;

public class ChooseFactoryActivity extends Activity {
	
	static final String TAG = ChooseFactoryActivity.class.getSimpleName();

	/**
	 * Created and added in onCreate, then used in onResume and onPause as the project's
	 * property-change listener and as the source of the toolbar buttons.
	 */
	private ToolBarFragment m_toolbarFragment = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView below, otherwise Android throws
		// when the feature is requested after content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// we want media volume controls
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        setContentView(R.layout.activity_choose_factory);
        
        setTitle(R.string.activity_choose_factory_title);
        
        FragmentManager fragmentManager = getFragmentManager();
        // commit() only schedules the add, so the fragment's view is not read here but later, in
        // onResume.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        
        m_toolbarFragment = new ToolBarFragment();
        fragmentTransaction.add(R.id.weaponMainLayout, m_toolbarFragment);
        fragmentTransaction.commit();
        
        // The Santa variant gets its own wall background; other app types keep the layout's
        // default.
        if(SmashDudeApplication.getDocument().getAppType() == App.SantaDude)
        {
        	RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.weaponMainLayout);
            mainLayout.setBackgroundResource(R.drawable.wall_santa);
        }
        
        // The gun-pro factory is hidden for the Santa variant and wired only for the SmashDude
        // variant; for any other app type its button gets no listener.
        if(SmashDudeApplication.getDocument().getAppType() == App.SantaDude)
        {
        	RelativeLayout gunproLayout = (RelativeLayout)findViewById(R.id.gunprofactory_layout);
        	gunproLayout.setVisibility(View.GONE);
        }
        else if(SmashDudeApplication.getDocument().getAppType() == App.SmashDude)
        {
            SquareButton gunproFactoryButton = (SquareButton) findViewById(R.id.gunprofactory_button);
            gunproFactoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFactory(FactoryType.Factory_GunPro);
                }
            });
        }
        
        // Each remaining factory button just passes its own factory type to openFactory, which
        // does the price check.
        SquareButton electricFactoryButton = (SquareButton) findViewById(R.id.electricfactory_button);
        electricFactoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	openFactory(FactoryType.Factory_Electric);
            }
        });
        
        SquareButton fireFactoryButton = (SquareButton) findViewById(R.id.firefactory_button);
        fireFactoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	openFactory(FactoryType.Factory_Fire);
            }
        });
        
        SquareButton laserFactoryButton = (SquareButton) findViewById(R.id.laserfactory_button);
        laserFactoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	openFactory(FactoryType.Factory_Laser);
            }
        });
        
        SquareButton gunFactoryButton = (SquareButton) findViewById(R.id.paintballfactory_button);
        gunFactoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	openFactory(FactoryType.Factory_Gun);
            }
        });
        
        SquareButton printFactoryButton = (SquareButton) findViewById(R.id.printfactory_button);
        printFactoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	openFactory(FactoryType.Factory_Sticker);
            }
        });
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		AdColony.resume(this);

		// Registered here and removed in onPause, so the toolbar is notified of project changes
		// only while this screen is in the foreground.
		SmashDudeApplication.getDocument().getProject().addPropertyChangeListener(m_toolbarFragment);
		
	    // Toolbar controls live in the fragment's view, unlike the gold buttons below, which are
	    // looked up in the activity's own layout.
	    View view = m_toolbarFragment.getView();
		ImageButton firstButton = (ImageButton)view.findViewById(R.id.firstButton);
		firstButton.setImageResource(R.drawable.backarrow);
		firstButton.setVisibility(View.VISIBLE);
		// Back leaves with RESULT_CANCELED, so the caller does not treat it as a finished
		// selection.
		firstButton.setOnClickListener(new OnClickListener() {	
	        public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
	        }
	    });

		ImageButton seventhButton = (ImageButton)view.findViewById(R.id.seventhButton);
		seventhButton.setImageResource(R.drawable.storebutton);
		seventhButton.setVisibility(View.VISIBLE);
		// The store opens with the same request code as the buy-gold button; onActivityResult does
		// not tell them apart and only looks at the result code.
		seventhButton.setOnClickListener(new OnClickListener() {	
	        public void onClick(View v) {
		        Intent intent = new Intent(ChooseFactoryActivity.this, GoldActivity.class);
		        startActivityForResult(intent, 0);
	        }
	    });
		
		ImageButton buyGoldButton = (ImageButton) findViewById(R.id.create_buy_gold_button);
		buyGoldButton.setOnClickListener(new OnClickListener() {
           public void onClick(View v) {
		        Intent intent = new Intent(ChooseFactoryActivity.this, GoldActivity.class);
		        startActivityForResult(intent, 0);
           }
        });
		
		android.widget.ImageButton earnGoldButton = (ImageButton) findViewById(R.id.create_earn_gold_button);
		earnGoldButton.setOnClickListener(new OnClickListener() {
		  public void onClick(View v) {
		    // Earning gold goes through the document's video call; no activity is started, so no
		    // result comes back here.
		    SmashDudeApplication.getDocument().playAdColonyVideo();
		  }
		});
		
		// Get new font for the gold texts
        Typeface  font = Typeface.createFromAsset(getAssets(), "Fonts/pricedownbl.ttf");
    			
	    TextView goldsTextView = (TextView)view.findViewById(R.id.goldsText);	    
	    // The gold count is written once per resume from the project's current value.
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
		
		// Pairs with the registration in onResume, so the project stops notifying the fragment
		// while this screen is paused.
		SmashDudeApplication.getDocument().getProject().removePropertyChangeListener(m_toolbarFragment);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
 
        // A child that ends with RESULT_OK, such as a finished weapon screen or a gold purchase,
        // also closes this screen with RESULT_OK, passing success up the stack; a cancelled child
        // leaves this screen open.
        if (resultCode == RESULT_OK)
        {
	        setResult(RESULT_OK);
	        finish();
        }
    }
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // Analytics start and stop are paired with onStart and onStop so each visible period is
	    // tracked.
	    EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}
	
	/**
	 * Opens the weapon screen for factoryType when the project holds enough gold, otherwise asks
	 * whether to buy gold now; the factory type travels as its int form under the "FactoryType"
	 * extra.
	 */
	private void openFactory(final FactoryType factoryType) {
		Project project = SmashDudeApplication.getDocument().getProject();
		int availableCoins = project.getGolds();
		int neededCoins = SmashDudeApplication.getDocument().getProject().getFactoryPrice(factoryType);
		// Equal amounts pass: with 50 gold and a price of 50, 50 >= 50 opens the factory directly,
		// while 30 gold against 50 falls through to the dialog.
		boolean ok = availableCoins >= neededCoins;
		if (ok) {
	        Intent intent = new Intent(ChooseFactoryActivity.this, SmashDudeWeaponActivity.class);
	        intent.putExtra("FactoryType", factoryType.toInt());
	        startActivityForResult(intent, 0);
		} else {
		    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            switch (which){
		                case DialogInterface.BUTTON_POSITIVE:
		                    // We'll open the gold page to buy gold
					        Intent intent = new Intent(ChooseFactoryActivity.this, GoldActivity.class);
					        startActivityForResult(intent, 0);
		                    break;

		                // Choosing later still opens the weapon screen for the same factory, with
		                // the same extra as the affordable path.
		                case DialogInterface.BUTTON_NEGATIVE:
		                	// We'll open the weapon list
					        Intent intent2 = new Intent(ChooseFactoryActivity.this, SmashDudeWeaponActivity.class);
					        intent2.putExtra("FactoryType", factoryType.toInt());
					        startActivityForResult(intent2, 0);
		                    break;
		            }
		        }
		    };

		    // Both buttons share one listener, which tells them apart by the which argument;
		    // dismissing the dialog any other way starts nothing.
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle(R.string.dialog_golds_title);
		    builder.setMessage(R.string.dialog_golds_message).setPositiveButton(R.string.dialog_golds_buynow, dialogClickListener)
		        .setNegativeButton(R.string.dialog_golds_buylater, dialogClickListener).show();
		}
	}
}
