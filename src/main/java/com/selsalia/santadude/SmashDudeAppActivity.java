/*
 * Runs the game's main screen: it wraps the inherited GL view with gold and coin counters, a
 * toolbar fragment and, while the player still sees adverts, a banner. Project property changes
 * keep the counters, face, weapon and banner in step. The toolbar buttons and a popup menu send
 * commands to the game, open help or settings, or start the no-advert purchase. In-app billing
 * starts at the end of initialize, and its async callbacks restore earlier purchases, save the
 * project and may show a Chartboost interstitial. onActivityResult hands results to the billing
 * helper first. The project is saved on stop, and the listener and billing helper are released on
 * destroy.
 */
package com.selsalia.santadude;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.selsalia.common.Document;
import com.selsalia.common.ui.AppActivity;
import com.selsalia.santadude.preferences.AppPreferencesActivity;
import com.selsalia.santadude.preferences.AppPreferencesFragment;
import com.selsalia.santadude.preferences.FragmentPreferences;
import com.google.analytics.tracking.android.EasyTracker;
import com.revmob.RevMob;
import com.revmob.ads.banner.RevMobBanner;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.OpenIabHelper.Options;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabHelper.OnIabPurchaseFinishedListener;
import org.onepf.oms.appstore.googleUtils.IabHelper.OnIabSetupFinishedListener;
import org.onepf.oms.appstore.googleUtils.IabHelper.QueryInventoryFinishedListener;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

public class SmashDudeAppActivity extends AppActivity implements PropertyChangeListener {

	static final String TAG = "SmashDudeAppActivity"; 
	
	/**
	 * Request code for the settings screen; onActivityResult matches it to reload settings from
	 * preferences.
	 */
	static private final int SHOW_SETTINGS = 1;
	
	/**
	 * Item ids shared by the options menu and the toolbar popup, which both use constructMenu and
	 * onOptionsItemSelected.
	 */
	private static final int MENU_CLEANWALL = 2;
	private static final int MENU_CLEANDUDE = 3;
	private static final int MENU_RESETCHAINS = 4;
	private static final int MENU_RESET = 5;
	private static final int MENU_HELP = 6;
	private static final int MENU_SETTINGS = 7;
    private static final int MENU_CANCEL = 8;
    
    private TextView m_coinsText;
    private ImageView m_coinsImage;
    private TextView m_goldsText;
    private ImageView m_goldsImage;
    private ToolBarFragment m_toolbarFragment;
    /**
     * Added in initialize only while adverts are shown; removeAdvertView detaches it and nulls it.
     */
    private RevMobBanner m_banner;
    private RevMob m_revmob;
    /**
     * Created in checkInAppBuying, then disposed and nulled in onDestroy.
     */
    private OpenIabHelper m_helper;	
    /**
     * Built in onResume only while adverts are shown; it handles the outcome of the no-advert
     * purchase flow.
     */
    private OnIabPurchaseFinishedListener m_advertPurchaseFinishedListener;
    /**
     * True only after billing setup reports success, and cleared again in onDestroy; it gates the
     * purchase button and the routing of activity results to m_helper.
     */
    private boolean m_useInApp;
	
    public SmashDudeAppActivity() {
    	
    	super();
    	m_coinsText = null;
    	m_coinsImage = null;
    	m_goldsText = null;
    	m_goldsImage = null;
    	m_toolbarFragment = null;
    	m_banner	= null;
    	m_revmob = null;
    	m_helper = null;
    	m_advertPurchaseFinishedListener = null;
    	m_useInApp = false;
    	// Clears the inherited m_displayTitleBarIfNecessary flag.
    	m_displayTitleBarIfNecessary = false;
    	    	
    }
    
	/**
	 * Builds the whole view tree in code around the inherited m_GLView, then registers for project
	 * changes and starts billing setup.
	 */
	@Override
	protected void initialize()
	{		
		Resources lResources = this.getResources();
		Typeface l_typeFace = Typeface.createFromAsset(this.getAssets(), "Fonts/pricedownbl.ttf");
		
		// Both icons share one params object, so the same right margin spaces each icon from its
		// number.
		LinearLayout.LayoutParams lStatImageParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lStatImageParams.setMargins(0, 0, lResources.getDimensionPixelSize(R.dimen.stat_image_margin_right), 0);
		
		m_goldsImage = new ImageView(this);
		m_goldsImage.setImageResource(R.drawable.gold);
		m_goldsImage.setLayoutParams(lStatImageParams);
		m_goldsImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// The minimum icon size equals the text size, so each icon is at least as tall as its
		// counter text.
		m_goldsImage.setMinimumHeight(lResources.getDimensionPixelSize(R.dimen.stat_text_size));
		m_goldsImage.setMinimumWidth(lResources.getDimensionPixelSize(R.dimen.stat_text_size));
			
        m_goldsText = new TextView(this);
		m_goldsText.setText(String.valueOf(SmashDudeApplication.getDocument().getProject().getGolds()));
		m_goldsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.stat_text_size));
		m_goldsText.setTypeface(l_typeFace);
		
        LinearLayout lGoldsStatLayout = new LinearLayout(this);
        lGoldsStatLayout.addView(m_goldsImage);
        lGoldsStatLayout.addView(m_goldsText);
        
		m_coinsImage = new ImageView(this);
		m_coinsImage.setImageResource(R.drawable.dollar);
		m_coinsImage.setLayoutParams(lStatImageParams);
		m_coinsImage.setScaleType(ImageView.ScaleType.FIT_XY);
		m_coinsImage.setMinimumHeight(lResources.getDimensionPixelSize(R.dimen.stat_text_size));
		m_coinsImage.setMinimumWidth(lResources.getDimensionPixelSize(R.dimen.stat_text_size));
		    
        m_coinsText = new TextView(this);
		m_coinsText.setText(String.valueOf(SmashDudeApplication.getDocument().getProject().getCoins()));
		m_coinsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.stat_text_size));
		m_coinsText.setTypeface(l_typeFace);
        
        LinearLayout lCoinStatLayout = new LinearLayout(this);
        lCoinStatLayout.addView(m_coinsImage);
        lCoinStatLayout.addView(m_coinsText);
		
        // Column with gold above coins that fills the parent and is pushed to the bottom by its
        // gravity; the banner, when present, is appended below the coins.
        LinearLayout lCombinedStatLayout = new LinearLayout(this);
        lCombinedStatLayout.setOrientation(LinearLayout.VERTICAL);
        lCombinedStatLayout.setGravity(Gravity.BOTTOM);
        lCombinedStatLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        lCombinedStatLayout.addView(lGoldsStatLayout);
        lCombinedStatLayout.addView(lCoinStatLayout);
                        
        // Empty container whose fixed id lets the fragment transaction place the toolbar into it.
        LinearLayout lFramePlaceHolder = new LinearLayout(this);        
        lFramePlaceHolder.setOrientation(LinearLayout.VERTICAL);
        lFramePlaceHolder.setId(123456);
        
        FragmentManager lFragmentManager = this.getFragmentManager();
        FragmentTransaction lFragmentTransaction = lFragmentManager.beginTransaction();
        m_toolbarFragment = new ToolBarFragment();
        lFragmentTransaction.replace(lFramePlaceHolder.getId(), m_toolbarFragment);
        // commit is asynchronous, so the toolbar's view is built later; onResume reads its buttons
        // and needs that view to exist by then.
        lFragmentTransaction.commit();
        
        //Only add the advert if the user has not removed it.
        if(SmashDudeApplication.getDocument().getProject().displayAdvert())
        {
        	m_revmob = RevMob.start(this, SmashDudeApplication.getDocument().getRevMobId());            
            m_banner = m_revmob.createBanner(this);
            lCombinedStatLayout.addView( m_banner );
        }
               
        // RelativeLayout children overlap in the order they are added, so the stats column and
        // toolbar draw over the GL view.
        RelativeLayout lParentLayout = new RelativeLayout(this); 
        lParentLayout.addView(m_GLView);
        lParentLayout.addView(lCombinedStatLayout);
        lParentLayout.addView(lFramePlaceHolder);
                        	                
        setContentView(lParentLayout);
        m_GLView.setActive(true);        
		
		// Paired with removePropertyChangeListener in onDestroy; from here on propertyChange may
		// update the counters and banner.
		SmashDudeApplication.getDocument().getProject().addPropertyChangeListener(this);

        checkInAppBuying();	
	}

	/**
	 * Creates the billing helper and starts its asynchronous setup; the listeners below run later,
	 * so no code after this call can assume billing is ready.
	 */
	private void checkInAppBuying()
	{
		Options.Builder lBuilder = new Options.Builder();                      
        
		lBuilder.setVerifyMode(0);
		// The Play store key is read from the document's key map and cast to String.
		lBuilder.addStoreKey("com.google.play", (String) SmashDudeApplication.getDocument().getStoreKeys().get("com.google.play"));
		lBuilder.setStoreSearchStrategy(1);

	    m_helper = new OpenIabHelper(SmashDudeApplication.getDocument().getContext(), lBuilder.build());
	    // Stays false until setup reports back, so purchase clicks and activity results skip
	    // billing in the meantime.
	    m_useInApp = false;
		
	    // Restores past purchases: unlockweapons counts as both advert removal and unlocked
	    // weapons, while noadvert only removes the advert. For example, an inventory holding just
	    // unlockweapons runs removeAdvert and unlockAllWeapons, then saves. The interstitial check
	    // comes after the restore, so a player who already owns either item sees none.
	    QueryInventoryFinishedListener lGotInventoryListener = new QueryInventoryFinishedListener() {

			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
								
				try
				{
					if (result.isFailure() == false){
						
						if(inventory.hasPurchase("com.selsalia.santadude.noadvert") || 
								inventory.hasPurchase("com.selsalia.santadude.unlockweapons"))
						{
							SmashDudeApplication.getDocument().getProject().removeAdvert();
						}							
						
						if(inventory.hasPurchase("com.selsalia.santadude.unlockweapons"))
						{
							SmashDudeApplication.getDocument().getProject().unlockAllWeapons();
						}							
						
						if (   SmashDudeApplication.getDocument().getProject().displayAdvert() && 
							   SmashDudeApplication.getDocument().hasChartboost())
							Chartboost.showInterstitial("Default");
						
				        // Saves only after a successful query, once any restored purchase has been
				        // applied.
				        SmashDudeApplication.getDocument().saveProject(SmashDudeAppActivity.this);
					}
					else
					{
						if (   SmashDudeApplication.getDocument().getProject().displayAdvert() && 
							   SmashDudeApplication.getDocument().hasChartboost())
							Chartboost.showInterstitial("Default");
					}
				}
				catch(Exception e)
				{
					// An exception in the callback is printed and swallowed, and the project keeps
					// whatever changes were made before it.
					e.printStackTrace();
				}
			}
	    };    
	    
	    m_helper.startSetup(new OnIabSetupFinishedListener() {

		      @Override
		      public void onIabSetupFinished(IabResult result) {
		    		    	
		    	try
		    	{
					// Set before branching, so every later use of m_helper follows the setup
					// outcome.
					m_useInApp = result.isSuccess();
			    		    	
			        // The setup is complete. We can use it whenever we want to now.
			    	if(result.isSuccess() == true){
			    		
			    		// The query runs only while something is left to restore. If adverts are
			    		// already off and weapons are unlocked, no query runs and this path shows
			    		// no interstitial.
			    		if (SmashDudeApplication.getDocument().getProject().displayAdvert() || 
			    			SmashDudeApplication.getDocument().getProject().weaponsUnlocked() == false)
			    		{
						    List< String > availableSkus = new ArrayList< String >();
	
						    availableSkus.add("com.selsalia.santadude.noadvert");
						    availableSkus.add("com.selsalia.santadude.unlockweapons");
							// The true flag asks for item details along with owned purchases; the
							// result goes to lGotInventoryListener.
							m_helper.queryInventoryAsync(true, availableSkus, lGotInventoryListener);		    							    			
						}
			    	}
			    	else
			    	{
			    		// Without billing the advert flag cannot change here, so the interstitial
			    		// rule is applied at once.
			    		if ( SmashDudeApplication.getDocument().getProject().displayAdvert() && 
			    			 SmashDudeApplication.getDocument().hasChartboost())
							Chartboost.showInterstitial("Default");
			    	}
		    	}
		    	catch(Exception e)
		    	{
		    		e.printStackTrace();
		    	}
			}
		});	    	
	    
	}	
	
	/**
	 * Analytics tracking starts here and is paired with activityStop in onStop; every Chartboost
	 * lifecycle call is skipped when the document has no Chartboost.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();		
		EasyTracker.getInstance(this).activityStart(this);
        if( SmashDudeApplication.getDocument().hasChartboost() )	                   
        	Chartboost.onStart(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();		
		SmashDudeApplication.getDocument().getProject().removePropertyChangeListener(this);
		if( SmashDudeApplication.getDocument().hasChartboost() )
	        Chartboost.onDestroy(this);
	    
	    // m_useInApp is cleared before dispose, so the purchase button and onActivityResult stop
	    // routing to the helper; the helper is then nulled.
	    if (m_helper != null) {
	    	try
	    	{
		    	m_useInApp = false;
	            m_helper.dispose();
	            m_helper = null;    		
	    	}
	    	catch(Exception e)
	    	{
	    		e.printStackTrace();
	    	}			
	    }
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		if( SmashDudeApplication.getDocument().hasChartboost() )
			Chartboost.onPause(this); 
	}

	/**
	 * Chartboost gets the back press first when it is in use, and returning early keeps the
	 * activity open.
	 */
	@Override
	public void onBackPressed() {

		if ( SmashDudeApplication.getDocument().hasChartboost() )
	    {
	        // If an interstitial is on screen, close it. Otherwise continue as normal.
	        if (Chartboost.onBackPressed())
	            return;
	    }
	    
	    super.onBackPressed();
	}	
	
	/**
	 * Each resume re-reads the counters from the project and rewires every toolbar button, so the
	 * handlers follow the current advert state; super.onResume runs last.
	 */
	@Override
	protected void onResume()
	{
	    if ( SmashDudeApplication.getDocument().hasChartboost() )
	    	Chartboost.onResume(this);      

        m_coinsText.setText(String.valueOf(SmashDudeApplication.getDocument().getProject().getCoins()));
		m_goldsText.setText(String.valueOf(SmashDudeApplication.getDocument().getProject().getGolds()));
		
        //get the fragment
        View lToolBar = m_toolbarFragment.getView();
        
    	ImageButton lFirstButton = (ImageButton) lToolBar.findViewById(R.id.firstButton);
    	lFirstButton.setVisibility(View.VISIBLE);
    	
    	ImageButton lSecondButton = (ImageButton) lToolBar.findViewById(R.id.secondButton);
    	lSecondButton.setVisibility(View.VISIBLE);
    	
    	ImageButton lThirdButton = (ImageButton) lToolBar.findViewById(R.id.thirdButton);
    	lThirdButton.setVisibility(View.VISIBLE);
    	
    	ImageButton lFourthButton = (ImageButton) lToolBar.findViewById(R.id.fourthButton);
    	lFourthButton.setVisibility(View.VISIBLE);
    	lFourthButton.setOnClickListener(new View.OnClickListener() {
   						
			@Override
			public void onClick(View _view) {
				m_GLView.takeScreenShot(SmashDudeAppActivity.this);					
			}
		});	    				
    	
    	ImageButton lFifthButton = (ImageButton) lToolBar.findViewById(R.id.fifthButton);
    	lFifthButton.setVisibility(View.VISIBLE);
    	lFifthButton.setOnClickListener(new View.OnClickListener() {
   						
			@Override
			public void onClick(View _view) {
				openMenu(_view);					
			}
		});
		
		
		// Looked up on the activity rather than on the toolbar view, so the search covers the
		// whole content hierarchy; only SantaDude swaps in the gift image.
		ImageButton lSixthButton = (ImageButton) this.findViewById(R.id.sixthButton);
		if(SmashDudeApplication.getDocument().getAppType() == Document.App.SantaDude)
		{
			lSixthButton.setImageResource(R.drawable.giftbutton);
		}
		lSixthButton.setVisibility(View.VISIBLE);
		lSixthButton.setOnClickListener(new View.OnClickListener() {
   						
			@Override
			public void onClick(View _view) {
				SmashDudeApplication.getDocument().showMoreApps(SmashDudeAppActivity.this);
			}
		});	    				    	    					
    			
		ImageButton lSeventhButton = (ImageButton) this.findViewById(R.id.seventhButton);
		lSeventhButton.setVisibility(View.VISIBLE);
		
		// The advert flag at resume time decides the seventh button's job: it starts the no-advert
		// purchase while adverts show, and otherwise shows a toast saying they are already gone.
		if( SmashDudeApplication.getDocument().getProject().displayAdvert())
		{
			m_advertPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
				
				@Override
				public void onIabPurchaseFinished(IabResult _result, Purchase _purchase) {

					// Either a successful noadvert purchase or a failure because the item is
					// already owned removes the advert and saves, so an owned item is honoured
					// even when the flow itself fails.
					try
					{
						if (_result.isFailure() == false) {
							
							if(_purchase.getSku().equals("com.selsalia.santadude.noadvert"))
							{								
								SmashDudeApplication.getDocument().getProject().removeAdvert();
						        SmashDudeApplication.getDocument().saveProject(SmashDudeAppActivity.this);
							}
						}				
						if (_result.isFailure()) {
							
							if( _result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED )
							{
								SmashDudeApplication.getDocument().getProject().removeAdvert();
						        SmashDudeApplication.getDocument().saveProject(SmashDudeAppActivity.this);
							}					
						}				
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			};
			
			lSeventhButton.setOnClickListener(new View.OnClickListener() {
	   						
				@Override
				public void onClick(View _view) {
					
		    		// When billing setup did not succeed, the click does nothing.
		    		if(m_useInApp)
		    		{
						try
						{
							// The result comes back under request code 10001 through
							// onActivityResult, where m_helper handles it and calls
							// m_advertPurchaseFinishedListener.
							m_helper.launchPurchaseFlow(SmashDudeAppActivity.this, 
								    "com.selsalia.santadude.noadvert", 10001, 
								     m_advertPurchaseFinishedListener, "");
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}		    					    			
		    		}
				}
			});			
		}
		else
		{			
			lSeventhButton.setOnClickListener(new View.OnClickListener() {
	   						
				@Override
				public void onClick(View _view) {
					
					int lDuration = Toast.LENGTH_SHORT;
		    				
					Toast lToast = Toast.makeText(SmashDudeAppActivity.this, getResources().getString(R.string.toast_advert_removed), lDuration);
					lToast.show();
				}
			});			
		}		
				
		super.onResume();	    
	}

	@Override
	protected void onStop()
	{
        // Saved before super.onStop, so coins, golds and purchases are stored whenever the screen
        // leaves view.
        SmashDudeApplication.getDocument().saveProject(this);
				
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	    if (SmashDudeApplication.getDocument().hasChartboost() )
	        Chartboost.onStop(this);
	}
	
	/**
	 * Dispatches on the property name. Counters are re-read from the project, not from the event.
	 * Face and weapon changes are passed to the app only when one exists, noAdvert drops the
	 * banner, and dudeType rebuilds the activity. Other names are ignored.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent _event) {
		
		String lPropertyName = _event.getPropertyName();
		
		if(lPropertyName.equals("coins"))
			m_coinsText.setText(String.valueOf(SmashDudeApplication.getDocument().getProject().getCoins()));
		else if(lPropertyName.equals("golds"))
			m_goldsText.setText(String.valueOf(SmashDudeApplication.getDocument().getProject().getGolds()));
		else if(lPropertyName.equals("mouthImage"))
		{
			if(SmashDudeApplication.getDocument().getApp() != null)
				SmashDudeApplication.getDocument().getApp().RequestChangeFace();
		}
		else if(lPropertyName.equals("currentWeapon") || lPropertyName.equals("currentCustomWeapon"))
		{
			if(SmashDudeApplication.getDocument().getApp() != null)
				SmashDudeApplication.getDocument().getApp().RequestChangeWeapon();
		}
		else if(lPropertyName.equals("noAdvert"))
			removeAdvertView();
		else if(lPropertyName.equals("dudeType"))
			recreate();

	}
		
	/**
	 * Adds the same seven items in the same order to any menu, so the options menu and the popup
	 * stay identical.
	 */
	public void constructMenu(Menu _menu)
	{
		_menu.add(Menu.NONE, MENU_CLEANWALL, Menu.NONE, R.string.menu_cleanwall);
		_menu.add(Menu.NONE, MENU_CLEANDUDE, Menu.NONE, R.string.menu_cleandude);
		_menu.add(Menu.NONE, MENU_RESETCHAINS, Menu.NONE, R.string.menu_resetchains);
		_menu.add(Menu.NONE, MENU_RESET, Menu.NONE, R.string.menu_reset);
		_menu.add(Menu.NONE, MENU_HELP, Menu.NONE, R.string.menu_help);
		_menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.menu_settings);
		_menu.add(Menu.NONE, MENU_CANCEL, Menu.NONE, R.string.menu_cancel);
	}
	
	/**
	 * The popup is anchored to the tapped toolbar button; each pick goes through
	 * onOptionsItemSelected and is always reported as handled.
	 */
	public void openMenu(View _button)
	{
		PopupMenu lPopUp = new PopupMenu(this, _button);
		constructMenu(lPopUp.getMenu());
		lPopUp.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem _item) {
								
		        onOptionsItemSelected(_item);
		        
				return true;
			}
		});	
		
		lPopUp.show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu _menu)
	{
		super.onCreateOptionsMenu(_menu);
		constructMenu(_menu);		
		
		return true;						
	}
	
	/**
	 * Calls super first, then returns true for any item it acts on; cancel and unknown ids return
	 * false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem _item)
	{
		boolean lReturnValue = false;
		
		super.onOptionsItemSelected(_item);
		
		if (_item != null)
	    {
			switch(_item.getItemId())
			{
				case MENU_CLEANWALL:
				{
					SmashDudeApplication.getDocument().getApp().RequestCleanWall();
					lReturnValue = true;
					break;
				}
				case MENU_CLEANDUDE:
				{
					SmashDudeApplication.getDocument().getApp().RequestCleanDude();
					lReturnValue = true;
					break;
				}
				case MENU_RESETCHAINS:
				{
					SmashDudeApplication.getDocument().getApp().RequestResetChains();
					lReturnValue = true;
					break;
				}
				case MENU_RESET:
				{
					// Reset rebuilds the whole activity through recreate.
					recreate();
					lReturnValue = true;
					break;
				}
				case MENU_HELP:
				{
					Intent intent = new Intent(this, HelpActivity.class);
					startActivity(intent);
					lReturnValue = true;
					break;
				}
				case MENU_SETTINGS:
				{
	    			// Below Honeycomb the plain preference activity is used, and otherwise the
	    			// fragment-based one; both come back under SHOW_SETTINGS.
	    			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
	    			if (currentapiVersion < android.os.Build.VERSION_CODES.HONEYCOMB){
	    				
	    				Intent lIntent = createGingerbreadPreferences();
	    				
	    				startActivityForResult(lIntent,SHOW_SETTINGS);
	    				
	    			} else{
	    				
	    				Intent lIntent = createHoneyCombPreferences();
	    				startActivityForResult( lIntent, SHOW_SETTINGS );    				
	    			}	
	    			
					lReturnValue = true;
					break;
				}
				case MENU_CANCEL:
				{
					break;
				}
			}
	    }
		
        return lReturnValue;     	
	}
	
    private Intent createGingerbreadPreferences() {
    	
        //pre-honeycomb preferences
        Intent lIntent = new Intent(this, AppPreferencesActivity.class);

        
        return lIntent;
	}

    /**
     * Opens FragmentPreferences directly on AppPreferencesFragment with the header list hidden, so
     * it shows a single page.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private Intent createHoneyCombPreferences() {
		
    	Intent lIntent = new Intent(this,FragmentPreferences.class);
    	
    	//set start page
    	lIntent.putExtra( 
    	  PreferenceActivity.EXTRA_SHOW_FRAGMENT,
    	  AppPreferencesFragment.class.getName()
    	);

    	//hide the headers list
    	lIntent.putExtra( 
    	   PreferenceActivity.EXTRA_NO_HEADERS, 
    	   true
    	);
    	
    	return lIntent;    	    	

	}

	/**
	 * While billing is active the helper sees each result first, and super gets only the results
	 * it does not claim. The settings reload runs afterwards in every case, so a result with code
	 * 1 reaches updateFromPreferences whether or not the helper claims it.
	 */
	@Override
	public void onActivityResult(int _requestCode, int _resultCode, Intent _data) {		

		if(m_useInApp)
		{
			try
			{
				if (!m_helper.handleActivityResult(_requestCode, _resultCode, _data)) {    						
					
					super.onActivityResult(_requestCode, _resultCode, _data);    							
				}
			}
			catch(Exception e)
			{
				// If the helper throws, super is also skipped for this result.
				e.printStackTrace();
			}    				    			
		}
		else
		{
			super.onActivityResult(_requestCode, _resultCode, _data);
		}		
		
		switch (_requestCode)
		{
		case SHOW_SETTINGS:
			{		
				SmashDudeApplication.getDocument().getSettings().updateFromPreferences();
				break;
			}
		}
	}
	
	/**
	 * Detaches the banner from the stats column it was added to in initialize; the null check
	 * makes a repeated noAdvert event do nothing.
	 */
	private void removeAdvertView()
	{
		if(m_banner != null)
		{	
			((LinearLayout)m_banner.getParent()).removeView(m_banner);  
			m_banner = null;
		}
	}
}
