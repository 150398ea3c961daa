/*
 * Builds the gun editing panel: it inflates a layout into this vertical LinearLayout and binds its
 * controls to one GunSettings object. The panel has two tabs, the color tab and the settings tab.
 * Four 0..255 sliders edit the channels of one ARGB color and repaint a swatch as they move. Three
 * 0..100 sliders set the splash size, bullet size and color jitter when released, and a toggle
 * sets automatic fire. After each committed change, the whole settings object is pushed to the
 * weapon through UpdateGunPreset, if the application's document has a weapon. Two buttons switch
 * the tabs.
 */
package com.selsalia.santadude.factory;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selsalia.santadude.R;
import com.selsalia.santadude.SmashDudeApplication;

public class GunControls extends LinearLayout
{
	/**
	 * Static and shared by every panel. Each constructor replaces it, so getSettings returns the
	 * newest panel's object. Listeners read this field when they fire, so after a second panel is
	 * built, all panels write into the newest instance.
	 */
	static GunSettings m_gunSettings = new GunSettings();

	public GunControls( Context context )
	{
		super(context);
		this.setOrientation( LinearLayout.VERTICAL );

		LayoutInflater layoutInflater =
			(LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Attaching to this view lets the findViewById calls below find the inflated children.
		layoutInflater.inflate( R.layout.controls_gun, this, true );

		// Each panel starts from the defaults, not from any previously edited settings.
		m_gunSettings = new GunSettings();

		TextView colorBlock = (TextView)findViewById( R.id.gun_color_block );
		colorBlock.setBackgroundColor( m_gunSettings.getColor() );

		SeekBar redSlider = (SeekBar)findViewById( R.id.gun_red_slider );
		// The range matches one 8-bit color channel. The progress is set before the listener is
		// attached, so this initial value does not fire the handler.
		redSlider.setMax( 255 );
		redSlider.setProgress( Color.red( m_gunSettings.getColor() ) );
		redSlider.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener()
		{
			public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser )
			{
				// Rebuilds the color with only red replaced. E.g. the default (255, 102, 204, 255)
				// with red dragged to 0 becomes (255, 0, 204, 255). This runs on every move so the
				// swatch follows the drag; the weapon is updated only on release.
				int oldColor = m_gunSettings.getColor();
				int newColor = Color.argb(
						Color.alpha( oldColor ), seekBar.getProgress(), Color.green( oldColor ), Color.blue( oldColor ));
				m_gunSettings.setColor( newColor );
				TextView colorBlock = (TextView)findViewById( R.id.gun_color_block );
				colorBlock.setBackgroundColor( m_gunSettings.getColor() );
			}

			public void onStartTrackingTouch( SeekBar seekBar ) {}

			public void onStopTrackingTouch( SeekBar seekBar )
			{
				// Pushes the whole settings object, not just the red channel, and skips the push
				// when the document has no weapon. The edit then stays only in the settings
				// object.
				if ( SmashDudeApplication.getDocument().getWeapon() != null )
				  SmashDudeApplication.getDocument().getWeapon().UpdateGunPreset( m_gunSettings );
			}
		} );

		SeekBar greenSlider = (SeekBar)findViewById( R.id.gun_green_slider );
		greenSlider.setMax( 255 );
		greenSlider.setProgress( Color.green( m_gunSettings.getColor() ) );
		greenSlider.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener()
		{
			public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser )
			{
				int oldColor = m_gunSettings.getColor();
				// As for red, but only the green channel is replaced.
				int newColor = Color.argb(
						Color.alpha( oldColor ), Color.red( oldColor ), seekBar.getProgress(), Color.blue( oldColor ));
				m_gunSettings.setColor(newColor);
				TextView colorBlock = (TextView)findViewById( R.id.gun_color_block );
				colorBlock.setBackgroundColor( m_gunSettings.getColor() );
			}

			public void onStartTrackingTouch( SeekBar seekBar ) {}

			public void onStopTrackingTouch( SeekBar seekBar )
			{
				if ( SmashDudeApplication.getDocument().getWeapon() != null )
					SmashDudeApplication.getDocument().getWeapon().UpdateGunPreset( m_gunSettings );
			}
		} );

		SeekBar blueSlider = (SeekBar)findViewById( R.id.gun_blue_slider );
		blueSlider.setMax( 255 );
		blueSlider.setProgress( Color.blue( m_gunSettings.getColor() ) );
		blueSlider.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener()
		{
			public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser )
			{
				int oldColor = m_gunSettings.getColor();
				// As for red, but only the blue channel is replaced.
				int newColor = Color.argb(
						Color.alpha( oldColor ), Color.red( oldColor ), Color.green( oldColor ), seekBar.getProgress());
				m_gunSettings.setColor( newColor );
				TextView colorBlock = (TextView)findViewById( R.id.gun_color_block );
				colorBlock.setBackgroundColor( m_gunSettings.getColor() );
			}

			public void onStartTrackingTouch( SeekBar seekBar ) {}

			public void onStopTrackingTouch( SeekBar seekBar )
			{
				if ( SmashDudeApplication.getDocument().getWeapon() != null )
					SmashDudeApplication.getDocument().getWeapon().UpdateGunPreset( m_gunSettings );
			}
		} );

		SeekBar alphaSlider = (SeekBar)findViewById( R.id.gun_alpha_slider );
		alphaSlider.setMax( 255 );
		alphaSlider.setProgress( Color.alpha( m_gunSettings.getColor() ) );
		alphaSlider.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener()
		{
			public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser )
			{
				int oldColor = m_gunSettings.getColor();
				// As for red, but only alpha is replaced, so the swatch shows the color's
				// transparency.
				int newColor = Color.argb(
						seekBar.getProgress(), Color.red( oldColor ), Color.green( oldColor ), Color.blue( oldColor ));
				m_gunSettings.setColor( newColor );
				TextView colorBlock = (TextView)findViewById( R.id.gun_color_block );
				colorBlock.setBackgroundColor( m_gunSettings.getColor() );
			}

			public void onStartTrackingTouch( SeekBar seekBar ) {}

			public void onStopTrackingTouch( SeekBar seekBar )
			{
				if ( SmashDudeApplication.getDocument().getWeapon() != null )
					SmashDudeApplication.getDocument().getWeapon().UpdateGunPreset( m_gunSettings );
			}
		} );

		SeekBar splashSlider = (SeekBar)findViewById( R.id.gun_splash_slider );
		// The 0..100 position is mapped into the splash range by GunSettings. The start position
		// is the default converted back, which is 44.
		splashSlider.setMax( 100 );
		splashSlider.setProgress( m_gunSettings.getSplashSizeDefault() );
		splashSlider.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener()
		{
			// Left empty, so drag positions between press and release never reach the settings.
			public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {}

			public void onStartTrackingTouch( SeekBar seekBar ) {}

			public void onStopTrackingTouch( SeekBar seekBar )
			{
				// E.g. a release at 100 stores 0.2, and a release at 0 stores 0.02.
				m_gunSettings.setSplashSize( seekBar.getProgress() );
				if ( SmashDudeApplication.getDocument().getWeapon() != null )
					SmashDudeApplication.getDocument().getWeapon().UpdateGunPreset( m_gunSettings );
			}
		} );

		SeekBar bulletSlider = (SeekBar)findViewById( R.id.gun_bullet_slider );
		bulletSlider.setMax( 100 );
		// The default bullet size converts to position 44, as for splash.
		bulletSlider.setProgress( m_gunSettings.getBulletSizeDefault() );
		bulletSlider.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener()
		{
			public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {}

			public void onStartTrackingTouch( SeekBar seekBar ) {}

			public void onStopTrackingTouch( SeekBar seekBar )
			{
				// Same mapping as splash size, into the bullet range of 0.02 to 0.2.
				m_gunSettings.setBulletSize( seekBar.getProgress() );
				if ( SmashDudeApplication.getDocument().getWeapon() != null )
					SmashDudeApplication.getDocument().getWeapon().UpdateGunPreset( m_gunSettings );
			}
		} );

		SeekBar jitterSlider = (SeekBar)findViewById( R.id.gun_jitter_slider );
		jitterSlider.setMax( 100 );
		// The default jitter is 0, so the slider starts at the left end.
		jitterSlider.setProgress( m_gunSettings.getColorJitterDefault() );
		jitterSlider.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener()
		{
			public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {}

			public void onStartTrackingTouch( SeekBar seekBar ) {}

			public void onStopTrackingTouch( SeekBar seekBar )
			{
				// E.g. a release at 30 stores a jitter of 0.3.
				m_gunSettings.setColorJitter( seekBar.getProgress() );
				if ( SmashDudeApplication.getDocument().getWeapon() != null )
					SmashDudeApplication.getDocument().getWeapon().UpdateGunPreset( m_gunSettings );
			}
		} );

		ToggleButton automaticToggle = (ToggleButton)findViewById( R.id.gun_automatic_toggle );
		// The checked state is set before the listener is attached, so setting it does not push a
		// preset. Each later flip is applied and pushed at once.
		automaticToggle.setChecked( m_gunSettings.getAutomatic() );
		automaticToggle.setOnCheckedChangeListener( new ToggleButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
			{
				m_gunSettings.setAutomatic( isChecked );
				if ( SmashDudeApplication.getDocument().getWeapon() != null )
					SmashDudeApplication.getDocument().getWeapon().UpdateGunPreset( m_gunSettings );
			}
		} );

		// Setup the first button
		Button colorButton = (Button)findViewById( R.id.gun_color_button );
		// Each tab button marks itself selected and then swaps the visible panel.
		colorButton.setOnClickListener( new OnClickListener()
		{
			public void onClick( View view )
			  { GunControls.this.SelectButton( (Button)view ); GunControls.this.DisplayColorControls(); }
		} );

		// Setup the second button
		Button settingsButton = (Button)findViewById( R.id.gun_settings_button );
		settingsButton.setOnClickListener( new OnClickListener()
		{
			public void onClick( View view )
			  { GunControls.this.SelectButton( (Button)view ); GunControls.this.DisplaySettingsControls(); }
		} );

		// The panel opens on the color tab.
		SelectButton( colorButton );
		DisplayColorControls();
	}

	/**
	 * INVISIBLE hides a panel but keeps its layout space, so switching tabs does not shift the
	 * surrounding views.
	 */
	private void DisplayColorControls()
	{
		LinearLayout settingsLayout = (LinearLayout)findViewById( R.id.gun_settings_layout );
		settingsLayout.setVisibility( View.INVISIBLE );

		LinearLayout colorLayout = (LinearLayout)findViewById( R.id.gun_color_layout );
		colorLayout.setVisibility( View.VISIBLE );
	}

	private void DisplaySettingsControls()
	{
		LinearLayout settingsLayout = (LinearLayout)findViewById( R.id.gun_settings_layout );
		settingsLayout.setVisibility( View.VISIBLE );

		LinearLayout colorLayout = (LinearLayout)findViewById( R.id.gun_color_layout );
		colorLayout.setVisibility( View.INVISIBLE );
	}

	/**
	 * Compares IDs to mark the matching button selected and to clear the other one. A button that
	 * is neither leaves both unselected.
	 */
	private void SelectButton( Button button )
	{
		Button colorButton = (Button)findViewById( R.id.gun_color_button );
		if ( button.getId() == colorButton.getId() ) colorButton.setSelected( true );
		else colorButton.setSelected( false );

		Button settingsButton = (Button)findViewById( R.id.gun_settings_button );
		if ( button.getId() == settingsButton.getId() ) settingsButton.setSelected( true );
		else settingsButton.setSelected( false );
	}

	/**
	 * Returns the shared static instance, which is the one built by the most recent constructor.
	 */
	public static GunSettings getSettings()
	  { return m_gunSettings; }

}
