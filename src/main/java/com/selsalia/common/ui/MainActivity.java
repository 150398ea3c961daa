/*
 * Base activity that opens full screen without a title. It then starts Chartboost ads when the
 * document says so, and Pushwoosh push registration when both push ids are set, before calling the
 * initialize() hook. Lifecycle callbacks are forwarded to Chartboost under the same hasChartboost
 * check, and the push receivers are registered in onResume and removed in onPause. Push events
 * arriving in intents or broadcasts go through checkMessage to showMessage, and handled event
 * extras are then removed from the activity's intent.
 */
package com.selsalia.common.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.arellomobile.android.push.BasePushMessageReceiver;
import com.arellomobile.android.push.PushManager;
import com.arellomobile.android.push.utils.RegisterBroadcastReceiver;
import com.chartboost.sdk.Chartboost;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so this comes before
		// initialize().
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		String CHARTBOOST_APP_ID = SelsaliaApplication.getDocument().getChartboostAppId();
		String CHARTBOOST_APP_SIGNATURE = SelsaliaApplication.getDocument().getChartboostAppSignature();
		// The app id and signature are read before this check but used only when hasChartboost is
		// true; the delegate is set up before Chartboost.onCreate.
		if (SelsaliaApplication.getDocument().hasChartboost()) {
			Chartboost.startWithAppId(MainActivity.this, CHARTBOOST_APP_ID, CHARTBOOST_APP_SIGNATURE);
			SelsaliaApplication.getDocument().setupCharboostDelegate(this);
			Chartboost.setDelegate(SelsaliaApplication.getDocument().getChartboostDelegate());
			Chartboost.onCreate(this);
		}

		String pushwoosh_app_id = SelsaliaApplication.getDocument().getPushwooshAppId();
		String pushwoosh_project_id = SelsaliaApplication.getDocument().getGoogleProjectNumber();
		// Push setup needs both ids non-empty; the launch intent is checked last, so a push that
		// opened the activity has its extras cleared.
		if (!pushwoosh_app_id.isEmpty() && !pushwoosh_project_id.isEmpty()) {
			registerReceivers();
			PushManager.initializePushManager(this, pushwoosh_app_id, pushwoosh_project_id);
			PushManager pushManager = PushManager.getInstance(this);
			// Start push manager
			try {
				pushManager.onStartup(this);
			} catch (Exception e) {
				// push notifications are not available or AndroidManifest.xml is not configured properly
			}
			// Register for push notifications
			pushManager.registerForPushNotifications();
			checkMessage(getIntent());
		}
		initialize();
	}

	/**
	 * Hook for subclasses, called at the end of onCreate after ads and push are set up; empty
	 * here.
	 */
	protected void initialize() {
	}
	
	/**
	 * Handles the package-prefixed registration broadcast by passing its intent to checkMessage.
	 */
	BroadcastReceiver mBroadcastReceiver = new RegisterBroadcastReceiver()
	{
		@Override
		public void onRegisterActionReceive(Context context, Intent intent)
		{
			checkMessage(intent);
		}
	};

	/**
	 * Receives the package's PUSH_MESSAGE_RECEIVE action and hands the pw_data_json_string extra
	 * to showMessage.
	 */
	private BroadcastReceiver mReceiver = new BasePushMessageReceiver()
	{
		@Override
		protected void onMessageReceive(Intent intent)
		{
			showMessage("push message is " + intent.getExtras().getString("pw_data_json_string"));
		}
	};

	// Messages are not displayed
	private void showMessage(String message)
	{
	}

	@Override
	protected void onStart() {
	    super.onStart();
  		if (SelsaliaApplication.getDocument().hasChartboost()) {
  		    Chartboost.onStart(this);
	  	    Chartboost.cacheMoreApps("Default");
  		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
  		if (SelsaliaApplication.getDocument().hasChartboost()) {
  		    Chartboost.onStop(this);
  		}
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
  		if (SelsaliaApplication.getDocument().hasChartboost()) {
  		    Chartboost.onDestroy(this);
  		}
	}

	@Override
	public void onBackPressed() {
  		if (SelsaliaApplication.getDocument().hasChartboost()) {
		    // When Chartboost.onBackPressed returns true, the default back handling is skipped.
		    if (!Chartboost.onBackPressed())
		        super.onBackPressed();
  		} else {
  			super.onBackPressed();
  		}
	}
	
    @Override
    protected void onResume()
    {
        super.onResume();
        if (SelsaliaApplication.getDocument().hasChartboost()) {
        	Chartboost.onResume(this);
        }
        // Receivers are registered on every resume, whether or not push was set up in onCreate,
        // and removed again in onPause.
        registerReceivers();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        if (SelsaliaApplication.getDocument().hasChartboost()) {
        	Chartboost.onPause(this);
        }
        unregisterReceivers();
    }
    
	@Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // The new intent is made current so checkMessage's reset clears its extras, then replaced
        // by an empty Intent so later getIntent calls see no push extras.
        setIntent(intent);
        checkMessage(intent);
       	setIntent(new Intent());
    }
	
	public void registerReceivers()
    {
        IntentFilter intentFilter = new IntentFilter(getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
        registerReceiver(mReceiver, intentFilter);

        registerReceiver(mBroadcastReceiver, new IntentFilter(getPackageName() + "." + "com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION"));
    }

    /**
     * unregisterReceiver throws when a receiver is not registered; each call has its own catch, so
     * a failure on the first still lets the second run.
     */
    public void unregisterReceivers()
    {
        //Unregister receivers on pause
        try
        {
            unregisterReceiver(mReceiver);
        }
        catch (Exception e)
        {
            // pass.
        }

        try
        {
            unregisterReceiver(mBroadcastReceiver);
        }
        catch (Exception e)
        {
            //pass through
        }
    }
	
    private void checkMessage(Intent intent)
    {
        if (null != intent)
        {
            // The first key found wins, in this order, so an intent with two event keys reports
            // only one.
            if (intent.hasExtra("PUSH_RECEIVE_EVENT")) {
                showMessage("push message is " + intent.getExtras().getString("PUSH_RECEIVE_EVENT"));
            }
            else if (intent.hasExtra("REGISTER_EVENT")) {
                showMessage("register");
            }
            else if (intent.hasExtra("UNREGISTER_EVENT")) {
                showMessage("unregister");
            }
            else if (intent.hasExtra("REGISTER_ERROR_EVENT")) {
                showMessage("register error");
            }
            else if (intent.hasExtra("UNREGISTER_ERROR_EVENT")) {
                showMessage("unregister error");
            }

            resetIntentValues();
        }
    }

    /**
     * Acts on getIntent(), not the intent checkMessage was given, and removes only the first
     * matching key in the same order, leaving any others.
     */
    private void resetIntentValues()
    {
        Intent mainAppIntent = getIntent();

        if (mainAppIntent.hasExtra("PUSH_RECEIVE_EVENT")) {
            mainAppIntent.removeExtra("PUSH_RECEIVE_EVENT");
        }
        else if (mainAppIntent.hasExtra("REGISTER_EVENT")) {
            mainAppIntent.removeExtra("REGISTER_EVENT");
        }
        else if (mainAppIntent.hasExtra("UNREGISTER_EVENT")) {
            mainAppIntent.removeExtra("UNREGISTER_EVENT");
        }
        else if (mainAppIntent.hasExtra("REGISTER_ERROR_EVENT")) {
            mainAppIntent.removeExtra("REGISTER_ERROR_EVENT");
        }
        else if (mainAppIntent.hasExtra("UNREGISTER_ERROR_EVENT")) {
            mainAppIntent.removeExtra("UNREGISTER_ERROR_EVENT");
        }

        setIntent(mainAppIntent);
    }
}
