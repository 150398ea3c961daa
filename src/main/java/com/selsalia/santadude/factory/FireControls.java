/*
 * Builds the panel for editing a fire weapon by inflating a layout of sliders and three tab
 * buttons, then binding each slider to one value of a shared FireSettings object. Eight sliders
 * each edit one ARGB channel of the start or end color, and they update the settings and a preview
 * swatch while the thumb moves. Scale and height are stored only when a drag ends. Whenever any
 * drag ends, the whole settings object is pushed to the current document's weapon if one exists,
 * and the tab buttons show one of three control groups at a time.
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

public class FireControls extends LinearLayout
{
	/**
	 * This field is static, so every FireControls shares one settings object. Each constructor
	 * replaces it, so it holds the settings of the most recently built panel, or the initial
	 * object if no panel has been built.
	 */
	static FireSettings m_fireSettings = new FireSettings();
	
	public FireControls(Context context)
	{
		super(context);
		
		setOrientation(LinearLayout.VERTICAL);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root with attach set to true places the layout's views inside this
		// panel, which is what lets the findViewById calls below find them.
		inflater.inflate(R.layout.controls_fire, this, true);

		// Each new panel starts from fresh defaults and drops whatever an earlier panel had
		// edited.
		m_fireSettings = new FireSettings();
		
		TextView startColorBlock = (TextView)findViewById(R.id.fire_start_color_block);
		// The swatch shows the start color straight away, before any slider moves.
		startColorBlock.setBackgroundColor(m_fireSettings.getStartColor());
		
		SeekBar startRedSlider = (SeekBar)findViewById(R.id.fire_start_red_slider);
		// The 0 to 255 range matches one 8-bit color channel, so the progress is the channel value
		// itself.
		startRedSlider.setMax(255);
		// The progress is set before the listener is attached, so this initial value does not fire
		// onProgressChanged and rewrite the color.
		startRedSlider.setProgress(Color.red(m_fireSettings.getStartColor()));
		startRedSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				int oldColor = m_fireSettings.getStartColor();
				// Rebuilds the color with only red replaced. For example, an old color of
				// 0xFFFF8000 with progress 64 gives alpha 255, red 64, green 128 and blue 0.
				int newColor = Color.argb(Color.alpha(oldColor), seekBar.getProgress(), Color.green(oldColor), Color.blue(oldColor));
				m_fireSettings.setStartColor(newColor);
				
				// The swatch is looked up again and repainted so it follows the thumb during the
				// drag.
				TextView colorBlock = (TextView)findViewById(R.id.fire_start_color_block);
				colorBlock.setBackgroundColor(m_fireSettings.getStartColor());
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// The weapon is updated only when the finger lifts, not on every step. If no
				// weapon is loaded, the edit stays in the settings alone.
				if (SmashDudeApplication.getDocument().getWeapon() != null)
					SmashDudeApplication.getDocument().getWeapon().UpdateFirePreset(m_fireSettings);
			}
		});
		
		SeekBar startGreenSlider = (SeekBar)findViewById(R.id.fire_start_green_slider);
		startGreenSlider.setMax(255);
		startGreenSlider.setProgress(Color.green(m_fireSettings.getStartColor()));
		startGreenSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				int oldColor = m_fireSettings.getStartColor();
				// Works like the red slider, except green takes the progress while red, blue and
				// alpha are kept from the current start color.
				int newColor = Color.argb(Color.alpha(oldColor), Color.red(oldColor), seekBar.getProgress(), Color.blue(oldColor));
				m_fireSettings.setStartColor(newColor);
				
				TextView colorBlock = (TextView)findViewById(R.id.fire_start_color_block);
				colorBlock.setBackgroundColor(m_fireSettings.getStartColor());
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// Every slider's release repeats this null check, so a panel shown with no weapon
				// loaded never calls UpdateFirePreset.
				if (SmashDudeApplication.getDocument().getWeapon() != null)
					SmashDudeApplication.getDocument().getWeapon().UpdateFirePreset(m_fireSettings);
			}
		});
		
		SeekBar startBlueSlider = (SeekBar)findViewById(R.id.fire_start_blue_slider);
		startBlueSlider.setMax(255);
		startBlueSlider.setProgress(Color.blue(m_fireSettings.getStartColor()));
		startBlueSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				int oldColor = m_fireSettings.getStartColor();
				// Replaces only blue. Reading the current color on each change keeps the edits
				// made with the other three sliders.
				int newColor = Color.argb(Color.alpha(oldColor), Color.red(oldColor), Color.green(oldColor), seekBar.getProgress());
				m_fireSettings.setStartColor(newColor);
				
				TextView colorBlock = (TextView)findViewById(R.id.fire_start_color_block);
				colorBlock.setBackgroundColor(m_fireSettings.getStartColor());
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (SmashDudeApplication.getDocument().getWeapon() != null)
					SmashDudeApplication.getDocument().getWeapon().UpdateFirePreset(m_fireSettings);
			}
		});
		
		SeekBar startAlphaSlider = (SeekBar)findViewById(R.id.fire_start_alpha_slider);
		startAlphaSlider.setMax(255);
		startAlphaSlider.setProgress(Color.alpha(m_fireSettings.getStartColor()));
		startAlphaSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				int oldColor = m_fireSettings.getStartColor();
				// Alpha is the first argument of Color.argb, so the slider value goes there and
				// the swatch's transparency changes with it.
				int newColor = Color.argb(seekBar.getProgress(), Color.red(oldColor), Color.green(oldColor), Color.blue(oldColor));
				m_fireSettings.setStartColor(newColor);
				
				TextView colorBlock = (TextView)findViewById(R.id.fire_start_color_block);
				colorBlock.setBackgroundColor(m_fireSettings.getStartColor());
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (SmashDudeApplication.getDocument().getWeapon() != null)
					SmashDudeApplication.getDocument().getWeapon().UpdateFirePreset(m_fireSettings);
			}
		});
		
		TextView endColorBlock = (TextView)findViewById(R.id.fire_end_color_block);
		// The end color has its own swatch and four sliders. They mirror the start-color ones but
		// read and write getEndColor and setEndColor.
		endColorBlock.setBackgroundColor(m_fireSettings.getEndColor());
		
		SeekBar endRedSlider = (SeekBar)findViewById(R.id.fire_end_red_slider);
		endRedSlider.setMax(255);
		endRedSlider.setProgress(Color.red(m_fireSettings.getEndColor()));
		endRedSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				int oldColor = m_fireSettings.getEndColor();
				// Sets the red channel of the end color. For example, progress 200 turns an old
				// end color of 0x80102030 into alpha 0x80, red 200, green 0x20 and blue 0x30.
				int newColor = Color.argb(Color.alpha(oldColor), seekBar.getProgress(), Color.green(oldColor), Color.blue(oldColor));
				m_fireSettings.setEndColor(newColor);
				
				TextView colorBlock = (TextView)findViewById(R.id.fire_end_color_block);
				colorBlock.setBackgroundColor(m_fireSettings.getEndColor());
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// Sends the full settings, including the start color, not just the end color.
				if (SmashDudeApplication.getDocument().getWeapon() != null)
					SmashDudeApplication.getDocument().getWeapon().UpdateFirePreset(m_fireSettings);
			}
		});
		
		SeekBar endGreenSlider = (SeekBar)findViewById(R.id.fire_end_green_slider);
		endGreenSlider.setMax(255);
		endGreenSlider.setProgress(Color.green(m_fireSettings.getEndColor()));
		endGreenSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				int oldColor = m_fireSettings.getEndColor();
				int newColor = Color.argb(Color.alpha(oldColor), Color.red(oldColor), seekBar.getProgress(), Color.blue(oldColor));
				m_fireSettings.setEndColor(newColor);
				
				TextView colorBlock = (TextView)findViewById(R.id.fire_end_color_block);
				colorBlock.setBackgroundColor(m_fireSettings.getEndColor());
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (SmashDudeApplication.getDocument().getWeapon() != null)
					SmashDudeApplication.getDocument().getWeapon().UpdateFirePreset(m_fireSettings);
			}
		});
		
		SeekBar endBlueSlider = (SeekBar)findViewById(R.id.fire_end_blue_slider);
		endBlueSlider.setMax(255);
		endBlueSlider.setProgress(Color.blue(m_fireSettings.getEndColor()));
		endBlueSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				int oldColor = m_fireSettings.getEndColor();
				// Sets the blue channel of the end color. The other three channels come from the
				// value stored by the last end-color change.
				int newColor = Color.argb(Color.alpha(oldColor), Color.red(oldColor), Color.green(oldColor), seekBar.getProgress());
				m_fireSettings.setEndColor(newColor);
				
				TextView colorBlock = (TextView)findViewById(R.id.fire_end_color_block);
				colorBlock.setBackgroundColor(m_fireSettings.getEndColor());
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (SmashDudeApplication.getDocument().getWeapon() != null)
					SmashDudeApplication.getDocument().getWeapon().UpdateFirePreset(m_fireSettings);
			}
		});
		
		SeekBar endAlphaSlider = (SeekBar)findViewById(R.id.fire_end_alpha_slider);
		endAlphaSlider.setMax(255);
		endAlphaSlider.setProgress(Color.alpha(m_fireSettings.getEndColor()));
		endAlphaSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				int oldColor = m_fireSettings.getEndColor();
				// Sets the end alpha. At progress 0 the end color becomes fully transparent, while
				// its RGB values stay stored.
				int newColor = Color.argb(seekBar.getProgress(), Color.red(oldColor), Color.green(oldColor), Color.blue(oldColor));
				m_fireSettings.setEndColor(newColor);
				
				TextView colorBlock = (TextView)findViewById(R.id.fire_end_color_block);
				colorBlock.setBackgroundColor(m_fireSettings.getEndColor());
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (SmashDudeApplication.getDocument().getWeapon() != null)
					SmashDudeApplication.getDocument().getWeapon().UpdateFirePreset(m_fireSettings);
			}
		});
		
		SeekBar scaleSlider = (SeekBar)findViewById(R.id.fire_scale_slider);
		// The scale and height sliders run from 0 to 100 and start at the values returned by
		// getScaleDefault and getHeightDefault.
		scaleSlider.setMax(100);
		scaleSlider.setProgress(m_fireSettings.getScaleDefault());
		scaleSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			// Left empty, so scale changes nothing during the drag and is read only once, in
			// onStopTrackingTouch.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// The progress is stored before the weapon update, so UpdateFirePreset receives
				// the new scale.
				m_fireSettings.setScale(seekBar.getProgress());
				
				if (SmashDudeApplication.getDocument().getWeapon() != null)
					SmashDudeApplication.getDocument().getWeapon().UpdateFirePreset(m_fireSettings);
			}
		});
		
		SeekBar heightSlider = (SeekBar)findViewById(R.id.fire_height_slider);
		heightSlider.setMax(100);
		heightSlider.setProgress(m_fireSettings.getHeightDefault());
		heightSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// Follows the same pattern as scale: store the progress on release, then push the
				// settings.
				m_fireSettings.setHeight(seekBar.getProgress());
				
				if (SmashDudeApplication.getDocument().getWeapon() != null)
					SmashDudeApplication.getDocument().getWeapon().UpdateFirePreset(m_fireSettings);
			}
		});
		
		// Start colors button
		Button startColorButton = (Button)findViewById(R.id.fire_start_button);
		// Each tab button marks itself as selected and shows its own control group, hiding the
		// other two.
		startColorButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				SelectButton((Button)view);
				DisplayStartColorControls();
			}
		});
		
		// End colors button
		Button endColorButton = (Button)findViewById(R.id.fire_end_button);
		endColorButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				SelectButton((Button)view);
				DisplayEndColorControls();
			}
		});
		
		// Settings button
		Button settingsButton = (Button)findViewById(R.id.fire_settings_button);
		settingsButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				SelectButton((Button)view);
				DisplaySettingsControls();
			}
		});
		
		// The panel opens on the start-color tab, so exactly one group is visible and one button
		// is marked from the start.
		SelectButton(startColorButton);
		DisplayStartColorControls();
	}

	/**
	 * Each Display method sets all three groups, so the result is the same no matter which group
	 * was showing before.
	 */
	private void DisplayStartColorControls()
	{
		LinearLayout startColorLayout = (LinearLayout)findViewById(R.id.fire_start_color_layout);
		startColorLayout.setVisibility(VISIBLE);
		
		LinearLayout endColorLayout = (LinearLayout)findViewById(R.id.fire_end_color_layout);
		// INVISIBLE hides the group but keeps its space in the layout, unlike GONE.
		endColorLayout.setVisibility(INVISIBLE);
		
		LinearLayout settingsLayout = (LinearLayout)findViewById(R.id.fire_settings_layout);
		settingsLayout.setVisibility(INVISIBLE);
	}
	
	private void DisplayEndColorControls()
	{
		LinearLayout startColorLayout = (LinearLayout)findViewById(R.id.fire_start_color_layout);
		startColorLayout.setVisibility(INVISIBLE);
		
		LinearLayout endColorLayout = (LinearLayout)findViewById(R.id.fire_end_color_layout);
		endColorLayout.setVisibility(VISIBLE);
		
		LinearLayout settingsLayout = (LinearLayout)findViewById(R.id.fire_settings_layout);
		settingsLayout.setVisibility(INVISIBLE);
	}

	private void DisplaySettingsControls()
	{
		LinearLayout startColorLayout = (LinearLayout)findViewById(R.id.fire_start_color_layout);
		startColorLayout.setVisibility(INVISIBLE);
		
		LinearLayout endColorLayout = (LinearLayout)findViewById(R.id.fire_end_color_layout);
		endColorLayout.setVisibility(INVISIBLE);
		
		LinearLayout settingsLayout = (LinearLayout)findViewById(R.id.fire_settings_layout);
		settingsLayout.setVisibility(VISIBLE);
	}

	/**
	 * Compares ids so that only the button passed in ends up selected and the other two are
	 * cleared. A button matching none of these ids clears all three.
	 */
	private void SelectButton(Button button)
	{
		Button startColorButton = (Button)findViewById(R.id.fire_start_button);
		if (button.getId() == startColorButton.getId())
			startColorButton.setSelected(true);
		else
			startColorButton.setSelected(false);
		
		Button endColorButton = (Button)findViewById(R.id.fire_end_button);
		if (button.getId() == endColorButton.getId())
			endColorButton.setSelected(true);
		else
			endColorButton.setSelected(false);
		
		Button settingsButton = (Button)findViewById(R.id.fire_settings_button);
		if (button.getId() == settingsButton.getId())
			settingsButton.setSelected(true);
		else
			settingsButton.setSelected(false);
	}
	
	/**
	 * Returns the shared static settings, which belong to the most recently built panel.
	 */
	public static FireSettings getSettings()
	{
		return m_fireSettings;
	}
}
