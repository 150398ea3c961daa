package com.selsalia.common.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

/**
 * Fullscreen base activity that hosts a GLView. Subclasses must set m_displayTitleBarIfNecessary
 * before onCreate() runs.
 */
public class AppActivity extends Activity
{

	protected GLView			m_GLView					= null;
	protected boolean 			m_displayTitleBarIfNecessary= true;
	protected int				m_activityWidth				= 0;
	protected int				m_activityHeight			= 0;

	@SuppressLint( "NewApi" )
	@Override
	/**
	 * This function is called when the activity is first created.
	 */
	protected void onCreate( Bundle savedInstanceState )
	{
		// Create fullscreen activity.
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
		// The volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream( AudioManager.STREAM_MUSIC );
		
		// Handle device with no title bar and no hard key devices
		// which explicitly ask for screen space
		if( ( m_displayTitleBarIfNecessary ) && ( Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ) &&
			( ( Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ) ||
			( !ViewConfiguration.get( this ).hasPermanentMenuKey() ) ) )
		{
			// Get the screen resolution.
			DisplayMetrics metrics = new DisplayMetrics();
			// This branch runs on API 11 to 13, or on API 14 and later when the device has no
			// permanent menu key. Otherwise the title bar is removed.
			Display display = getWindowManager().getDefaultDisplay();
			display.getMetrics( metrics );

			// Title bar height in pixels per density: 24, 32 and 48 are 32 scaled by 0.75, 1 and
			// 1.5. Other densities leave the stored height unchanged.
			switch( metrics.densityDpi )
			{
				// Set the title height for low density screens.
				case DisplayMetrics.DENSITY_LOW:
				{
					SelsaliaApplication.getDocument().setTitleBarHeight( 24 );
					break;
				}
				// Set the title height for medium density screens.
				case DisplayMetrics.DENSITY_MEDIUM:
				{
					SelsaliaApplication.getDocument().setTitleBarHeight( 32 );
					break;
				}
				// Set the title height for high density screens.
				case DisplayMetrics.DENSITY_HIGH:
				{
							
					SelsaliaApplication.getDocument().setTitleBarHeight( 48 );
					break;
				}
				default:
				{
					break;
				}
			}
			
		}
		else
		{
			// requestWindowFeature() must run before content is added, so it comes before
			// super.onCreate().
			requestWindowFeature( Window.FEATURE_NO_TITLE );
		}

		//In order to get the screen size, we use two different ways depending on version
		WindowManager w = getWindowManager();
		// Display.getSize() exists from API 13; older devices use getWidth()/getHeight().
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 )
		{
			Point size = new Point();
			w.getDefaultDisplay().getSize( size );
			
			m_activityWidth = size.x;
			m_activityHeight = size.y;
		}
		else
		{
			Display d = w.getDefaultDisplay();
			m_activityWidth = d.getWidth();
			m_activityHeight = d.getHeight();
		}
		
		//Activity Creation code
		super.onCreate( savedInstanceState );

		// Init the surface view.
		m_GLView = new GLView( this );
		// The EGL context is kept across pause, so GL resources need not be reloaded on resume.
		m_GLView.setPreserveEGLContextOnPause( true );

		// Subclass hook. It runs after m_GLView exists and the screen size is known.
		initialize();
	}
	
	protected void initialize()
	{
	
	}
	
	@Override
	protected void onPause()
	{
		// Every pause stops all sounds and pauses GL rendering.
		super.onPause();
		
		// Pause the app.
		SelsaliaApplication.getDocument().getAppAudio().stopAllSounds();
		m_GLView.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Resume the app.
		m_GLView.onResume();
	}
	
	/**
	 * Relaunches with the same intent and no transition animation on either side.
	 */
	protected void restartActivity()
	{
		Intent intent = getIntent();
		overridePendingTransition( 0, 0 );
		intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
		finish();
		overridePendingTransition( 0, 0 );
		startActivity( intent );
	}

}
