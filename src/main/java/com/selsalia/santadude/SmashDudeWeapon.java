package com.selsalia.santadude;

import com.selsalia.common.AudioRequest;
import com.selsalia.common.MediaManager;
import com.selsalia.santadude.factory.ElectricSettings;
import com.selsalia.santadude.factory.FireSettings;
import com.selsalia.santadude.factory.GunProSettings;
import com.selsalia.santadude.factory.GunSettings;
import com.selsalia.santadude.factory.LaserSettings;
import com.selsalia.santadude.factory.StickerSettings;

/**
 * Java side of one native weapon. It holds three native handles (layer, GL context, weapon
 * instance) and queues preset changes until the next render tick applies them.
 */
public class SmashDudeWeapon {

	static {
		System.loadLibrary("smashdude");
	}

    protected long m_instance = 0;						//native weapon instance
    protected long m_layer = 0;			                //the layer we render into.
    protected long m_glContext = 0;

    protected float m_downSampleScale = 1.0f;           //the downsample scale of our layer

    public SmashDudeWeapon (int width, int height, Project.FactoryType factory) {

        float DESIRED_SCREEN_SIZE = 500.0f;						//ideal pixel height of our layer

        // Scales the layer so its height is about 500 pixels. For example, a height of 1280 gives
        // 0.390625 and a height of 1000 gives 0.5. The height must be nonzero, because a float
        // division by zero gives an infinite scale.
        m_downSampleScale = DESIRED_SCREEN_SIZE / height;		//Scale used to downsample the layer.

        // The layer is allocated at the scaled size. For example, 720x1280 becomes 281x500,
        // because 720 * 0.390625 = 281.25 and the cast truncates it.
        m_layer = createLayer((int)(width * m_downSampleScale), (int)(height * m_downSampleScale));
        
        m_glContext = createContext();
                
        // The weapon receives the full view size and the scale, while the layer already has the
        // reduced size.
        m_instance = createWeapon(width,
        						  height,
        							m_downSampleScale,
        							SmashDudeApplication.getDocument().getMediaManager(),
        							factory.toInt());
        
        //switch the overlay text from loading to tap text on the UI thread
        SmashDudeApplication.getDocument().getHandler().post(new Runnable() {
            @Override
            public void run() {
                SmashDudeWeaponActivity.updateOverlayText();
            }
        });
    }

    @Override
    public void finalize () {
    	// Frees all three native handles in one call. This runs whenever the garbage collector
    	// finalizes the object, on the finalizer thread.
    	destroyInstances(m_instance, m_layer, m_glContext);
    }


    ////////////////////////////////
    // callbacks from the view


    //render tick
    public void AnimateAndRender (float dt) {
    	
    	//if preset update required, make those calls now...
    	if (m_stickerSettings != null) {
    		// Presets are applied here inside the render tick, so the native instance is changed
    		// only by the call that also animates it. Clearing the field makes each queued preset
    		// apply exactly once.
    		doUpdateStickerPreset(m_instance, m_stickerSettings);
    		m_stickerSettings = null;
    	}

    	//if preset update required, make those calls now...
    	if (m_gunSettings != null) {
    		doUpdateGunPreset(m_instance, m_gunSettings);
    		m_gunSettings = null;
    	}
    	
    	//if preset update required, make those calls now...
    	if (m_gunproSettings != null) {
    		doUpdateGunProPreset(m_instance, m_gunproSettings, SmashDudeApplication.getDocument().getMediaManager());
    		m_gunproSettings = null;
    	}
    	
    	//if preset update required, make those calls now...
    	if (m_electricSettings != null) {
    		doUpdateElectricPreset(m_instance, m_electricSettings);
    		m_electricSettings = null;
    	}
    	
    	//if preset update required, make those calls now...
    	if (m_fireSettings != null) {
    		doUpdateFirePreset(m_instance, m_fireSettings);
    		m_fireSettings = null;
    	}
    	
    	//if preset update required, make those calls now...
    	if (m_laserSettings != null) {
    		doUpdateLaserPreset(m_instance, m_laserSettings, SmashDudeApplication.getDocument().getMediaManager());
    		m_laserSettings = null;
    	}

    	
    	// Runs after every pending preset, so this frame already uses the new settings.
    	doAnimate(m_instance, m_layer, m_glContext, dt, m_downSampleScale);
    	
    }

    public void TouchStarted (float x, float y, int touchID) {
    	// Touch points are scaled into layer space. For example, x = 640 at scale 0.5 becomes 320.
    	doTouchStarted(m_instance, x * m_downSampleScale, y * m_downSampleScale, touchID);
    }

    public void TouchMoved (float x, float y, int touchID) {
    	doTouchMoved(m_instance, x * m_downSampleScale, y * m_downSampleScale, touchID);
    }

    public void TouchFinished (float x, float y, int touchID) {
    	doTouchFinished(m_instance, x * m_downSampleScale, y * m_downSampleScale, touchID);
    	
    	//stop all sounds when the touch ends
    	SmashDudeApplication.getDocument().getAppAudio().stopAllSounds();
    }


    //Method returns the current sound request (if any) from the render engine.
    
    public AudioRequest CurrentAudioRequest () {
    	
    	// A new request on every call. The native side fills it, and the returned int is ignored.
    	AudioRequest request = new AudioRequest();

        getCurrentAudioRequest(m_instance, request);

        return request;
    }

    public void ClearAudioRequest () {
    	clearAudioRequest(m_instance);
    }
    
    private StickerSettings m_stickerSettings = null;
    
    //call to update the preset attributes.
    public void UpdateStickerPreset(StickerSettings settings) {
    	
    	// Only stores the settings. A second call before the next tick replaces the first, so only
    	// the latest settings reach the native side.
    	m_stickerSettings = settings;
    }

    private GunSettings m_gunSettings = null;
    
    //call to update the preset attributes.
    public void UpdateGunPreset(GunSettings settings) {
    	
    	m_gunSettings = settings;
    }

    private GunProSettings m_gunproSettings = null;
    
    //call to update the preset attributes.
    public void UpdateGunProPreset(GunProSettings settings) {
    	
    	m_gunproSettings = settings;
    }

    private ElectricSettings m_electricSettings = null;
    
    //call to update the preset attributes.
    public void UpdateElectricPreset(ElectricSettings settings) {
    	
    	m_electricSettings = settings;
    }

    private FireSettings m_fireSettings = null;
    
    //call to update the preset attributes.
    public void UpdateFirePreset(FireSettings settings) {
    	
    	m_fireSettings = settings;
    }

    private LaserSettings m_laserSettings = null;
    
    //call to update the preset attributes.
    public void UpdateLaserPreset(LaserSettings settings) {
    	
    	m_laserSettings = settings;
    }

    ////////////////////////////////
    // C calls

    private native void doAnimate(long instance, long pixelLayer, long glContext, float time, float downSampleScale);

    private native void doTouchStarted(long instance, float x, float y, int touchID);

    private native void doTouchMoved(long instance, float x, float y, int touchID);

    private native void doTouchFinished(long instance, float x, float y, int touchID);

    private native int getCurrentAudioRequest (long instance, AudioRequest request);

    private native void clearAudioRequest (long instance);

    private native long createLayer(int width, int height);
    
    private native long createContext();
    
    private native long createWeapon(int width, int height, float downSampleScale, MediaManager mediaManager, int factoryType);
    
    private native void destroyInstances(long instance, long pixelLayer, long glContext);
    
    private native void doUpdateStickerPreset(long instance, StickerSettings settings);
    
    private native void doUpdateGunPreset(long instance, GunSettings settings);
    
    private native void doUpdateGunProPreset(long instance, GunProSettings settings, MediaManager mediaManager);
    
    private native void doUpdateElectricPreset(long instance, ElectricSettings settings);

    private native void doUpdateFirePreset(long instance, FireSettings settings);

    private native void doUpdateLaserPreset(long instance, LaserSettings settings, MediaManager mediaManager);

}
