/*
 * Inflates a panel of gun controls and connects each color slider, the scale slider, the option
 * buttons and the sound picker to one shared settings object. Each committed change is pushed to
 * the current weapon from the application document. Color sliders rebuild the ARGB color and
 * repaint a preview block on every move, but they push to the weapon only when a drag ends; the
 * scale slider stores its value only at that point. Three tab buttons switch which of the color,
 * settings and sounds panels is visible. The Select helpers keep one button highlighted in each
 * option group, and the static getter hands the settings to other code.
 */
package com.selsalia.santadude.factory;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selsalia.santadude.R;
import com.selsalia.santadude.SmashDudeApplication;

/**
 * A vertical linear layout that is itself the root the inflated children attach to, so every
 * findViewById in the class searches those children.
 */
public class GunProControls extends LinearLayout {

    /**
     * Shared by all instances and returned by getSettings. Every listener reads this field at the
     * moment it fires, so a listener acts on whichever instance was assigned most recently, not on
     * one captured when it was created.
     */
    static GunProSettings m_gunproSettings = new GunProSettings();

    /*
     * Construction
     */
    public GunProControls (Context context ) {
        super( context );

        setOrientation( VERTICAL );

        LayoutInflater inflater = (LayoutInflater) context.getSystemService ( Context.LAYOUT_INFLATER_SERVICE );
        // Passing this view with attachToRoot true puts the layout's views inside this
        // LinearLayout, which is why the lookups below go through this view's findViewById.
        inflater.inflate( R.layout.controls_gunpro, this, true );

        // Replaces the static instance with a fresh object, so the controls start from
        // GunProSettings defaults and not from edits made in an earlier panel; anyone still
        // holding the previous object from getSettings no longer sees changes made here.
        m_gunproSettings = new GunProSettings();

        TextView colorBlock = (TextView) findViewById( R.id.gunpro_color_block );
        // Paints the preview block with the starting color before any slider has moved.
        colorBlock.setBackgroundColor( m_gunproSettings.getColor() );

        SeekBar redSlider = (SeekBar) findViewById( R.id.gunpro_red_slider );
        // A range of 0 to 255 matches one 8-bit channel, so the slider's progress is used directly
        // as a color component.
        redSlider.setMax( 255 );
        // Progress is set before the listener is attached, so placing the thumb at its starting
        // position does not run onProgressChanged.
        redSlider.setProgress( Color.red( m_gunproSettings.getColor() ) );
        redSlider.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {
                // Reads the current color each time, so the changes from all four channel sliders
                // build on one another.
                int oldColor = m_gunproSettings.getColor();
                // Keeps alpha, green and blue and takes red from the slider; for example, an old
                // color with alpha 255, red 10, green 20 and blue 30, with the slider at 200,
                // gives argb(255, 200, 20, 30).
                int newColor = Color.argb( Color.alpha( oldColor ), seekBar.getProgress(), Color.green( oldColor ), Color.blue( oldColor ) );
                m_gunproSettings.setColor( newColor );

                // Repaints the preview on each progress step, so the block follows the thumb while
                // the weapon still has the earlier preset.
                TextView colorBlock = (TextView) findViewById( R.id.gunpro_color_block );
                colorBlock.setBackgroundColor( m_gunproSettings.getColor() );
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Only runs when a drag ends.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // One preset is pushed per drag instead of one per step; with no weapon in the
                // document, the new color stays only in the settings object.
                if ( SmashDudeApplication.getDocument().getWeapon() != null ) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateGunProPreset( m_gunproSettings );
                }
            }
        });

        SeekBar greenSlider = (SeekBar) findViewById( R.id.gunpro_green_slider );
        greenSlider.setMax( 255 );
        greenSlider.setProgress( Color.green( m_gunproSettings.getColor() ) );
        greenSlider.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {
                // Same rebuild as the red slider, except the slider value replaces only the green
                // component.
                int oldColor = m_gunproSettings.getColor();
                int newColor = Color.argb( Color.alpha( oldColor ), Color.red( oldColor ), seekBar.getProgress(), Color.blue( oldColor ) );
                m_gunproSettings.setColor( newColor );

                TextView colorBlock = (TextView) findViewById( R.id.gunpro_color_block );
                colorBlock.setBackgroundColor( m_gunproSettings.getColor() );
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // As with red, the weapon receives the green change once, when the finger lifts.
                if ( SmashDudeApplication.getDocument().getWeapon() != null ) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateGunProPreset( m_gunproSettings );
                }
            }
        });

        SeekBar blueSlider = (SeekBar) findViewById( R.id.gunpro_blue_slider );
        blueSlider.setMax( 255 );
        blueSlider.setProgress( Color.blue( m_gunproSettings.getColor() ) );
        blueSlider.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {
                // The slider value replaces only blue; alpha, red and green are taken from the
                // stored color.
                int oldColor = m_gunproSettings.getColor();
                int newColor = Color.argb( Color.alpha( oldColor ), Color.red( oldColor ), Color.green( oldColor ), seekBar.getProgress() );
                m_gunproSettings.setColor( newColor );

                TextView colorBlock = (TextView) findViewById( R.id.gunpro_color_block );
                colorBlock.setBackgroundColor( m_gunproSettings.getColor() );
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if ( SmashDudeApplication.getDocument().getWeapon() != null ) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateGunProPreset( m_gunproSettings );
                }
            }
        });

        SeekBar alphaSlider = (SeekBar) findViewById( R.id.gunpro_alpha_slider );
        alphaSlider.setMax( 255 );
        alphaSlider.setProgress( Color.alpha( m_gunproSettings.getColor() ) );
        alphaSlider.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {
                int oldColor = m_gunproSettings.getColor();
                // Alpha comes from the slider and the three color channels are kept, so at 0 the
                // preview block is fully transparent with the same RGB.
                int newColor = Color.argb( seekBar.getProgress(), Color.red( oldColor ), Color.green( oldColor ), Color.blue( oldColor ) );
                m_gunproSettings.setColor( newColor );

                TextView colorBlock = (TextView) findViewById( R.id.gunpro_color_block );
                colorBlock.setBackgroundColor( m_gunproSettings.getColor() );
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if ( SmashDudeApplication.getDocument().getWeapon() != null ) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateGunProPreset( m_gunproSettings );
                }
            }
        });

        // The scale slider runs from 0 to 100 and starts at the default scale from the settings,
        // not at a stored current scale.
        SeekBar scaleSlider = (SeekBar) findViewById( R.id.gunpro_scale_slider );
        scaleSlider.setMax( 100 );
        scaleSlider.setProgress( m_gunproSettings.getScaleDefault() );
        scaleSlider.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

            // Left empty, so moving the thumb does not change the stored scale until the drag
            // ends.
            @Override
            public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Scale is written only on release, so getSettings reports the previous scale
                // while a drag is in progress.
                m_gunproSettings.setScale(seekBar.getProgress());

                if ( SmashDudeApplication.getDocument().getWeapon() != null ) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateGunProPreset( m_gunproSettings );
                }
            }
        });

        // The four shell buttons behave as a single choice: each first updates the highlight, then
        // stores its shell type, then pushes the preset.
        Button shellNoneButton = (Button) findViewById( R.id.gunpro_shell_none_button );
        shellNoneButton.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Highlights the tapped button and clears the other three shell buttons.
                SelectShellButton( (Button) v );
                m_gunproSettings.setShell( GunProSettings.GunShell.GunShell_None );
                if ( SmashDudeApplication.getDocument().getWeapon() != null ) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateGunProPreset( m_gunproSettings );
                }
            }
        });

        Button shellLightButton = (Button) findViewById( R.id.gunpro_shell_light_button );
        shellLightButton.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v ) {
                SelectShellButton( (Button) v );
                m_gunproSettings.setShell( GunProSettings.GunShell.GunShell_Light );
                if ( SmashDudeApplication.getDocument().getWeapon() != null ) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateGunProPreset( m_gunproSettings );
                }
            }
        });

        Button shellHeavyButton = (Button) findViewById( R.id.gunpro_shell_heavy_button );
        shellHeavyButton.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v ) {
                SelectShellButton( (Button) v );
                m_gunproSettings.setShell( GunProSettings.GunShell.GunShell_Heavy );
                if ( SmashDudeApplication.getDocument().getWeapon() != null ) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateGunProPreset( m_gunproSettings );
                }
            }
        });

        Button shellCartridgeButton = (Button) findViewById( R.id.gunpro_shell_cartridge_button );
        shellCartridgeButton.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v ) {
                SelectShellButton( (Button) v );
                // Stores the cartridge shell; the restore switch at the end of the constructor
                // maps this constant back to this button.
                m_gunproSettings.setShell( GunProSettings.GunShell.GunShell_Cartidge );
                if ( SmashDudeApplication.getDocument().getWeapon() != null ) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateGunProPreset( m_gunproSettings );
                }
            }
        });

        // The flash style buttons follow the shell pattern, and SelectFlashStyleButton keeps one
        // of the four highlighted.
        Button flashNoButton = (Button) findViewById( R.id.gunpro_flash_no_button );
        flashNoButton.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v ) {
                SelectFlashStyleButton( (Button) v );
                m_gunproSettings.setFlashStyle( GunProSettings.FlashStyle.FlashStyle_NoFlash );
                if ( SmashDudeApplication.getDocument().getWeapon() != null ) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateGunProPreset( m_gunproSettings );
                }
            }
        });

        // Stores the 3-prong flash style and pushes it if a weapon exists.
        Button flash3Button = (Button) findViewById( R.id.gunpro_flash_3_button );
        flash3Button.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v ) {
                SelectFlashStyleButton( (Button) v );
                m_gunproSettings.setFlashStyle( GunProSettings.FlashStyle.FlashStyle_3Prong );
                if ( SmashDudeApplication.getDocument().getWeapon() != null ) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateGunProPreset( m_gunproSettings );
                }
            }
        });

        Button flash5Button = (Button) findViewById( R.id.gunpro_flash_5_button );
        flash5Button.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v ) {
                SelectFlashStyleButton( (Button) v );
                m_gunproSettings.setFlashStyle( GunProSettings.FlashStyle.FlashStyle_5Prong );
                if ( SmashDudeApplication.getDocument().getWeapon() != null ) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateGunProPreset( m_gunproSettings );
                }
            }
        });

        // Stores the blast flash style; unlike the sliders, every tap pushes a preset immediately.
        Button flashBlastButton = (Button) findViewById( R.id.gunpro_flash_blast_button );
        flashBlastButton.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v ) {
                SelectFlashStyleButton( (Button) v );
                m_gunproSettings.setFlashStyle( GunProSettings.FlashStyle.FlashStyle_Blast );
                if ( SmashDudeApplication.getDocument().getWeapon() != null ) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateGunProPreset( m_gunproSettings );
                }
            }
        });

        // The rate-of-fire buttons follow the same pattern, and SelectRateOfFireButton manages
        // their highlight.
        Button rateManualButton = (Button) findViewById( R.id.gunpro_rate_manual_button );
        rateManualButton.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v ) {
                SelectRateOfFireButton( (Button) v );
                m_gunproSettings.setRateOfFire( GunProSettings.GunRateOfFire.GunRateOfFire_Manual );
                if ( SmashDudeApplication.getDocument().getWeapon() != null ) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateGunProPreset( m_gunproSettings );
                }
            }
        });

        Button rateSlowButton = (Button) findViewById( R.id.gunpro_rate_slow_button );
        rateSlowButton.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v ) {
                SelectRateOfFireButton( (Button) v );
                m_gunproSettings.setRateOfFire( GunProSettings.GunRateOfFire.GunRateOfFire_Slow );
                if ( SmashDudeApplication.getDocument().getWeapon() != null ) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateGunProPreset( m_gunproSettings );
                }
            }
        });

        // The semi button stores the Medium rate, and the restore switch maps Medium back to this
        // button.
        Button rateSemiButton = (Button) findViewById( R.id.gunpro_rate_semi_button );
        rateSemiButton.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v ) {
                SelectRateOfFireButton( (Button) v );
                m_gunproSettings.setRateOfFire( GunProSettings.GunRateOfFire.GunRateOfFire_Medium );
                if ( SmashDudeApplication.getDocument().getWeapon() != null ) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateGunProPreset( m_gunproSettings );
                }
            }
        });

        Button rateFastButton = (Button) findViewById( R.id.gunpro_rate_fast_button );
        rateFastButton.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v ) {
                SelectRateOfFireButton( (Button) v );
                m_gunproSettings.setRateOfFire( GunProSettings.GunRateOfFire.GunRateOfFire_Fast );
                if ( SmashDudeApplication.getDocument().getWeapon() != null ) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateGunProPreset( m_gunproSettings );
                }
            }
        });

        // Picker values run from the default minimum of 0 up to 10, which gives 11 positions
        // matching the 11 display names, so the stored sound is the index of the chosen name.
        NumberPicker picker = (NumberPicker) findViewById( R.id.gunpro_sound_picker );
        picker.setMaxValue( 10 );
        String[] strs = new String[] {
                "Airgun",
                "Pistol",
                "38mm",
                "Silencer",
                "Shotgun",
                "AK-47",
                "M16",
                "Machine Gun",
                "UZI",
                "Space Blaster",
                "Laser Blaster" };
        // The displayed names replace the numbers; the array length must equal the count of
        // values, here 11 for 0 through 10.
        picker.setDisplayedValues( strs );
        // The starting sound must fall in 0 to 10 for a name to show.
        picker.setValue( m_gunproSettings.getSound() );
        // Blocking descendant focus keeps the picker's text field from taking focus, so the value
        // changes by scrolling or tapping and not by typing.
        picker.setDescendantFocusability( NumberPicker.FOCUS_BLOCK_DESCENDANTS );
        picker.setOnValueChangedListener( new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange( NumberPicker picker, int oldVal, int newVal ) {
                // Each step of a scroll fires this callback, so a fling through several names
                // pushes several presets, one per value.
                m_gunproSettings.setSound( newVal );
                if ( SmashDudeApplication.getDocument().getWeapon() != null ) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateGunProPreset( m_gunproSettings );
                }
            }
        });

        //
        // Button Delegates
        //

        Button colorButton = (Button) findViewById( R.id.gunpro_color_button );
        // The tab buttons only switch the visible panel and highlight; they never change the
        // settings or contact the weapon.
        colorButton.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v ) {
                SelectButton( (Button) v );
                DisplayColorControls();
            }
        });

        Button settingsButton = (Button) findViewById( R.id.gunpro_settings_button );
        settingsButton.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v ) {
                SelectButton( (Button) v );
                DisplaySettingsControls();
            }
        });

        Button soundsButton = (Button) findViewById( R.id.gunpro_sounds_button );
        soundsButton.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v ) {
                SelectButton( (Button) v );
                DisplaySoundsControls();
            }
        });

        // The color tab is the one shown and highlighted when the panel opens.
        SelectButton( colorButton );
        DisplayColorControls();

        // Turns the stored ordinal back into its enum to highlight the matching button; the stored
        // value must be a valid ordinal, or values() indexing throws
        // ArrayIndexOutOfBoundsException. This only sets the highlight and does not run click
        // listeners, so no preset is pushed.
        switch ( GunProSettings.GunShell.values()[m_gunproSettings.getShell()] ) {
            case GunShell_None:     SelectShellButton( shellNoneButton );       break;
            case GunShell_Light:    SelectShellButton( shellLightButton );      break;
            case GunShell_Heavy:    SelectShellButton( shellHeavyButton );      break;
            case GunShell_Cartidge: SelectShellButton( shellCartridgeButton );  break;
        };

        // Restores the flash style highlight in the same way, by enum ordinal.
        switch ( GunProSettings.FlashStyle.values()[m_gunproSettings.getFlashStyle()] ) {
            case FlashStyle_NoFlash: SelectFlashStyleButton( flashNoButton );     break;
            case FlashStyle_3Prong:  SelectFlashStyleButton( flash3Button );      break;
            case FlashStyle_5Prong:  SelectFlashStyleButton( flash5Button );      break;
            case FlashStyle_Blast:   SelectFlashStyleButton( flashBlastButton );  break;
        };

        // Restores the rate highlight; Medium highlights the semi button.
        switch ( GunProSettings.GunRateOfFire.values()[m_gunproSettings.getRateOfFire()] ) {
            case GunRateOfFire_Manual: SelectRateOfFireButton( rateManualButton );  break;
            case GunRateOfFire_Slow:   SelectRateOfFireButton( rateSlowButton );    break;
            case GunRateOfFire_Medium: SelectRateOfFireButton( rateSemiButton );    break;
            case GunRateOfFire_Fast:   SelectRateOfFireButton( rateFastButton );    break;
        };
    }

    /*
     * Private API
     */
    private void DisplayColorControls() {
        // Hides the other panels with INVISIBLE, not GONE, so each hidden panel keeps its space in
        // the layout.
        LinearLayout settingsLayout = (LinearLayout) findViewById( R.id.gunpro_settings_layout );
        settingsLayout.setVisibility( INVISIBLE );

        LinearLayout colorLayout = (LinearLayout) findViewById( R.id.gunpro_color_layout );
        colorLayout.setVisibility( VISIBLE );

        LinearLayout soundsLayout = (LinearLayout) findViewById( R.id.gunpro_sounds_layout );
        soundsLayout.setVisibility( INVISIBLE );
    }

    /**
     * Shows only the settings panel, the one holding the shell, flash and rate buttons; the other
     * two become INVISIBLE.
     */
    private void DisplaySettingsControls() {
        LinearLayout settingsLayout = (LinearLayout) findViewById( R.id.gunpro_settings_layout );
        settingsLayout.setVisibility( VISIBLE );

        LinearLayout colorLayout = (LinearLayout) findViewById( R.id.gunpro_color_layout );
        colorLayout.setVisibility( INVISIBLE );

        LinearLayout soundsLayout = (LinearLayout) findViewById( R.id.gunpro_sounds_layout );
        soundsLayout.setVisibility( INVISIBLE );
    }

    /**
     * Shows only the sounds panel with the picker.
     */
    private void DisplaySoundsControls() {
        LinearLayout settingsLayout = (LinearLayout) findViewById( R.id.gunpro_settings_layout );
        settingsLayout.setVisibility( INVISIBLE );

        LinearLayout colorLayout = (LinearLayout) findViewById( R.id.gunpro_color_layout );
        colorLayout.setVisibility( INVISIBLE );

        LinearLayout soundsLayout = (LinearLayout) findViewById( R.id.gunpro_sounds_layout );
        soundsLayout.setVisibility( VISIBLE );
    }

    /**
     * Highlights the button whose id equals the argument's id and clears the rest of the group; a
     * button from outside the group leaves all four cleared. Relies on the four ids being
     * distinct.
     */
    private void SelectShellButton( Button button ) {
        Button shellNoneButton = (Button) findViewById( R.id.gunpro_shell_none_button );
        if ( button.getId() == shellNoneButton.getId() ) {
            shellNoneButton.setSelected( true );
        } else {
            shellNoneButton.setSelected( false );
        }

        Button shellLightButton = (Button) findViewById( R.id.gunpro_shell_light_button );
        if ( button.getId() == shellLightButton.getId() ) {
            shellLightButton.setSelected( true );
        } else {
            shellLightButton.setSelected( false );
        }

        Button shellHeavyButton = (Button) findViewById( R.id.gunpro_shell_heavy_button );
        if ( button.getId() == shellHeavyButton.getId() ) {
            shellHeavyButton.setSelected( true );
        } else {
            shellHeavyButton.setSelected( false );
        }

        Button shellCartridgeButton = (Button) findViewById( R.id.gunpro_shell_cartridge_button );
        if ( button.getId() == shellCartridgeButton.getId() ) {
            shellCartridgeButton.setSelected( true );
        } else {
            shellCartridgeButton.setSelected( false );
        }
    }

    /**
     * Uses the same id comparison as SelectShellButton, applied to the four flash style buttons.
     */
    private void SelectFlashStyleButton( Button button ) {
        Button flashNoButton = (Button) findViewById( R.id.gunpro_flash_no_button );
        if ( button.getId() == flashNoButton.getId() ) {
            flashNoButton.setSelected( true );
        } else {
            flashNoButton.setSelected( false );
        }

        Button flash3Button = (Button) findViewById( R.id.gunpro_flash_3_button );
        if ( button.getId() == flash3Button.getId() ) {
            flash3Button.setSelected( true );
        } else {
            flash3Button.setSelected( false );
        }

        Button flash5Button = (Button) findViewById( R.id.gunpro_flash_5_button );
        if ( button.getId() == flash5Button.getId() ) {
            flash5Button.setSelected( true );
        } else {
            flash5Button.setSelected( false );
        }

        Button flashBlastButton = (Button) findViewById( R.id.gunpro_flash_blast_button );
        if ( button.getId() == flashBlastButton.getId() ) {
            flashBlastButton.setSelected( true );
        } else {
            flashBlastButton.setSelected( false );
        }
    }

    /**
     * Uses the same id comparison for the four rate-of-fire buttons, so exactly one is highlighted
     * when it is passed one of them.
     */
    private void SelectRateOfFireButton( Button button ) {
        Button rateManualButton = (Button) findViewById( R.id.gunpro_rate_manual_button );
        if ( button.getId() == rateManualButton.getId() ) {
            rateManualButton.setSelected( true );
        } else {
            rateManualButton.setSelected( false );
        }

        Button rateSlowButton = (Button) findViewById( R.id.gunpro_rate_slow_button );
        if ( button.getId() == rateSlowButton.getId() ) {
            rateSlowButton.setSelected( true );
        } else {
            rateSlowButton.setSelected( false );
        }

        Button rateSemiButton = (Button) findViewById( R.id.gunpro_rate_semi_button );
        if ( button.getId() == rateSemiButton.getId() ) {
            rateSemiButton.setSelected( true );
        } else {
            rateSemiButton.setSelected( false );
        }

        Button rateFastButton = (Button) findViewById( R.id.gunpro_rate_fast_button );
        if ( button.getId() == rateFastButton.getId() ) {
            rateFastButton.setSelected( true );
        } else {
            rateFastButton.setSelected( false );
        }
    }

    /**
     * Highlights one of the three tab buttons. The Display methods must be called separately to
     * switch the visible panel, as the tab listeners do.
     */
    private void SelectButton( Button button ) {
        Button colorButton = (Button) findViewById( R.id.gunpro_color_button );
        if ( button.getId() == colorButton.getId() ) {
            colorButton.setSelected( true );
        } else {
            colorButton.setSelected( false );
        }

        Button settingsButton = (Button) findViewById( R.id.gunpro_settings_button );
        if ( button.getId() == settingsButton.getId() ) {
            settingsButton.setSelected( true );
        } else {
            settingsButton.setSelected( false );
        }

        Button soundsButton = (Button) findViewById( R.id.gunpro_sounds_button );
        if ( button.getId() == soundsButton.getId() ) {
            soundsButton.setSelected( true );
        } else {
            soundsButton.setSelected( false );
        }

    }

    /*
    * Public API
    */
    public static GunProSettings getSettings() {
        // Returns the object most recently assigned by a constructor, or, if no panel has been
        // built yet, the instance created by the field initializer.
        return m_gunproSettings;
    }

}
