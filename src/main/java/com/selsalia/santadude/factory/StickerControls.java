/*
 * Builds the sticker editing panel: it inflates a layout with red, green, blue and alpha sliders,
 * a color swatch and a scale slider, and two tab buttons switch between the color page and the
 * settings page. Every slider writes into one static StickerSettings, and each constructor
 * replaces it, so getSettings returns the settings of the most recently built panel. Color sliders
 * update the settings and the swatch on every step but pass the settings to the document's weapon
 * only when a drag ends. The scale slider does both only when the drag ends. The panel opens on
 * the color page.
 */
package com.selsalia.santadude.factory;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selsalia.santadude.R;
import com.selsalia.santadude.SmashDudeApplication;

public class StickerControls extends LinearLayout
{
	// MEMBERS
	
	static StickerSettings						m_stickerSettings 		= new StickerSettings();
	
	// CREATORS
	
	public StickerControls(Context context)
	{
		super(context);

		setOrientation(VERTICAL);

		// Passing this with true makes the inflated views children of the panel, which every
		// findViewById call below relies on.
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.controls_sticker, this, true);
		
		// Listeners read this static field at event time, so after this reset the sliders of any
		// earlier panel also write into this new default object.
		m_stickerSettings = new StickerSettings();
		
		// color
        
        TextView colorBlock = (TextView) findViewById(R.id.sticker_color_block);
        colorBlock.setBackgroundColor(m_stickerSettings.getColor());
        
        SeekBar redSlider = (SeekBar) findViewById(R.id.sticker_red_slider);
        redSlider.setMax(255);
        // Progress is set before the listener is attached, so this initial value does not fire
        // onProgressChanged; for the default color it is 102.
        redSlider.setProgress(Color.red(m_stickerSettings.getColor()));
        redSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{		
        	@Override
			public void onStopTrackingTouch(SeekBar seekBar)
        	{
        		// Only the weapon update waits for the end of a drag; the settings already follow
        		// every step through onProgressChanged.
        		if ( SmashDudeApplication.getDocument().getWeapon() != null )
        		{
        			SmashDudeApplication.getDocument().getWeapon().UpdateStickerPreset(m_stickerSettings);
        		}
        	}
        	
        	@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
        		// Keeps alpha, green and blue and swaps in the slider's red. For example, the
        		// default (255,102,204,255) at progress 0 becomes (255,0,204,255).
        		int oldColor = m_stickerSettings.getColor();
        		int a = Color.alpha(oldColor);
        		int g = Color.green(oldColor);
        		int b = Color.blue(oldColor);
        		int newColor = Color.argb(a, seekBar.getProgress(), g, b);
				m_stickerSettings.setColor(newColor);
        		
        		TextView colorBlock = (TextView) findViewById(R.id.sticker_color_block);
        		colorBlock.setBackgroundColor(m_stickerSettings.getColor());
			}
		});
        
        SeekBar greenSlider = (SeekBar) findViewById(R.id.sticker_green_slider);
        greenSlider.setMax(255);
        greenSlider.setProgress(Color.green(m_stickerSettings.getColor()));
        greenSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{		
        	@Override
			public void onStopTrackingTouch(SeekBar seekBar)
        	{
        		if ( SmashDudeApplication.getDocument().getWeapon() != null )
        		{
        			SmashDudeApplication.getDocument().getWeapon().UpdateStickerPreset(m_stickerSettings);
        		}
        	}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
        		// Same rebuild as the red slider, with green replaced by the slider value.
        		int oldColor = m_stickerSettings.getColor();
        		int a = Color.alpha(oldColor);
        		int r = Color.red(oldColor);
        		int b = Color.blue(oldColor);
        		int newColor = Color.argb(a, r, seekBar.getProgress(), b);
				m_stickerSettings.setColor(newColor);
        		
        		TextView colorBlock = (TextView) findViewById(R.id.sticker_color_block);
        		colorBlock.setBackgroundColor(m_stickerSettings.getColor());
			}
		});
        
        SeekBar blueSlider = (SeekBar) findViewById(R.id.sticker_blue_slider);
        blueSlider.setMax(255);
        blueSlider.setProgress(Color.blue(m_stickerSettings.getColor()));
        blueSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{		
        	@Override
			public void onStopTrackingTouch(SeekBar seekBar)
        	{
        		if ( SmashDudeApplication.getDocument().getWeapon() != null )
        		{
        			SmashDudeApplication.getDocument().getWeapon().UpdateStickerPreset(m_stickerSettings);
        		}
        	}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
        		// Same rebuild again, with blue replaced by the slider value.
        		int oldColor = m_stickerSettings.getColor();
        		int a = Color.alpha(oldColor);
        		int r = Color.red(oldColor);
        		int g = Color.green(oldColor);
        		int newColor = Color.argb(a, r, g, seekBar.getProgress());
				m_stickerSettings.setColor(newColor);
        		
        		TextView colorBlock = (TextView) findViewById(R.id.sticker_color_block);
        		colorBlock.setBackgroundColor(m_stickerSettings.getColor());
			}
		});
        
        SeekBar alphaSlider = (SeekBar) findViewById(R.id.sticker_alpha_slider);
        alphaSlider.setMax(255);
        alphaSlider.setProgress(Color.alpha(m_stickerSettings.getColor()));
        alphaSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{		
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
        	{
        		if ( SmashDudeApplication.getDocument().getWeapon() != null )
        		{
        			SmashDudeApplication.getDocument().getWeapon().UpdateStickerPreset(m_stickerSettings);
        		}
        	}
        	
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
        		int oldColor = m_stickerSettings.getColor();
        		int r = Color.red(oldColor);
        		int g = Color.green(oldColor);
        		int b = Color.blue(oldColor);
        		// Only alpha changes here, so lowering the slider makes the swatch more
        		// transparent while keeping its hue.
        		int newColor = Color.argb(seekBar.getProgress(), r, g, b);
				m_stickerSettings.setColor(newColor);
        		
        		TextView colorBlock = (TextView) findViewById(R.id.sticker_color_block);
        		colorBlock.setBackgroundColor(m_stickerSettings.getColor());
			}
		});	      
        
        // settings
        
        SeekBar scaleSlider = (SeekBar) findViewById(R.id.sticker_scale_slider);
        // The max is (int)10.0 = 10 and the start is (int)2.0 = 2, so this slider moves in whole
        // steps from 0 to 10.
        scaleSlider.setMax((int)m_stickerSettings.getScaleMax());
        scaleSlider.setProgress((int)m_stickerSettings.getScaleDefault());
        scaleSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{		
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
        	{
        		// Progress is used directly as the scale factor, and setScale lifts 0 to 0.1. The
        		// reachable scales are therefore 0.1 and then 1 through 10.
        		m_stickerSettings.setScale(seekBar.getProgress());
        		if ( SmashDudeApplication.getDocument().getWeapon() != null )
        		{
        			SmashDudeApplication.getDocument().getWeapon().UpdateStickerPreset(m_stickerSettings);
        		}
        	}
        	
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
		});
        
        // buttons
        
        Button colorButton = (Button) findViewById(R.id.sticker_color_button);
        colorButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				SelectButton((Button) v);
				DisplayColorControls();				
			}
		});
        
        Button settingsButton = (Button) findViewById(R.id.sticker_settings_button);
        settingsButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				SelectButton((Button) v);				
				DisplaySettingsControls();				
			}
		});
        
        // Selects the color tab and shows its page so the panel opens in a consistent state.
        SelectButton(colorButton);
        DisplayColorControls();		
	}
	
	// MANIPULATORS
	
	private void DisplayColorControls()
	{		
		LinearLayout settings = (LinearLayout) findViewById(R.id.sticker_settings_layout);
		// INVISIBLE hides the page but keeps its space in the layout, unlike GONE, so the panel
		// size does not change when switching tabs.
		settings.setVisibility(INVISIBLE);
		LinearLayout color = (LinearLayout) findViewById(R.id.sticker_color_layout);
		color.setVisibility(VISIBLE);
	}
	
	private void DisplaySettingsControls()
	{
		LinearLayout settings = (LinearLayout) findViewById(R.id.sticker_settings_layout);
		settings.setVisibility(VISIBLE);
		LinearLayout color = (LinearLayout) findViewById(R.id.sticker_color_layout);
		color.setVisibility(INVISIBLE);
	}
	
	/**
	 * Compares view ids to select the tab that was tapped and deselect the other; a button that is
	 * neither tab leaves both deselected.
	 */
	private void SelectButton(Button which)
	{
        Button colorButton = (Button) findViewById(R.id.sticker_color_button);
        if ( which.getId() == colorButton.getId() )
        {
        	colorButton.setSelected(true);
        }
        else
        {
        	colorButton.setSelected(false);
        }        
        
        Button settingsButton = (Button) findViewById(R.id.sticker_settings_button);
        if ( which.getId() == settingsButton.getId() )
        {
        	settingsButton.setSelected(true);
        }
        else
        {
        	settingsButton.setSelected(false);
        }
	}
	
	/**
	 * Returns the object the last constructor stored, or the one created at class load if no panel
	 * has been built yet.
	 */
	public static StickerSettings getSettings()
	{
		return m_stickerSettings;
	}
}
