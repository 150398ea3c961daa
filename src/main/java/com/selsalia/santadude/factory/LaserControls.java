/*
 * Builds the laser editor panel by inflating a layout into this vertical LinearLayout and wiring
 * its sliders and buttons to one shared LaserSettings object. The RGB sliders rebuild the laser or
 * spark colour and repaint a colour swatch on every step. The scale, amount, range and width
 * sliders write their value only when a drag ends. Each slider release and each sound-button click
 * passes the whole settings object to the current document's weapon through UpdateLaserPreset, if
 * a weapon exists. Four tab buttons switch which of four sub-layouts is visible, and getSettings
 * exposes the shared settings object statically.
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

/**
 * Controls for Laser
 */

public class LaserControls extends LinearLayout
{
    /**
     * Shared by every LaserControls instance and by getSettings. The constructor replaces it, so
     * it always holds the object made by the most recently built panel. Each listener reads this
     * field when it fires, not when it was created, so any panel's controls act on whatever object
     * was assigned last.
     */
    static LaserSettings m_laserSettings = new LaserSettings();

    /**
     * All wiring happens here. Each slider gets its range and starting value from m_laserSettings
     * before its listener is attached, so the initial setProgress calls run no listener code and
     * do not push a preset to the weapon.
     */
    public LaserControls(Context context)
    {
        super (context);

        this.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the inflated views become children of this LinearLayout.
        // That lets every later findViewById call on this object find the layout's controls.
        // Without it, those lookups would return null and the next method call on them would
        // throw.
        inflator.inflate(R.layout.controls_laser, this, true);

        // Every panel starts from a fresh LaserSettings. Values from an earlier panel are not
        // carried over, and getSettings returns this new object from now on.
        m_laserSettings = new LaserSettings();

//  LASER

        TextView laserColorBlock = (TextView)findViewById(R.id.laser_laser_color_block);
        // Paints the swatch with the starting laser colour so it matches the slider positions set
        // below.
        laserColorBlock.setBackgroundColor(m_laserSettings.getLaserColor());

        SeekBar laserRedSlider = (SeekBar)findViewById(R.id.laser_laser_red_slider);
        // A maximum of 255 matches one 8-bit colour channel, so a slider position maps directly to
        // a channel value with no scaling.
        laserRedSlider.setMax(255);
        laserRedSlider.setProgress(Color.red(m_laserSettings.getLaserColor()));
        laserRedSlider.setOnSeekBarChangeListener(
            new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    int oldColor = m_laserSettings.getLaserColor();
                    // Keeps alpha, green and blue from the stored colour and replaces only red.
                    // For example, a stored 0xFF102030 with the slider at 200 becomes argb(255,
                    // 200, 0x20, 0x30), which is 0xFFC82030.
                    int newColor = Color.argb(Color.alpha(oldColor), seekBar.getProgress(), Color.green(oldColor), Color.blue(oldColor));

                    m_laserSettings.setLaserColor(newColor);

                    // The swatch is looked up again here instead of reusing the outer local.
                    // findViewById on this view returns the same child, so both refer to the same
                    // swatch.
                    TextView colorBlock = (TextView)findViewById(R.id.laser_laser_color_block);
                    colorBlock.setBackgroundColor(m_laserSettings.getLaserColor());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    // A weapon is updated only when the finger leaves the slider, so one drag
                    // produces one UpdateLaserPreset call. When getWeapon returns null, the new
                    // colour stays only in m_laserSettings.
                    if (SmashDudeApplication.getDocument().getWeapon() != null)
                    {
                        // The whole settings object is passed, not just the changed channel, so
                        // the weapon receives every laser and spark value at once.
                        SmashDudeApplication.getDocument().getWeapon().UpdateLaserPreset(m_laserSettings);
                    }
                }
            }
        );

        // Same pattern as the red slider, but for the green channel. Red, blue and alpha are kept,
        // and only green comes from the slider.
        SeekBar laserGreenSlider = (SeekBar)findViewById(R.id.laser_laser_green_slider);
        laserGreenSlider.setMax(255);
        laserGreenSlider.setProgress(Color.green(m_laserSettings.getLaserColor()));
        laserGreenSlider.setOnSeekBarChangeListener(
            new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    int oldColor = m_laserSettings.getLaserColor();
                    int newColor = Color.argb(Color.alpha(oldColor), Color.red(oldColor), seekBar.getProgress(), Color.blue(oldColor));

                    m_laserSettings.setLaserColor(newColor);

                    TextView colorBlock = (TextView)findViewById(R.id.laser_laser_color_block);
                    colorBlock.setBackgroundColor(m_laserSettings.getLaserColor());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    if (SmashDudeApplication.getDocument().getWeapon() != null)
                    {
                        SmashDudeApplication.getDocument().getWeapon().UpdateLaserPreset(m_laserSettings);
                    }
                }
            }
        );

        // Same pattern for the blue channel. A change made with setProgress from code would update
        // the swatch but not the weapon, because only onStopTrackingTouch pushes the preset.
        SeekBar laserBlueSlider = (SeekBar)findViewById(R.id.laser_laser_blue_slider);
        laserBlueSlider.setMax(255);
        laserBlueSlider.setProgress(Color.blue(m_laserSettings.getLaserColor()));
        laserBlueSlider.setOnSeekBarChangeListener(
            new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    int oldColor = m_laserSettings.getLaserColor();
                    int newColor = Color.argb(Color.alpha(oldColor), Color.red(oldColor), Color.green(oldColor), seekBar.getProgress());

                    m_laserSettings.setLaserColor(newColor);

                    TextView colorBlock = (TextView)findViewById(R.id.laser_laser_color_block);
                    colorBlock.setBackgroundColor(m_laserSettings.getLaserColor());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    if (SmashDudeApplication.getDocument().getWeapon() != null)
                    {
                        SmashDudeApplication.getDocument().getWeapon().UpdateLaserPreset(m_laserSettings);
                    }
                }
            }
        );

//  SPARK

        TextView sparkColorBlock = (TextView)findViewById(R.id.laser_spark_color_block);
        // The spark controls mirror the laser colour block above. They use the spark colour
        // getters and setters and their own swatch, and push the same full preset on release.
        sparkColorBlock.setBackgroundColor(m_laserSettings.getSparkColor());

        SeekBar sparkRedSlider = (SeekBar)findViewById(R.id.laser_spark_red_slider);
        sparkRedSlider.setMax(255);
        sparkRedSlider.setProgress(Color.red(m_laserSettings.getSparkColor()));
        sparkRedSlider.setOnSeekBarChangeListener(
            new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    int oldColor = m_laserSettings.getSparkColor();
                    // Replaces only the red channel of the spark colour, leaving the laser colour
                    // untouched. For example, 0xFF00FF00 with red at 255 gives 0xFFFFFF00.
                    int newColor = Color.argb(Color.alpha(oldColor), seekBar.getProgress(), Color.green(oldColor), Color.blue(oldColor));

                    m_laserSettings.setSparkColor(newColor);

                    TextView colorBlock = (TextView)findViewById(R.id.laser_spark_color_block);
                    colorBlock.setBackgroundColor(m_laserSettings.getSparkColor());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    if (SmashDudeApplication.getDocument().getWeapon() != null)
                    {
                        SmashDudeApplication.getDocument().getWeapon().UpdateLaserPreset(m_laserSettings);
                    }
                }
            }
        );

        SeekBar sparkGreenSlider = (SeekBar)findViewById(R.id.laser_spark_green_slider);
        sparkGreenSlider.setMax(255);
        sparkGreenSlider.setProgress(Color.green(m_laserSettings.getSparkColor()));
        sparkGreenSlider.setOnSeekBarChangeListener(
            new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    int oldColor = m_laserSettings.getSparkColor();
                    int newColor = Color.argb(Color.alpha(oldColor), Color.red(oldColor), seekBar.getProgress(), Color.blue(oldColor));

                    m_laserSettings.setSparkColor(newColor);

                    TextView colorBlock = (TextView)findViewById(R.id.laser_spark_color_block);
                    colorBlock.setBackgroundColor(m_laserSettings.getSparkColor());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    if (SmashDudeApplication.getDocument().getWeapon() != null)
                    {
                        SmashDudeApplication.getDocument().getWeapon().UpdateLaserPreset(m_laserSettings);
                    }
                }
            }
        );

        SeekBar sparkBlueSlider = (SeekBar)findViewById(R.id.laser_spark_blue_slider);
        sparkBlueSlider.setMax(255);
        sparkBlueSlider.setProgress(Color.blue(m_laserSettings.getSparkColor()));
        sparkBlueSlider.setOnSeekBarChangeListener(
            new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    int oldColor = m_laserSettings.getSparkColor();
                    int newColor = Color.argb(Color.alpha(oldColor), Color.red(oldColor), Color.green(oldColor), seekBar.getProgress());

                    m_laserSettings.setSparkColor(newColor);

                    TextView colorBlock = (TextView)findViewById(R.id.laser_spark_color_block);
                    colorBlock.setBackgroundColor(m_laserSettings.getSparkColor());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    if (SmashDudeApplication.getDocument().getWeapon() != null)
                    {
                        SmashDudeApplication.getDocument().getWeapon().UpdateLaserPreset(m_laserSettings);
                    }
                }
            }
        );
        // The scale, amount, range and width sliders share one pattern. Each has a range of 0 to
        // 100, each starts at its getXDefault value, and each writes nothing while it moves.
        SeekBar sparkScaleSlider = (SeekBar)findViewById(R.id.laser_spark_scale_slider);
        sparkScaleSlider.setMax(100);
        // The starting position comes from the Default getter, not from a current-value getter,
        // and the setter takes the raw 0 to 100 position.
        sparkScaleSlider.setProgress(m_laserSettings.getSparkScaleDefault());
        sparkScaleSlider.setOnSeekBarChangeListener(
            new SeekBar.OnSeekBarChangeListener()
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
                    // The value is stored only on release, so moving the slider has no effect on
                    // the settings until the finger is lifted. It is then pushed together with the
                    // rest of the preset.
                    m_laserSettings.setSparkScale(seekBar.getProgress());

                    if (SmashDudeApplication.getDocument().getWeapon() != null)
                    {
                        SmashDudeApplication.getDocument().getWeapon().UpdateLaserPreset(m_laserSettings);
                    }
                }
            }
        );

        // Spark amount follows the same release-only rule as scale, with a range of 0 to 100.
        SeekBar sparkAmountSlider = (SeekBar)findViewById(R.id.laser_spark_amount_slider);
        sparkAmountSlider.setMax(100);
        sparkAmountSlider.setProgress(m_laserSettings.getSparkAmountDefault());
        sparkAmountSlider.setOnSeekBarChangeListener(
            new SeekBar.OnSeekBarChangeListener()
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
                    m_laserSettings.setSparkAmount(seekBar.getProgress());

                    if (SmashDudeApplication.getDocument().getWeapon() != null)
                    {
                        SmashDudeApplication.getDocument().getWeapon().UpdateLaserPreset(m_laserSettings);
                    }
                }
            }
        );

        // Spark range follows the same release-only rule, with a range of 0 to 100.
        SeekBar sparkRangeSlider = (SeekBar)findViewById(R.id.laser_spark_range_slider);
        sparkRangeSlider.setMax(100);
        sparkRangeSlider.setProgress(m_laserSettings.getSparkRangeDefault());
        sparkRangeSlider.setOnSeekBarChangeListener(
            new SeekBar.OnSeekBarChangeListener()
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
                    m_laserSettings.setSparkRange(seekBar.getProgress());

                    if (SmashDudeApplication.getDocument().getWeapon() != null)
                    {
                        SmashDudeApplication.getDocument().getWeapon().UpdateLaserPreset(m_laserSettings);
                    }
                }
            }
        );

        // Laser width uses the same release-only pattern, with a range of 0 to 100. It sits in the
        // settings group rather than the laser colour group, though it sets a laser value.
        SeekBar laserWidthSlider = (SeekBar)findViewById(R.id.laser_laser_width_slider);
        laserWidthSlider.setMax(100);
        laserWidthSlider.setProgress(m_laserSettings.getLaserWidthDefault());
        laserWidthSlider.setOnSeekBarChangeListener(
            new SeekBar.OnSeekBarChangeListener()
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
                    m_laserSettings.setLaserWidth(seekBar.getProgress());

                    if (SmashDudeApplication.getDocument().getWeapon() != null)
                    {
                        SmashDudeApplication.getDocument().getWeapon().UpdateLaserPreset(m_laserSettings);
                    }
                }
            }
        );

//  SOUND

        Button soundZapButton = (Button)findViewById(R.id.laser_sound_zap_button);
        // Each of the five sound buttons does the same three steps. It highlights itself, stores
        // its LaserSound constant, and pushes the preset to the weapon if there is one.
        soundZapButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // v is the clicked view, which is this button, so the cast holds.
                // SelectSoundButton then clears the other four sound buttons.
                SelectSoundButton((Button)v);

                m_laserSettings.setSound(LaserSettings.LaserSound.LaserSound_Zap);

                if (SmashDudeApplication.getDocument().getWeapon() != null)
                {
                    SmashDudeApplication.getDocument().getWeapon().UpdateLaserPreset(m_laserSettings);
                }
            }
        });

        Button soundBuzzButton = (Button)findViewById(R.id.laser_sound_buzz_button);
        soundBuzzButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                SelectSoundButton((Button)v);

                m_laserSettings.setSound(LaserSettings.LaserSound.LaserSound_Buzz);

                if (SmashDudeApplication.getDocument().getWeapon() != null)
                {
                    SmashDudeApplication.getDocument().getWeapon().UpdateLaserPreset(m_laserSettings);
                }
            }
        });

        Button soundHumButton = (Button)findViewById(R.id.laser_sound_hum_button);
        soundHumButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                SelectSoundButton((Button)v);

                m_laserSettings.setSound(LaserSettings.LaserSound.LaserSound_Hum);

                if (SmashDudeApplication.getDocument().getWeapon() != null)
                {
                    SmashDudeApplication.getDocument().getWeapon().UpdateLaserPreset(m_laserSettings);
                }
            }
        });
        Button soundCrackle = (Button)findViewById(R.id.laser_sound_crackle_button);
        soundCrackle.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                SelectSoundButton((Button)v);

                m_laserSettings.setSound(LaserSettings.LaserSound.LaserSound_Crackle);

                if (SmashDudeApplication.getDocument().getWeapon() != null)
                {
                    SmashDudeApplication.getDocument().getWeapon().UpdateLaserPreset(m_laserSettings);
                }
            }
        });

        Button soundLaserButton = (Button)findViewById(R.id.laser_sound_laser_button);
        soundLaserButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                SelectSoundButton((Button)v);

                m_laserSettings.setSound(LaserSettings.LaserSound.LaserSound_Laser);

                if (SmashDudeApplication.getDocument().getWeapon() != null)
                {
                    SmashDudeApplication.getDocument().getWeapon().UpdateLaserPreset(m_laserSettings);
                }
            }
        });

//  BUTTONS

        Button laserColorButton = (Button)findViewById(R.id.laser_laser_button);
        // The four tab buttons each mark themselves as selected and show their own sub-layout.
        // Together they act as a tab strip in which exactly one panel is visible at a time.
        laserColorButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v)
            {
                SelectButton((Button)v);
                DisplayLaserColorControls();
            }
        });

        Button sparkColorButton = (Button)findViewById(R.id.laser_spark_button);
        sparkColorButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v)
            {
                SelectButton((Button)v);
                DisplaySparkColorControls();
            }
        });

        Button settingsButton = (Button)findViewById(R.id.laser_settings_button);
        settingsButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v)
            {
                SelectButton((Button)v);
                DisplaySettingsControls();
            }
        });

        Button soundButton = (Button)findViewById(R.id.laser_sound_button);
        soundButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v)
            {
                SelectButton((Button)v);
                DisplaySoundControls();
            }
        });

        // The panel always opens on the laser colour tab, whatever tab was showing in an earlier
        // instance.
        SelectButton(laserColorButton);
        DisplayLaserColorControls();

        // getSound returns an int used as an index into the enum's values. An index outside that
        // array throws ArrayIndexOutOfBoundsException. A constant without a case here leaves no
        // sound button highlighted.
        switch (LaserSettings.LaserSound.values()[m_laserSettings.getSound()])
        {
            case LaserSound_Zap:
                SelectSoundButton(soundZapButton);
                break;

            case LaserSound_Buzz:
                SelectSoundButton(soundBuzzButton);
                break;

            case LaserSound_Hum:
                SelectSoundButton(soundHumButton);
                break;

            case LaserSound_Crackle:
                SelectSoundButton(soundCrackle);
                break;

            case LaserSound_Laser:
                SelectSoundButton(soundLaserButton);
                break;
        }
    }

    /**
     * Shows the laser colour group and hides the other three. INVISIBLE, unlike GONE, keeps the
     * space the hidden layouts take up, so the panel's size does not change when tabs switch. The
     * next three methods differ only in which layout they make visible.
     */
    private void DisplayLaserColorControls()
    {
        LinearLayout laserColorLayout = (LinearLayout)findViewById(R.id.laser_laser_color_layout);
        laserColorLayout.setVisibility(View.VISIBLE);

        LinearLayout sparkColorLayout = (LinearLayout)findViewById(R.id.laser_spark_color_layout);
        sparkColorLayout.setVisibility(View.INVISIBLE);

        LinearLayout settingsLayout = (LinearLayout)findViewById(R.id.laser_settings_layout);
        settingsLayout.setVisibility(View.INVISIBLE);

        LinearLayout soundsLayout = (LinearLayout)findViewById(R.id.laser_sounds_layout);
        soundsLayout.setVisibility(View.INVISIBLE);
    }

    private void DisplaySparkColorControls()
    {
        LinearLayout laserColorLayout = (LinearLayout)findViewById(R.id.laser_laser_color_layout);
        laserColorLayout.setVisibility(View.INVISIBLE);

        LinearLayout sparkColorLayout = (LinearLayout)findViewById(R.id.laser_spark_color_layout);
        sparkColorLayout.setVisibility(View.VISIBLE);

        LinearLayout settingsLayout = (LinearLayout)findViewById(R.id.laser_settings_layout);
        settingsLayout.setVisibility(View.INVISIBLE);

        LinearLayout soundsLayout = (LinearLayout)findViewById(R.id.laser_sounds_layout);
        soundsLayout.setVisibility(View.INVISIBLE);
    }

    private void DisplaySettingsControls()
    {
        LinearLayout laserColorLayout = (LinearLayout)findViewById(R.id.laser_laser_color_layout);
        laserColorLayout.setVisibility(View.INVISIBLE);

        LinearLayout sparkColorLayout = (LinearLayout)findViewById(R.id.laser_spark_color_layout);
        sparkColorLayout.setVisibility(View.INVISIBLE);

        LinearLayout settingsLayout = (LinearLayout)findViewById(R.id.laser_settings_layout);
        settingsLayout.setVisibility(View.VISIBLE);

        LinearLayout soundsLayout = (LinearLayout)findViewById(R.id.laser_sounds_layout);
        soundsLayout.setVisibility(View.INVISIBLE);
    }

    private void DisplaySoundControls()
    {
        LinearLayout laserColorLayout = (LinearLayout)findViewById(R.id.laser_laser_color_layout);
        laserColorLayout.setVisibility(View.INVISIBLE);

        LinearLayout sparkColorLayout = (LinearLayout)findViewById(R.id.laser_spark_color_layout);
        sparkColorLayout.setVisibility(View.INVISIBLE);

        LinearLayout settingsLayout = (LinearLayout)findViewById(R.id.laser_settings_layout);
        settingsLayout.setVisibility(View.INVISIBLE);

        LinearLayout soundsLayout = (LinearLayout)findViewById(R.id.laser_sounds_layout);
        soundsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the given button the only selected sound button. Each of the five buttons is found by
     * id and its selected state is set from an id comparison. A button that is not one of the five
     * leaves all five deselected.
     */
    private void SelectSoundButton(Button button)
    {
        Button soundZapButton = (Button)findViewById(R.id.laser_sound_zap_button);
        // Matching is by view id, not by object identity, so any view carrying this id would count
        // as this button.
        if (button.getId() == soundZapButton.getId())
        {
            soundZapButton.setSelected(true);
        }
        else
        {
            soundZapButton.setSelected(false);
        }

        Button soundBuzzButton = (Button)findViewById(R.id.laser_sound_buzz_button);
        if (button.getId() == soundBuzzButton.getId())
        {
            soundBuzzButton.setSelected(true);
        }
        else
        {
            soundBuzzButton.setSelected(false);
        }

        Button soundHumButton = (Button)findViewById(R.id.laser_sound_hum_button);
        if (button.getId() == soundHumButton.getId())
        {
            soundHumButton.setSelected(true);
        }
        else
        {
            soundHumButton.setSelected(false);
        }

        Button soundCrackleButton = (Button)findViewById(R.id.laser_sound_crackle_button);
        if (button.getId() == soundCrackleButton.getId())
        {
            soundCrackleButton.setSelected(true);
        }
        else
        {
            soundCrackleButton.setSelected(false);
        }

        Button soundLaserButton = (Button)findViewById(R.id.laser_sound_laser_button);
        if (button.getId() == soundLaserButton.getId())
        {
            soundLaserButton.setSelected(true);
        }
        else
        {
            soundLaserButton.setSelected(false);
        }
    }

    /**
     * Same exclusive-selection logic as SelectSoundButton, applied to the four tab buttons. It
     * only changes their selected state, and the caller shows the matching layout.
     */
    private void SelectButton(Button button)
    {
        Button laserColorButton = (Button)findViewById(R.id.laser_laser_button);
        if (button.getId() == laserColorButton.getId())
        {
            laserColorButton.setSelected(true);
        }
        else
        {
            laserColorButton.setSelected(false);
        }

        Button sparkColorButton = (Button)findViewById(R.id.laser_spark_button);
        if (button.getId() == sparkColorButton.getId())
        {
            sparkColorButton.setSelected(true);
        }
        else
        {
            sparkColorButton.setSelected(false);
        }

        Button settingsButton = (Button)findViewById(R.id.laser_settings_button);
        if (button.getId() == settingsButton.getId())
        {
            settingsButton.setSelected(true);
        }
        else
        {
            settingsButton.setSelected(false);
        }

        Button soundButton = (Button)findViewById(R.id.laser_sound_button);
        if (button.getId() == soundButton.getId())
        {
            soundButton.setSelected(true);
        }
        else
        {
            soundButton.setSelected(false);
        }
    }

    /**
     * Returns the shared static object itself, so callers see later slider and button changes. It
     * returns the initializer's object until the first panel is built, and after that the object
     * made by the latest constructor.
     */
    static public LaserSettings getSettings()
    {
        return m_laserSettings;
    }
}
