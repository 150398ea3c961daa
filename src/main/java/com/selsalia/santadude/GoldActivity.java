/*
 * Runs a store screen that sells five consumable gold packs through OpenIabHelper and adds the
 * bought gold to the shared project. onCreate builds the helper and starts its setup. Once setup
 * succeeds, it asks the store about the five SKUs to fill in their price labels. A buy button
 * calls buySku, which launches the purchase flow. The store's answer comes back through
 * onActivityResult to the helper, then to the purchase listener, which consumes the purchase. The
 * consume listener then adds the pack's gold, removes adverts and saves the project. m_useInApp
 * gates every store call on setup having succeeded.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsalia.common.Document;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.IabHelper.OnConsumeFinishedListener;
import org.onepf.oms.appstore.googleUtils.IabHelper.OnIabPurchaseFinishedListener;
import org.onepf.oms.appstore.googleUtils.IabHelper.OnIabSetupFinishedListener;
import org.onepf.oms.appstore.googleUtils.IabHelper.QueryInventoryFinishedListener;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

public class GoldActivity extends Activity{
	private ToolBarFragment m_toolbarFragment = null;
	/**
	 * Shared by setup, the price query, the purchase and consume calls, onActivityResult and
	 * onDestroy.
	 */
	private OpenIabHelper m_helper = null;
	private OnIabPurchaseFinishedListener m_goldPurchaseFinishedListener = null;
	private OnConsumeFinishedListener m_goldConsumeFinishedListener = null;
	/**
	 * Stays false until the setup callback reports success, so buys are ignored before then.
	 */
	private boolean m_useInApp = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title and fullscreen settings are requested before setContentView, because Android
		// rejects window features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN );
		// Makes the hardware volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		setContentView(R.layout.activity_gold);
		setTitle(R.string.activity_gold_title);
		
		// The toolbar fragment is only added here; its buttons and gold counter are set up in
		// onResume.
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		m_toolbarFragment = new ToolBarFragment();
		fragmentTransaction.add(R.id.goldMainLayout,m_toolbarFragment);
		fragmentTransaction.commit();
		
		// The SantaDude app type swaps in its own wall and floor images.
		if (SmashDudeApplication.getDocument().getAppType() == Document.App.SantaDude)
		{
			((RelativeLayout)findViewById(R.id.goldMainLayout)).setBackgroundResource(R.drawable.wall_santa);
			((ImageView)findViewById(R.id.floor)).setImageResource(R.drawable.floor_santa);
		}
		
		// These labels are final so the inventory callback below can write the store prices into
		// them.
		final TextView goldmine_price = (TextView)findViewById(R.id.goldmine_price);
		final TextView vaultofgold_price = (TextView)findViewById(R.id.vaultofgold_price);
		final TextView crateofgold_price = (TextView)findViewById(R.id.crateofgold_price);
		final TextView boxofgold_price = (TextView)findViewById(R.id.boxofgold_price);
		final TextView bagofgold_price = (TextView)findViewById(R.id.bagofgold_price);
		
		try
		{
			OpenIabHelper.Options.Builder builder = new OpenIabHelper.Options.Builder();
			builder.setVerifyMode(0);
			// The key comes from the document's store-key map under the Google Play store name and
			// is handed to the builder for that store.
			final String google_play_key = (String)SmashDudeApplication.getDocument().getStoreKeys().get("com.google.play");
			builder.addStoreKey("com.google.play", google_play_key);
			builder.setStoreSearchStrategy(1);
			m_helper = new OpenIabHelper(SmashDudeApplication.getDocument().getContext(),builder.build());
			m_useInApp = false;
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		final OnIabSetupFinishedListener iabSetupFinishedListerner = new OnIabSetupFinishedListener()
		{
			@Override
			public void onIabSetupFinished(IabResult result) 
			{
				try
				{
					// Records the setup outcome that buySku and onActivityResult check before
					// touching the store.
					m_useInApp = result.isSuccess();
					if (m_useInApp)
					{
						QueryInventoryFinishedListener gotInventoryListener = new QueryInventoryFinishedListener()
						{
							@Override
							public void onQueryInventoryFinished(IabResult result,Inventory inventory) 
							{
								try
								{
									// On a failed query the labels keep whatever text the layout
									// gives them.
									if (!result.isFailure())
									{
										// If a lookup throws, the catch below stops the remaining
										// labels from being filled, while the ones already set
										// keep their prices.
										SkuDetails skuInfo = inventory.getSkuDetails("com.selsalia.santadude.goldmine");
										goldmine_price.setText(skuInfo.getPrice());
										
										skuInfo = inventory.getSkuDetails("com.selsalia.santadude.vaultofgold");
										vaultofgold_price.setText(skuInfo.getPrice());

										skuInfo = inventory.getSkuDetails("com.selsalia.santadude.crateofgold");
										crateofgold_price.setText(skuInfo.getPrice());

										skuInfo = inventory.getSkuDetails("com.selsalia.santadude.boxofgold");
										boxofgold_price.setText(skuInfo.getPrice());

										skuInfo = inventory.getSkuDetails("com.selsalia.santadude.bagofgold");
										bagofgold_price.setText(skuInfo.getPrice());
									}
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}
						};
								
						List<String> skulist = new ArrayList<String>();
						skulist.add("com.selsalia.santadude.goldmine");
						skulist.add("com.selsalia.santadude.vaultofgold");
						skulist.add("com.selsalia.santadude.crateofgold");
						skulist.add("com.selsalia.santadude.boxofgold");
						skulist.add("com.selsalia.santadude.bagofgold");
						// Passing true asks for SKU details, including prices, for the listed SKUs
						// along with the inventory.
						m_helper.queryInventoryAsync(true,skulist,gotInventoryListener);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		
		// Setup runs asynchronously, so its result and the price query arrive later in the
		// listener above.
		m_helper.startSetup(iabSetupFinishedListerner);
		
		m_goldConsumeFinishedListener = new OnConsumeFinishedListener()
		{
			@Override
			public void onConsumeFinished(Purchase purchase, IabResult result) 
			{
				try
				{
					// The current bank is read first so the pack's amount can be added to it.
					int bankGold = SmashDudeApplication.getDocument().getProject().getGolds();
					int goldBought = 0;
					// Nothing is credited unless consumption succeeded. For example, a bank of 40
					// plus a bagofgold pack (15) is saved as 55.
					if (!result.isFailure())
					{
						if (purchase.getSku().equals("com.selsalia.santadude.goldmine"))
						{
							goldBought = 1500;
						}
						else if (purchase.getSku().equals("com.selsalia.santadude.vaultofgold"))
						{
							goldBought = 500;
						}
						else if (purchase.getSku().equals("com.selsalia.santadude.crateofgold"))
						{
							goldBought = 100;
						}
						else if (purchase.getSku().equals("com.selsalia.santadude.boxofgold"))
						{
							goldBought = 50;
						}	
						else if (purchase.getSku().equals("com.selsalia.santadude.bagofgold"))
						{
							goldBought = 15;
						}
						
						// An unrecognised SKU leaves goldBought at 0, so the bank, adverts and
						// saved project stay unchanged.
						if (goldBought > 0)
						{
							SmashDudeApplication.getDocument().getProject().setGolds(bankGold + goldBought);
							// Buying any pack also removes adverts.
							SmashDudeApplication.getDocument().getProject().removeAdvert();
							SmashDudeApplication.getDocument().saveProject(GoldActivity.this);
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		
		m_goldPurchaseFinishedListener = new OnIabPurchaseFinishedListener()
		{
			@Override
			public void onIabPurchaseFinished(IabResult result, Purchase info)
			{
				try
				{
					if (!result.isFailure())
					{
						// Gold is only credited in the consume callback, so a pack counts once the
						// store has consumed it, and consuming lets the same pack be bought again.
						m_helper.consumeAsync(info,m_goldConsumeFinishedListener);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		
		// Each buy button passes its own SKU to buySku.
		ImageButton goldminebutton = (ImageButton)findViewById(R.id.goldmine_buy_button);
		ImageButton vaultofgoldbutton = (ImageButton)findViewById(R.id.vaultofgold_buy_button);
		ImageButton crateofgoldbutton = (ImageButton)findViewById(R.id.crateofgold_buy_button);
		ImageButton boxofgoldbutton = (ImageButton)findViewById(R.id.boxofgold_buy_button);
		ImageButton bagofgoldbutton = (ImageButton)findViewById(R.id.bagofgold_buy_button);
		
		goldminebutton.setOnClickListener(
			new OnClickListener()
			{
				@Override
				public void onClick(View view) 
				{
					buySku("com.selsalia.santadude.goldmine");
				}	
			}
		);
		
		vaultofgoldbutton.setOnClickListener(
			new OnClickListener()
			{
				@Override
				public void onClick(View view) 
				{
					buySku("com.selsalia.santadude.vaultofgold");
				}	
			}
		);
		
		crateofgoldbutton.setOnClickListener(
			new OnClickListener()
			{
				@Override
				public void onClick(View view) 
				{
					buySku("com.selsalia.santadude.crateofgold");
				}	
			}
		);
		
		boxofgoldbutton.setOnClickListener(
			new OnClickListener()
			{
				@Override
				public void onClick(View view) 
				{
					buySku("com.selsalia.santadude.boxofgold");
				}	
			}
		);
		
		bagofgoldbutton.setOnClickListener(
			new OnClickListener()
			{
				@Override
				public void onClick(View view) 
				{
					buySku("com.selsalia.santadude.bagofgold");
				}	
			}
		);
		
	}		
	
	
	/**
	 * Does nothing when store setup has not succeeded. The request code 10001 is what the helper
	 * matches when the purchase screen returns through onActivityResult.
	 */
	protected void buySku(String sku) 
	{
		if (m_useInApp)
		{
			try
			{
				m_helper.launchPurchaseFlow(this, sku, 10001, m_goldPurchaseFinishedListener, "");
		  }
		   catch(Exception e)
		   {
			   e.printStackTrace();
		   }
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The toolbar fragment listens to project changes only while this activity is in the
		// foreground; onPause removes it again.
		SmashDudeApplication.getDocument().getProject().addPropertyChangeListener(m_toolbarFragment);
		// Relies on the fragment transaction committed in onCreate having created the fragment's
		// view by now.
		View fragmentRoot = m_toolbarFragment.getView();
		ImageButton firstButton = (ImageButton)fragmentRoot.findViewById(R.id.firstButton);
		// Turns the toolbar's first button into a back arrow that simply closes this screen.
		firstButton.setImageResource(R.drawable.backarrow);
		firstButton.setVisibility(View.VISIBLE);
		firstButton.setOnClickListener(
        	new OnClickListener() {
				@Override
				public void onClick(View v) {
					GoldActivity.this.finish();
				}
			}
		);
	    Typeface pricedownFont = Typeface.createFromAsset(getAssets(),"Fonts/pricedownbl.ttf");
		final TextView goldsText = (TextView)fragmentRoot.findViewById(R.id.goldsText);
		// Shows the gold count as it stands when the screen resumes.
		goldsText.setText(String.valueOf(SmashDudeApplication.getDocument().getProject().getGolds()));
		goldsText.setVisibility(View.VISIBLE);
		goldsText.setTypeface(pricedownFont);
		
		ImageView goldsImage = (ImageView)fragmentRoot.findViewById(R.id.goldsImage);
		goldsImage.setVisibility(View.VISIBLE);
		goldsImage.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.coins_toolbar_size));
		goldsImage.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.coins_toolbar_size));
		
		// For SantaDude the floor is hidden once the screen is shown.
		if (SmashDudeApplication.getDocument().getAppType() == Document.App.SantaDude)
		{	
			((ImageView)findViewById(R.id.floor)).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		SmashDudeApplication.getDocument().getProject().removePropertyChangeListener(m_toolbarFragment);			
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) 
	{
		// With the store active, the helper gets the result first; only results it does not handle
		// reach the default handling.
		if (m_useInApp)
		{
			try
			{
				if (!m_helper.handleActivityResult(requestCode, resultCode, data))
				{
					super.onActivityResult(requestCode, resultCode, data);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The helper is disposed once and then cleared, so a second pass skips this block.
		if (null != m_helper)
		{
			try
			{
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
    protected void onStart() 
    {
       super.onStart();
       // Analytics tracking starts here and stops in onStop, covering the time the activity is
       // visible.
       EasyTracker.getInstance(this).activityStart(this); 
    }

    @Override
    protected void onStop() 
    {
       super.onStop();
       EasyTracker.getInstance(this).activityStop(this); 
    }
}
