package com.selsalia.santadude;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsalia.santadude.factory.ElectricControls;
import com.selsalia.santadude.factory.FireControls;
import com.selsalia.santadude.factory.GunControls;
import com.selsalia.santadude.factory.GunProControls;
import com.selsalia.santadude.factory.LaserControls;
import com.selsalia.santadude.factory.StickerControls;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Full-screen weapon screen that stacks the GL view, a toolbar fragment, the overlay text and the
 * controls for the current factory type.
 */
public class SmashDudeWeaponActivity extends Activity {

    static final String TAG = "SmashDudeWeaponActivity";
	
    /**
     * Static so that updateOverlayText can reach it from the SmashDudeWeapon constructor without
     * an activity reference. It points at the view of the most recently created activity, until
     * that activity is destroyed.
     */
    private static TextView m_overlayText = null;
    
    private ToolBarFragment m_toolbarFragment = null;
    
    private WeaponGLView m_GLView = null;					//the application GL Surface view...

    private boolean m_displayTitleBarIfNecessary = true;		//if false, will not display title bar.
    
	/** Called when the activity is first created. */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        //make sure that up/down buttons always change media volume
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        
        //determine our number of pixels per Virtual Pixel so we can size the titlebar to a 'standard' size, 32Vp...
        
        if (m_displayTitleBarIfNecessary && Build.VERSION.SDK_INT > 10 && 
        		(Build.VERSION.SDK_INT < 14 || !(ViewConfiguration.get(this).hasPermanentMenuKey()))) {
        	
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = getWindowManager().getDefaultDisplay();
            display.getMetrics(metrics);

            // The height is 32 scaled by dpi/160. Densities not listed here, such as xhigh, leave
            // the stored height unchanged.
            switch(metrics.densityDpi){
            case DisplayMetrics.DENSITY_MEDIUM:
                //32*(160/160);
            	SmashDudeApplication.getDocument().setTitleBarHeight(32);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                //32*(240/160);
            	SmashDudeApplication.getDocument().setTitleBarHeight(48);
                break;
            case DisplayMetrics.DENSITY_LOW:
                //32*(120/160);
            	SmashDudeApplication.getDocument().setTitleBarHeight(24);
                break;
            }
        }
        else {
          // Android requires this before setContentView, which is why it sits ahead of all the
          // layout code.
          requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        

        Intent intent = this.getIntent();
        // If the extra is missing, the factory type falls back to 0.
        SmashDudeApplication.getDocument().setFactoryType(intent.getIntExtra("FactoryType", 0));

        //create the GL surface view for our application
        //once created, the surface's render tick is called and will start receiving input events.
        m_GLView = new WeaponGLView(this);
        
        m_GLView.setPreserveEGLContextOnPause(true);		//Preserve context across pauses.
        

        //create the toolbar fragment for the top of the screen.
        LinearLayout toolBarLayout = new LinearLayout(this);
        toolBarLayout.setOrientation(LinearLayout.VERTICAL);
        // 123456 and 654321 are used only as RelativeLayout rule anchors, so the two ids must
        // differ.
        toolBarLayout.setId(123456);

    	FragmentManager fm = getFragmentManager();
        FragmentTransaction ft= fm.beginTransaction();
        m_toolbarFragment  = new ToolBarFragment();
        // commit() runs later, after setContentView has attached toolBarLayout, so the container
        // id can be found.
        ft.replace(toolBarLayout.getId(), m_toolbarFragment);
        ft.commit();

        //create the weapon board
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        
        ImageView board = new ImageView(this);
        board.setImageResource(R.drawable.mediumbottomboard);
        board.setLayoutParams(lp);
        board.setScaleType(ScaleType.FIT_XY);
        
        //create the GUI controls
        LinearLayout weaponLayout = new LinearLayout(this);        
        weaponLayout.setId(654321);
        weaponLayout.setOrientation(LinearLayout.VERTICAL);
        weaponLayout.setGravity(Gravity.BOTTOM);
        
        RelativeLayout.LayoutParams lpControls = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
        		RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpControls.addRule(RelativeLayout.ABOVE, weaponLayout.getId());
        lpControls.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // If the factory type matches no case, weaponLayout stays empty.
        switch(SmashDudeApplication.getDocument().getFactoryType()) {
	        case Factory_Electric: {
	        	ElectricControls controls = new ElectricControls(this);
	        	weaponLayout.addView(controls);
	        	break;
	        }
	        case Factory_Gun: {
	            GunControls controls = new GunControls(this);
	            weaponLayout.addView(controls);
	            break;
	        }
	        case Factory_GunPro: {
	            GunProControls controls = new GunProControls(this);
	            weaponLayout.addView(controls);
	        	break;
	        }
	        case Factory_Fire: {
	            FireControls controls = new FireControls(this);
	            weaponLayout.addView(controls);
	            break;
	        }
	        case Factory_Sticker: {
	        	StickerControls controls = new StickerControls(this);
	        	weaponLayout.addView(controls);
	        	break;
	        }
	        case Factory_Laser: {
	        	LaserControls controls = new LaserControls(this);
	        	weaponLayout.addView(controls);
	        	break;
	        }
        }
        
        //create the tap here to fire text
        m_overlayText = new TextView(this);
        m_overlayText.setText(getResources().getString(R.string.label_tap_text));
        m_overlayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tap_text_size));
        m_overlayText.setTextColor(getResources().getColor(R.color.semi_transparent));
        // Shows the loading text until SmashDudeWeapon's constructor posts updateOverlayText,
        // which switches it to the tap text.
        m_overlayText.setText(R.string.label_loading_text);
        m_overlayText.setGravity(Gravity.CENTER_HORIZONTAL+Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams lpText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpText.addRule(RelativeLayout.ABOVE, weaponLayout.getId());
		// Keeps the text in the band between the toolbar and the controls.
		lpText.addRule(RelativeLayout.BELOW, toolBarLayout.getId());
        
        
        //create the relative layout to put everything in
        RelativeLayout layout = new RelativeLayout(this);
        // Add order sets the z-order: the GL view is at the bottom and the toolbar is drawn last,
        // on top.
        layout.addView(m_GLView);
        layout.addView(weaponLayout, lpControls);
        layout.addView(m_overlayText, lpText);
        layout.addView(toolBarLayout);
        
        setContentView(layout);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	
    	//google analytics start the session...
    	EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
    	super.onStop();
    	
    	//google analytics stop the session...
    	EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onPause() {
    	
    	//Parent class on pause.
    	super.onPause();
    	
    	// Sounds are stopped before the GL view pauses, so nothing keeps playing in the
    	// background.
    	SmashDudeApplication.getDocument().getAppAudio().stopAllSounds();

    	//GL View on pause, will finish any render calls that are in its queue before returning.
        m_GLView.onPause();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();

    	// The static overlay text lets go of this screen's view, unless a newer screen holds its own.
    	if (m_overlayText != null && m_overlayText.getContext() == this)
    		m_overlayText = null;
    }

    @Override
    protected void onResume() {
        //Parent class on resume.
    	super.onResume();
    	
    	//resume the GL view.
        m_GLView.onResume();

		//populate the toolbar
        
        //Populate the attributes for the backwards facing arrow button
        View view = m_toolbarFragment.getView();
        
        // Reuses the fragment's first button as a back arrow. This listener replaces the
        // fragment's own listener every time the activity resumes.
        ImageButton button = (ImageButton)view.findViewById(R.id.firstButton);
        
        button.setImageResource(R.drawable.backarrow);
        button.setVisibility(View.VISIBLE);
        
        button.setOnClickListener(new OnClickListener() {                
            @Override
            public void onClick(View _view) {
            	setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        //create button create a weapon of the current type
        button = (ImageButton)view.findViewById(R.id.create_button);
        
        button.setVisibility(View.VISIBLE);
        
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View _view) {
            	Intent intent = new Intent(SmashDudeWeaponActivity.this, CreateWeaponActivity.class);
            	// activityType 1 and the factory type as an int are passed to
            	// CreateWeaponActivity.
            	intent.putExtra("activityType", 1);
            	intent.putExtra("FactoryType", SmashDudeApplication.getDocument().getFactoryType().toInt());
            	startActivityForResult(intent, 0);
            }
        });
    }

    @Override
	// translate one activity result to another request
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		//if the weapon creation activity was successful, pass the result on
		switch(resultCode) {
		// Only RESULT_OK is forwarded. Any other result, for any request code, leaves this screen
		// open.
		case Activity.RESULT_OK:
			 
			//report success and finish the activity.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}
	}
	
	public static void updateOverlayText() {
		
		// Null until the first activity has created the view.
		if (m_overlayText != null)
			m_overlayText.setText(R.string.label_tap_text);
	}
	
}
