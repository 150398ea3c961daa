/*
 * Builds a tabbed editor whose sliders, sound buttons and flash toggle all write into one static
 * ElectricSettings object, which getSettings returns. The constructor inflates the layout, swaps
 * in a fresh settings object, sets each control from that object before attaching its listener,
 * and then wires five tab buttons. Each tab button marks itself selected and shows its own panel
 * while hiding the other four. Colour sliders rewrite one ARGB channel on every progress step and
 * repaint a swatch, while the energy sliders store their value only when a drag ends. After each
 * committed change the whole settings object is passed to the document's weapon, but only if
 * getWeapon() is not null.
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

/**
 * Editor panel for electric settings. Five tabs (core, glow and haze colors, energy, sound) all
 * edit one settings object. After each committed change, that object is pushed to the weapon of
 * SmashDudeApplication.getDocument() when one is present.
 */
public class ElectricControls extends LinearLayout {
    /**
     * Static, so one object is shared by every ElectricControls instance and stays alive after any
     * view is dropped. Each constructor replaces it, and the listeners read this field when they
     * fire rather than holding their own reference. So every listener, including those of an older
     * panel, acts on the object stored by the most recent constructor.
     */
    static ElectricSettings m_electricSettings = new ElectricSettings();

    public ElectricControls(Context context) {
        super(context);

        setOrientation(VERTICAL);

        // The layout service is fetched from the Context passed in, so the inflated views use that
        // Context's theme and resources.
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the inflated views become children of this LinearLayout,
        // so every later findViewById on this view finds them. This must run before any lookup, or
        // findViewById returns null and the first method call on the result throws
        // NullPointerException.
        inflater.inflate(R.layout.controls_electric, this, true);

        // Replaces the shared object before any control is seeded, so every slider, swatch and
        // toggle starts from this fresh object. Edits made through an earlier panel are dropped,
        // and getSettings returns this object from now on.
        m_electricSettings =new ElectricSettings();

        // setBackgroundColor takes the packed ARGB int as is, so the core colour's alpha shows as
        // transparency of the swatch.
        final TextView coreColorBlock = (TextView)findViewById(R.id.electric_core_color_block);
        coreColorBlock.setBackgroundColor(m_electricSettings.getCoreColor());

        final SeekBar coreRedSlider = (SeekBar)findViewById(R.id.electric_core_red_slider);
        // A maximum of 255 matches the 8-bit channel range, so slider progress maps one to one
        // onto the red channel value.
        coreRedSlider.setMax(255);
        // Progress is set before the listener is attached, so no onProgressChanged runs during
        // setup and nothing is written back.
        coreRedSlider.setProgress(Color.red(m_electricSettings.getCoreColor()));
        coreRedSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every progress step of a drag, and also for changes made in code once
                // the listener is attached. It reads the current colour each time, so the other
                // three channels keep whatever the other sliders last set.
                int color=m_electricSettings.getCoreColor();
                // Only the red byte is replaced. For example, 0xFF336699 with the slider at 200
                // becomes argb(255, 200, 0x66, 0x99), which is 0xFFC86699. seekBar.getProgress()
                // is the same value as the progress argument.
                color=Color.argb(Color.alpha(color),seekBar.getProgress(),Color.green(color),Color.blue(color));
                m_electricSettings.setCoreColor(color);
                // Looks the swatch up again by id rather than using the final local from the
                // constructor; both refer to the same view.
                TextView coreColorBlock = (TextView)findViewById(R.id.electric_core_color_block);
                coreColorBlock.setBackgroundColor(m_electricSettings.getCoreColor());
            }

            // Nothing is needed when a drag starts; the settings object is already kept current
            // step by step.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The push happens only when the finger lifts, so a drag sends the weapon one
                // update instead of one per step. getWeapon() is called once for the null check
                // and again for the update.
                if(SmashDudeApplication.getDocument().getWeapon()!=null) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateElectricPreset(m_electricSettings);
                }
            }
        });

        // Same scheme as the red slider, but for the green byte of the core colour.
        final SeekBar coreGreenSlider = (SeekBar)findViewById(R.id.electric_core_green_slider);
        coreGreenSlider.setMax(255);
        coreGreenSlider.setProgress(Color.green(m_electricSettings.getCoreColor()));
        coreGreenSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int color=m_electricSettings.getCoreColor();
                // Replaces only green. For example, 0xFF336699 with the slider at 0 becomes
                // 0xFF330099.
                color=Color.argb(Color.alpha(color),Color.red(color),seekBar.getProgress(),Color.blue(color));
                m_electricSettings.setCoreColor(color);
                TextView coreColorBlock = (TextView)findViewById(R.id.electric_core_color_block);
                coreColorBlock.setBackgroundColor(m_electricSettings.getCoreColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(SmashDudeApplication.getDocument().getWeapon()!=null) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateElectricPreset(m_electricSettings);
                }
            }
        });

        // Same scheme for the blue byte of the core colour.
        final SeekBar coreBlueSlider = (SeekBar)findViewById(R.id.electric_core_blue_slider);
        coreBlueSlider.setMax(255);
        coreBlueSlider.setProgress(Color.blue(m_electricSettings.getCoreColor()));
        coreBlueSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int color=m_electricSettings.getCoreColor();
                // Replaces only blue; alpha, red and green are read from the colour stored most
                // recently.
                color=Color.argb(Color.alpha(color),Color.red(color),Color.green(color),seekBar.getProgress());
                m_electricSettings.setCoreColor(color);
                TextView coreColorBlock = (TextView)findViewById(R.id.electric_core_color_block);
                coreColorBlock.setBackgroundColor(m_electricSettings.getCoreColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(SmashDudeApplication.getDocument().getWeapon()!=null) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateElectricPreset(m_electricSettings);
                }
            }
        });

        // The alpha slider sets the opacity of the core colour, from 0 (fully transparent) to 255
        // (opaque), and does not change the RGB bytes.
        final SeekBar coreAlphaSlider = (SeekBar)findViewById(R.id.electric_core_alpha_slider);
        coreAlphaSlider.setMax(255);
        coreAlphaSlider.setProgress(Color.alpha(m_electricSettings.getCoreColor()));
        coreAlphaSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int color=m_electricSettings.getCoreColor();
                // Only the alpha byte changes. For example, 0xFF336699 with the slider at 128
                // becomes 0x80336699, which shows the swatch at about half opacity.
                color=Color.argb(seekBar.getProgress(),Color.red(color),Color.green(color),Color.blue(color));
                m_electricSettings.setCoreColor(color);
                TextView coreColorBlock = (TextView)findViewById(R.id.electric_core_color_block);
                coreColorBlock.setBackgroundColor(m_electricSettings.getCoreColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(SmashDudeApplication.getDocument().getWeapon()!=null) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateElectricPreset(m_electricSettings);
                }
            }
        });

        // The glow swatch and its four sliders repeat the core scheme, but read and write only
        // getGlowColor/setGlowColor, so the core and haze colours are untouched.
        final TextView glowColorBlock = (TextView)findViewById(R.id.electric_glow_color_block);
        glowColorBlock.setBackgroundColor(m_electricSettings.getGlowColor());

        // Red byte of the glow colour, 0 to 255, seeded before its listener is attached.
        final SeekBar glowRedSlider = (SeekBar)findViewById(R.id.electric_glow_red_slider);
        glowRedSlider.setMax(255);
        glowRedSlider.setProgress(Color.red(m_electricSettings.getGlowColor()));
        glowRedSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int color=m_electricSettings.getGlowColor();
                // For example, glow 0xFF000000 with the slider at 255 becomes 0xFFFF0000.
                color=Color.argb(Color.alpha(color),seekBar.getProgress(),Color.green(color),Color.blue(color));
                m_electricSettings.setGlowColor(color);
                TextView glowColorBlock = (TextView)findViewById(R.id.electric_glow_color_block);
                glowColorBlock.setBackgroundColor(m_electricSettings.getGlowColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Committed to the weapon only on release, as with the core sliders.
                if(SmashDudeApplication.getDocument().getWeapon()!=null) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateElectricPreset(m_electricSettings);
                }
            }
        });

        final SeekBar glowGreenSlider = (SeekBar)findViewById(R.id.electric_glow_green_slider);
        glowGreenSlider.setMax(255);
        glowGreenSlider.setProgress(Color.green(m_electricSettings.getGlowColor()));
        glowGreenSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int color=m_electricSettings.getGlowColor();
                color=Color.argb(Color.alpha(color),Color.red(color),seekBar.getProgress(),Color.blue(color));
                m_electricSettings.setGlowColor(color);
                TextView glowColorBlock = (TextView)findViewById(R.id.electric_glow_color_block);
                glowColorBlock.setBackgroundColor(m_electricSettings.getGlowColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(SmashDudeApplication.getDocument().getWeapon()!=null) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateElectricPreset(m_electricSettings);
                }
            }
        });

        // The capitalised local name has no effect; it is used only inside this block.
        final SeekBar GlowBlueSlider = (SeekBar)findViewById(R.id.electric_glow_blue_slider);
        GlowBlueSlider.setMax(255);
        GlowBlueSlider.setProgress(Color.blue(m_electricSettings.getGlowColor()));
        GlowBlueSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int color=m_electricSettings.getGlowColor();
                // Replaces only the blue byte of the glow colour.
                color=Color.argb(Color.alpha(color),Color.red(color),Color.green(color),seekBar.getProgress());
                m_electricSettings.setGlowColor(color);
                TextView glowColorBlock = (TextView)findViewById(R.id.electric_glow_color_block);
                glowColorBlock.setBackgroundColor(m_electricSettings.getGlowColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(SmashDudeApplication.getDocument().getWeapon()!=null) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateElectricPreset(m_electricSettings);
                }
            }
        });

        // Glow opacity; at 0 the swatch becomes fully transparent while its RGB bytes are kept for
        // later.
        final SeekBar glowAlphaSlider = (SeekBar)findViewById(R.id.electric_glow_alpha_slider);
        glowAlphaSlider.setMax(255);
        glowAlphaSlider.setProgress(Color.alpha(m_electricSettings.getGlowColor()));
        glowAlphaSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int color=m_electricSettings.getGlowColor();
                color=Color.argb(seekBar.getProgress(),Color.red(color),Color.green(color),Color.blue(color));
                m_electricSettings.setGlowColor(color);
                TextView glowColorBlock = (TextView)findViewById(R.id.electric_glow_color_block);
                glowColorBlock.setBackgroundColor(m_electricSettings.getGlowColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(SmashDudeApplication.getDocument().getWeapon()!=null) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateElectricPreset(m_electricSettings);
                }
            }
        });

        // Haze editing follows the same channel scheme, through getHazeColor/setHazeColor.
        final TextView hazeColorBlock = (TextView)findViewById(R.id.electric_haze_color_block);
        hazeColorBlock.setBackgroundColor(m_electricSettings.getHazeColor());

        final SeekBar hazeRedSlider = (SeekBar)findViewById(R.id.electric_haze_red_slider);
        hazeRedSlider.setMax(255);
        hazeRedSlider.setProgress(Color.red(m_electricSettings.getHazeColor()));
        hazeRedSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int color=m_electricSettings.getHazeColor();
                // Replaces only the red byte of the haze colour; the other three bytes come from
                // the stored haze colour.
                color=Color.argb(Color.alpha(color),seekBar.getProgress(),Color.green(color),Color.blue(color));
                m_electricSettings.setHazeColor(color);
                TextView hazeColorBlock = (TextView)findViewById(R.id.electric_haze_color_block);
                hazeColorBlock.setBackgroundColor(m_electricSettings.getHazeColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(SmashDudeApplication.getDocument().getWeapon()!=null) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateElectricPreset(m_electricSettings);
                }
            }
        });

        final SeekBar hazeGreenSlider = (SeekBar)findViewById(R.id.electric_haze_green_slider);
        hazeGreenSlider.setMax(255);
        hazeGreenSlider.setProgress(Color.green(m_electricSettings.getHazeColor()));
        hazeGreenSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int color=m_electricSettings.getHazeColor();
                color=Color.argb(Color.alpha(color),Color.red(color),seekBar.getProgress(),Color.blue(color));
                m_electricSettings.setHazeColor(color);
                TextView hazeColorBlock = (TextView)findViewById(R.id.electric_haze_color_block);
                hazeColorBlock.setBackgroundColor(m_electricSettings.getHazeColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(SmashDudeApplication.getDocument().getWeapon()!=null) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateElectricPreset(m_electricSettings);
                }
            }
        });

        // The capitalised local name has no effect; it is used only inside this block.
        final SeekBar HazeBlueSlider = (SeekBar)findViewById(R.id.electric_haze_blue_slider);
        HazeBlueSlider.setMax(255);
        HazeBlueSlider.setProgress(Color.blue(m_electricSettings.getHazeColor()));
        HazeBlueSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int color=m_electricSettings.getHazeColor();
                // Replaces only the blue byte of the haze colour.
                color=Color.argb(Color.alpha(color),Color.red(color),Color.green(color),seekBar.getProgress());
                m_electricSettings.setHazeColor(color);
                TextView hazeColorBlock = (TextView)findViewById(R.id.electric_haze_color_block);
                hazeColorBlock.setBackgroundColor(m_electricSettings.getHazeColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(SmashDudeApplication.getDocument().getWeapon()!=null) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateElectricPreset(m_electricSettings);
                }
            }
        });

        // Haze opacity, 0 to 255, written into the top byte of the haze colour.
        final SeekBar hazeAlphaSlider = (SeekBar)findViewById(R.id.electric_haze_alpha_slider);
        hazeAlphaSlider.setMax(255);
        hazeAlphaSlider.setProgress(Color.alpha(m_electricSettings.getHazeColor()));
        hazeAlphaSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int color=m_electricSettings.getHazeColor();
                // For example, haze 0x40112233 with the slider at 255 becomes 0xFF112233.
                color=Color.argb(seekBar.getProgress(),Color.red(color),Color.green(color),Color.blue(color));
                m_electricSettings.setHazeColor(color);
                TextView hazeColorBlock = (TextView)findViewById(R.id.electric_haze_color_block);
                hazeColorBlock.setBackgroundColor(m_electricSettings.getHazeColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends the settings object, including any core and glow changes, on release of
                // the haze alpha slider.
                if(SmashDudeApplication.getDocument().getWeapon()!=null) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateElectricPreset(m_electricSettings);
                }
            }
        });

        // The energy sliders run from 0 to 100. Their starting positions come from the
        // get...Default getters, not from a current-value getter on the settings object.
        final SeekBar startWidthSlider = (SeekBar)findViewById(R.id.electric_start_width_slider);
        startWidthSlider.setMax(100);
        startWidthSlider.setProgress(m_electricSettings.getStartWidthDefault());
        startWidthSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Left empty, so during a drag neither the settings object nor the weapon changes. The
            // value is stored only when the touch ends.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Stores raw progress from 0 to 100 with no scaling here. It must be stored before
                // the push below, or the weapon would receive the previous width.
                m_electricSettings.setStartWidth(seekBar.getProgress());
                if(SmashDudeApplication.getDocument().getWeapon()!=null) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateElectricPreset(m_electricSettings);
                }
            }
        });

        // Same scheme as the start width: range 0 to 100, seeded from getEndWidthDefault, stored
        // on release.
        final SeekBar endWidthSlider = (SeekBar)findViewById(R.id.electric_end_width_slider);
        endWidthSlider.setMax(100);
        endWidthSlider.setProgress(m_electricSettings.getEndWidthDefault());
        endWidthSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Stores before pushing, so the weapon sees the new end width in the same call.
                m_electricSettings.setEndWidth(seekBar.getProgress());
                if(SmashDudeApplication.getDocument().getWeapon()!=null) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateElectricPreset(m_electricSettings);
                }
            }
        });

        // Arc size uses the same 0 to 100 release-only scheme as the widths.
        final SeekBar arcSizeSlider = (SeekBar)findViewById(R.id.electric_arc_size_slider);
        arcSizeSlider.setMax(100);
        arcSizeSlider.setProgress(m_electricSettings.getArcSizeDefault());
        arcSizeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The stored value is the raw progress at release, with no scaling.
                m_electricSettings.setArcSize(seekBar.getProgress());
                if(SmashDudeApplication.getDocument().getWeapon()!=null) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateElectricPreset(m_electricSettings);
                }
            }
        });

        // Speed follows the same pattern: seeded from getSpeedDefault and stored only on release.
        final SeekBar speedSlider = (SeekBar)findViewById(R.id.electric_speed_slider);
        speedSlider.setMax(100);
        speedSlider.setProgress(m_electricSettings.getSpeedDefault());
        speedSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Stores before the push so the update carries the new speed.
                m_electricSettings.setSpeed(seekBar.getProgress());
                if(SmashDudeApplication.getDocument().getWeapon()!=null) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateElectricPreset(m_electricSettings);
                }
            }
        });


        // The five sound buttons act as one radio group through SelectSoundButton. Each click
        // marks its button, stores its matching enum constant and pushes the settings at once,
        // with no release stage.
        Button soundZapButton = (Button)findViewById(R.id.electric_sound_zap_button);
        soundZapButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The button is highlighted first, so it shows selected even when no weapon is
                // present and the push is skipped.
                SelectSoundButton((Button)view);
                // Stores an enum constant. getSound() is read back as an int and used as an index
                // into values(), in the constructor's final switch.
                m_electricSettings.setSound(ElectricSettings.ElectricSound.ElectricSound_Zap);
                if(SmashDudeApplication.getDocument().getWeapon()!=null) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateElectricPreset(m_electricSettings);
                }
            }
        });

        Button soundBuzzButton = (Button)findViewById(R.id.electric_sound_buzz_button);
        soundBuzzButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                SelectSoundButton((Button)view);
                // The Buzz constant pairs with this button; the switch at the end of the
                // constructor depends on that same pairing.
                m_electricSettings.setSound(ElectricSettings.ElectricSound.ElectricSound_Buzz);
                if(SmashDudeApplication.getDocument().getWeapon()!=null) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateElectricPreset(m_electricSettings);
                }
            }
        });

        Button soundHumButton = (Button)findViewById(R.id.electric_sound_hum_button);
        soundHumButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                SelectSoundButton((Button)view);
                // The Hum constant pairs with this button, as in the final switch.
                m_electricSettings.setSound(ElectricSettings.ElectricSound.ElectricSound_Hum);
                if(SmashDudeApplication.getDocument().getWeapon()!=null) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateElectricPreset(m_electricSettings);
                }
            }
        });

        Button soundCrackle = (Button)findViewById(R.id.electric_sound_crackle_button);
        soundCrackle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                SelectSoundButton((Button)view);
                // The Crackle constant pairs with this button; its local variable lacks the Button
                // suffix that the others use.
                m_electricSettings.setSound(ElectricSettings.ElectricSound.ElectricSound_Crackle);
                if(SmashDudeApplication.getDocument().getWeapon()!=null) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateElectricPreset(m_electricSettings);
                }
            }
        });

        Button soundLaserButton = (Button)findViewById(R.id.electric_sound_laser_button);
        soundLaserButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                SelectSoundButton((Button)view);
                // The Laser constant pairs with this button, as in the final switch.
                m_electricSettings.setSound(ElectricSettings.ElectricSound.ElectricSound_Laser);
                if(SmashDudeApplication.getDocument().getWeapon()!=null) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateElectricPreset(m_electricSettings);
                }
            }
        });

        // Checked is set before the listener is attached, so no callback runs during setup. After
        // that, every change of state, by the user or in code, stores the flag and pushes it
        // straight away.
        final ToggleButton flashToggle = (ToggleButton)findViewById(R.id.electric_flash_toggle);
        flashToggle.setChecked(m_electricSettings.getFlash());
        flashToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state is stored before the push, so the weapon receives the updated
                // flag.
                m_electricSettings.setFlash(isChecked);
                if(SmashDudeApplication.getDocument().getWeapon()!=null) {
                    SmashDudeApplication.getDocument().getWeapon().UpdateElectricPreset(m_electricSettings);
                }
            }
        });
        // The containing row is found by id, separately from the toggle inside it.
        LinearLayout flashLayout = (LinearLayout)findViewById(R.id.electric_flash_layout);
        // INVISIBLE hides the flash row but keeps its space in the layout, unlike GONE. Its
        // listener stays attached, so a setChecked call made in code still updates the settings.
        flashLayout.setVisibility(View.INVISIBLE);

        // Each tab button first moves the highlight to itself with SelectButton, then shows its
        // own panel, so the highlight and the visible panel change together.
        Button coreColorButton = (Button)findViewById(R.id.electric_core_button);
        coreColorButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // view is the button that was clicked, so the cast to Button holds.
                SelectButton((Button)view);
                DisplayCoreColorControls();
            }
        });
        Button glowColorButton = (Button)findViewById(R.id.electric_glow_button);
        glowColorButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                SelectButton((Button)view);
                DisplayGlowColorControls();
            }
        });
        Button hazeColorButton = (Button)findViewById(R.id.electric_haze_button);
        hazeColorButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                SelectButton((Button)view);
                DisplayHazeColorControls();
            }
        });
        Button energyButton = (Button)findViewById(R.id.electric_energy_button);
        energyButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // view is the clicked energy button; the cast to Button holds for the same reason.
                SelectButton((Button) view);
                DisplayEnergyControls();
            }
        });
        Button soundButton = (Button)findViewById(R.id.electric_sound_button);
        soundButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                SelectButton((Button) view);
                DisplaySoundControls();
            }
        });

        // Starts on the core colour tab. Both the highlight and the visible panel are set here,
        // because inflation alone leaves every panel at its layout visibility.
        SelectButton(coreColorButton);
        DisplayCoreColorControls();

        // getSound() is used as an index into the enum's values(), so a value outside 0 to
        // values().length - 1 throws ArrayIndexOutOfBoundsException. The switch has no default, so
        // a constant not listed below leaves every sound button unselected.
        switch(ElectricSettings.ElectricSound.values()[m_electricSettings.getSound()])
        {
            case ElectricSound_Zap: SelectSoundButton(soundZapButton);break;
            case ElectricSound_Buzz: SelectSoundButton(soundBuzzButton);break;
            case ElectricSound_Hum: SelectSoundButton(soundHumButton);break;
            case ElectricSound_Crackle: SelectSoundButton(soundCrackle);break;
            case ElectricSound_Laser: SelectSoundButton(soundLaserButton);break;
        }
    }
    /**
     * Sets all five panels explicitly: core to VISIBLE, the others to INVISIBLE. The result
     * therefore does not depend on which panel was shown before. INVISIBLE panels keep their
     * layout space.
     */
    private void DisplayCoreColorControls()
    {
        LinearLayout layout = (LinearLayout)findViewById(R.id.electric_core_color_layout);
        layout.setVisibility(View.VISIBLE);
        LinearLayout glowColorLayout = (LinearLayout)findViewById(R.id.electric_glow_color_layout);
        glowColorLayout.setVisibility(View.INVISIBLE);
        LinearLayout hazeColorLayout = (LinearLayout)findViewById(R.id.electric_haze_color_layout);
        hazeColorLayout.setVisibility(View.INVISIBLE);
        LinearLayout energyLayout = (LinearLayout)findViewById(R.id.electric_energy_layout);
        energyLayout.setVisibility(View.INVISIBLE);
        LinearLayout soundsLayout = (LinearLayout)findViewById(R.id.electric_sounds_layout);
        soundsLayout.setVisibility(View.INVISIBLE);
    }
    /**
     * Shows only the glow colour panel and sets the other four to INVISIBLE.
     */
    private void DisplayGlowColorControls()
    {
        LinearLayout coreColorLayout = (LinearLayout)findViewById(R.id.electric_core_color_layout);
        coreColorLayout.setVisibility(View.INVISIBLE);
        LinearLayout layout = (LinearLayout)findViewById(R.id.electric_glow_color_layout);
        layout.setVisibility(View.VISIBLE);
        LinearLayout hazeColorLayout = (LinearLayout)findViewById(R.id.electric_haze_color_layout);
        hazeColorLayout.setVisibility(View.INVISIBLE);
        LinearLayout energyLayout = (LinearLayout)findViewById(R.id.electric_energy_layout);
        energyLayout.setVisibility(View.INVISIBLE);
        LinearLayout soundsLayout = (LinearLayout)findViewById(R.id.electric_sounds_layout);
        soundsLayout.setVisibility(View.INVISIBLE);
    }
    /**
     * Shows only the haze colour panel and sets the other four to INVISIBLE.
     */
    private void DisplayHazeColorControls()
    {
        LinearLayout coreColorLayout = (LinearLayout)findViewById(R.id.electric_core_color_layout);
        coreColorLayout.setVisibility(View.INVISIBLE);
        LinearLayout glowColorLayout = (LinearLayout)findViewById(R.id.electric_glow_color_layout);
        glowColorLayout.setVisibility(View.INVISIBLE);
        LinearLayout layout = (LinearLayout)findViewById(R.id.electric_haze_color_layout);
        layout.setVisibility(View.VISIBLE);
        LinearLayout energyLayout = (LinearLayout)findViewById(R.id.electric_energy_layout);
        energyLayout.setVisibility(View.INVISIBLE);
        LinearLayout soundsLayout = (LinearLayout)findViewById(R.id.electric_sounds_layout);
        soundsLayout.setVisibility(View.INVISIBLE);
    }
    /**
     * Shows only the energy panel with its four sliders and sets the other four panels to
     * INVISIBLE.
     */
    private void DisplayEnergyControls()
    {
        LinearLayout coreColorLayout = (LinearLayout)findViewById(R.id.electric_core_color_layout);
        coreColorLayout.setVisibility(View.INVISIBLE);
        LinearLayout glowColorLayout = (LinearLayout)findViewById(R.id.electric_glow_color_layout);
        glowColorLayout.setVisibility(View.INVISIBLE);
        LinearLayout hazeColorLayout = (LinearLayout)findViewById(R.id.electric_haze_color_layout);
        hazeColorLayout.setVisibility(View.INVISIBLE);
        LinearLayout energyLayout = (LinearLayout)findViewById(R.id.electric_energy_layout);
        energyLayout.setVisibility(View.VISIBLE);
        LinearLayout soundsLayout = (LinearLayout)findViewById(R.id.electric_sounds_layout);
        soundsLayout.setVisibility(View.INVISIBLE);
    }
    /**
     * Shows only the sound panel with its five buttons and sets the other four to INVISIBLE. The
     * flash row's own INVISIBLE setting is not changed here.
     */
    private void DisplaySoundControls()
    {
        LinearLayout coreColorLayout = (LinearLayout)findViewById(R.id.electric_core_color_layout);
        coreColorLayout.setVisibility(View.INVISIBLE);
        LinearLayout glowColorLayout = (LinearLayout)findViewById(R.id.electric_glow_color_layout);
        glowColorLayout.setVisibility(View.INVISIBLE);
        LinearLayout hazeColorLayout = (LinearLayout)findViewById(R.id.electric_haze_color_layout);
        hazeColorLayout.setVisibility(View.INVISIBLE);
        LinearLayout energyLayout = (LinearLayout)findViewById(R.id.electric_energy_layout);
        energyLayout.setVisibility(View.INVISIBLE);
        LinearLayout soundsLayout = (LinearLayout)findViewById(R.id.electric_sounds_layout);
        soundsLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Makes the five sound buttons behave as a radio group by comparing view ids. Only the button
     * with a matching id gets setSelected(true); the rest are cleared. A button whose id matches
     * none of them clears all five.
     */
    private void SelectSoundButton(Button button)
    {
        Button soundZapButton = (Button)findViewById(R.id.electric_sound_zap_button);
        // Ids are compared rather than the objects themselves, so any Button carrying the same id
        // counts as a match.
        if(button.getId()==soundZapButton.getId()) {
            soundZapButton.setSelected(true);
        } else {
            soundZapButton.setSelected(false);
        }
        Button soundBuzzButton = (Button)findViewById(R.id.electric_sound_buzz_button);
        if(button.getId()==soundBuzzButton.getId()) {
            soundBuzzButton.setSelected(true);
        } else {
            soundBuzzButton.setSelected(false);
        }
        Button soundHumButton = (Button)findViewById(R.id.electric_sound_hum_button);
        if(button.getId()==soundHumButton.getId()) {
            soundHumButton.setSelected(true);
        } else {
            soundHumButton.setSelected(false);
        }
        Button soundCrackleButton = (Button)findViewById(R.id.electric_sound_crackle_button);
        if(button.getId()==soundCrackleButton.getId()) {
            soundCrackleButton.setSelected(true);
        } else {
            soundCrackleButton.setSelected(false);
        }
        Button soundLaserButton = (Button)findViewById(R.id.electric_sound_laser_button);
        if(button.getId()==soundLaserButton.getId()) {
            soundLaserButton.setSelected(true);
        } else {
            soundLaserButton.setSelected(false);
        }
    }
    /**
     * Same radio logic for the five tab buttons. It only drives each button's selected state and
     * does not change which panel is visible; that is done by the Display methods.
     */
    private void SelectButton(Button button)
    {
        Button coreColorButton = (Button)findViewById(R.id.electric_core_button);
        // A tab button counts as selected only if its id matches the button passed in; every other
        // tab button is cleared.
        if(button.getId()==coreColorButton.getId()) {
            coreColorButton.setSelected(true);
        } else {
            coreColorButton.setSelected(false);
        }
        Button glowColorButton = (Button)findViewById(R.id.electric_glow_button);
        if(button.getId()==glowColorButton.getId()) {
            glowColorButton.setSelected(true);
        } else {
            glowColorButton.setSelected(false);
        }
        Button hazeColorButton = (Button)findViewById(R.id.electric_haze_button);
        if(button.getId()==hazeColorButton.getId()) {
            hazeColorButton.setSelected(true);
        } else {
            hazeColorButton.setSelected(false);
        }
        Button energyButton = (Button)findViewById(R.id.electric_energy_button);
        if(button.getId()==energyButton.getId()) {
            energyButton.setSelected(true);
        } else {
            energyButton.setSelected(false);
        }
        Button soundButton = (Button)findViewById(R.id.electric_sound_button);
        if(button.getId()==soundButton.getId()) {
            soundButton.setSelected(true);
        } else {
            soundButton.setSelected(false);
        }
    }
    /**
     * Returns the shared object itself, not a copy, so a caller sees later slider edits. Before
     * any constructor runs, it returns the instance created by the field initializer.
     */
    public static ElectricSettings getSettings()
    {
        return m_electricSettings;
    }
}
