/*
 * Drives a native game engine instance through JNI and keeps it in step with the current project.
 * The constructor creates the engine, then applies the project's face and weapon. The Request
 * methods only raise flags, and AnimateAndRender consumes each flag once per frame before
 * delegating to the superclass render, so engine changes happen on the thread that renders. Each
 * frame, the engine's coin count is also posted to the document handler, which adds it to the
 * project's bank. A weapon is either a built-in type or a custom factory weapon whose JSON
 * settings are parsed into a typed settings object for the native side.
 */
package com.selsalia.santadude;

import com.selsalia.common.AbstractApp;
import com.selsalia.common.AudioRequest;
import com.selsalia.common.MediaManager;
import com.selsalia.santadude.factory.CustomWeaponInfo;
import com.selsalia.santadude.factory.ElectricSettings;
import com.selsalia.santadude.factory.FireSettings;
import com.selsalia.santadude.factory.GunProSettings;
import com.selsalia.santadude.factory.GunSettings;
import com.selsalia.santadude.factory.LaserSettings;
import com.selsalia.santadude.factory.StickerSettings;

import org.json.JSONException;
import org.json.JSONObject;

//---------------------------------------------------------------------------
public class SmashDude extends AbstractApp 
{
	
	//---------------------------------------------------------------------------
	public SmashDude( int width, int height, long previousPtr, int dudeType)
	{
		super();
		m_width = width;
		m_height = height;
		m_dudeType = dudeType;
		// Do calculation, the desired size of the calculations should be in the 500x500 range 
		final float DESIRED_SCREEN_SIZE = 500.0f;
		// How much we downscale the natural screen size
		m_downSampleScale = DESIRED_SCREEN_SIZE / (float)height;

		// m_downSampleScale is 500 divided by the pixel height: 1000 px gives 0.5 and 250 px gives
		// 2.0, while a height of 0 gives float infinity rather than an exception. The handle
		// stored in m_instance is passed to every later native call, so this must run before
		// ChangeFace and ChangeWeapon.
		m_instance = createMiniApp(previousPtr, width, height, m_downSampleScale, SmashDudeApplication.getDocument().getMediaManager(), m_dudeType);
		// Face and weapon are applied directly here rather than through the request flags. The
		// weapon call passes false for resetChains, unlike the reset-chains request.
		ChangeFace();
		ChangeWeapon(false);
	}

	//---------------------------------------------------------------------------
	@Override
	public void AnimateAndRender( float dt)
	{
		// Update the coins
		// The engine's coins are read on the render thread every frame. The bank is read when the
		// update runs on the document handler's thread, so updates queued together all count.
		final int weaponCoins = SmashDudeApplication.getDocument().getApp().CurrentCoins();
		// weaponCoins is read once here and captured by the Runnable, so each posted update adds
		// exactly the value seen in this frame.
		SmashDudeApplication.getDocument().getHandler().post(new Runnable(){
				public void run() {
					final int bankCoins = SmashDudeApplication.getDocument().getProject().getCoins();
					// The test passes only when the sum is larger than the bank. With bank 100 and
					// weaponCoins 5 it stores 105; 0 or a negative count is skipped, and so is a
					// sum that wraps past Integer.MAX_VALUE into a negative value.
					if(bankCoins < (bankCoins + weaponCoins)) 
						SmashDudeApplication.getDocument().getProject().setCoins(bankCoins + weaponCoins);
				}
			});

		// Handle pending requests
		if(m_changeFace)
		{
			// Each flag is cleared before its action runs. A request raised during the action
			// stays set and runs next frame. Pending requests always run in this order: face,
			// weapon, wall, dude, chains.
			m_changeFace = false;
			ChangeFace();
		}
		if(m_changeWeapon)
		{
			m_changeWeapon = false;
			ChangeWeapon(false);
		}
		if(m_cleanWall)
		{
			m_cleanWall = false;
			CleanWall();
		}
		if(m_cleanDude)
		{
			m_cleanDude = false;
			CleanDude();
		}
		// If a weapon change and a chain reset are both pending, ChangeWeapon runs twice this
		// frame, the second time with resetChains set to true.
		if(m_resetChains)
		{
			m_resetChains = false;
			// Call the change weapon, but this one should recreate chains
			ChangeWeapon(true);
		}
		// Rendering comes after the pending changes, so this frame already shows them.
		super.AnimateAndRender(dt);
	}
	/**
	 * StartProfiling and StopProfiling are static wrappers around the native profiler and need no
	 * engine instance.
	 */
	public static void StartProfiling()
	{
		startProfiling();
	}
	public static void StopProfiling()
	{
		stopProfiling();
	}
	//---------------------------------------------------------------------------
	public int CurrentCoins()
	{
		// Reads the coin count held by the native engine for this instance.
		return getCoins(m_instance);
	}
	//---------------------------------------------------------------------------
	public void RequestChangeWeapon()
	{
		// Only records the request; the native call waits for the next AnimateAndRender.
		m_changeWeapon = true;
	}

	//---------------------------------------------------------------------------
	public void RequestChangeFace()
	{
		m_changeFace = true;
	}
	//---------------------------------------------------------------------------
	public void RequestCleanWall()
	{
		m_cleanWall = true;
	}
	//---------------------------------------------------------------------------
	public void RequestCleanDude()
	{
		m_cleanDude = true;
	}
	//---------------------------------------------------------------------------
	public void RequestResetChains()
	{
		m_resetChains = true;
	}


	//---------------------------------------------------------------------------
	public void ChangeWeapon(boolean resetChains)
	{
		// Get the weapon which is selected
		if(!SmashDudeApplication.getDocument().getProject().customWeaponSelected())
		{
			// Built-in weapons are identified to the engine solely by their integer type.
			int weaponType = SmashDudeApplication.getDocument().getProject().getCurrentWeapon().type;
			doChangeWeapon(m_instance, weaponType, SmashDudeApplication.getDocument().getMediaManager(), m_dudeType, resetChains);
		}
		else if(SmashDudeApplication.getDocument().getProject().customWeaponSelected())
		{
			try {
				CustomWeaponInfo currentCustomWeapon = SmashDudeApplication.getDocument().getProject().getCurrentCustomWeapon();
				// There is no default branch, so any factory type not listed leaves the engine's
				// weapon unchanged.
				switch(currentCustomWeapon.getFactoryType())
				{
					case Factory_Electric:
						ElectricSettings electricSettings = new ElectricSettings();
						// The stored settings string is parsed into JSON and copied into the typed
						// settings object. A parse failure jumps to the catch below, so the native
						// call is skipped, the engine keeps its current weapon, and only a stack
						// trace is printed.
						electricSettings.fromJSONObject(new JSONObject(currentCustomWeapon.getSettings()));
						doChangeCustomElectricWeapon(m_instance, electricSettings, SmashDudeApplication.getDocument().getMediaManager(), m_dudeType, resetChains);
						break;
					case Factory_Gun:
						GunSettings gunSettings = new GunSettings();
						gunSettings.fromJSONObject(new JSONObject(currentCustomWeapon.getSettings()));
						doChangeCustomGunWeapon(m_instance, gunSettings, SmashDudeApplication.getDocument().getMediaManager(), m_dudeType, resetChains);
						break;
					case Factory_GunPro:
						GunProSettings gunProSettings = new GunProSettings();
						gunProSettings.fromJSONObject(new JSONObject(currentCustomWeapon.getSettings()));
						doChangeCustomGunProWeapon(m_instance, gunProSettings, SmashDudeApplication.getDocument().getMediaManager(), m_dudeType, resetChains);
						break;
					case Factory_Fire:
						FireSettings fireSettings = new FireSettings();
						fireSettings.fromJSONObject(new JSONObject(currentCustomWeapon.getSettings()));
						doChangeCustomFireWeapon(m_instance, fireSettings, SmashDudeApplication.getDocument().getMediaManager(), m_dudeType, resetChains);
						break;
					case Factory_Sticker:
						StickerSettings stickerSettings = new StickerSettings();
						stickerSettings.fromJSONObject(new JSONObject(currentCustomWeapon.getSettings()));
						doChangeCustomStickerWeapon(m_instance, stickerSettings, SmashDudeApplication.getDocument().getMediaManager(), m_dudeType, resetChains);
						break;
					case Factory_Laser:
						LaserSettings laserSettings = new LaserSettings();
						laserSettings.fromJSONObject(new JSONObject(currentCustomWeapon.getSettings()));
						doChangeCustomLaserWeapon(m_instance, laserSettings, SmashDudeApplication.getDocument().getMediaManager(), m_dudeType, resetChains);
						break;
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	//---------------------------------------------------------------------------
	public void ChangeFace()
	{
		// Every call takes the mouth image path from the project, so a face change always reflects
		// the latest project state.
		String path = SmashDudeApplication.getDocument().getProject().getMouthImage();
		doChangeFace(m_instance, path, SmashDudeApplication.getDocument().getMediaManager());
	}
	//---------------------------------------------------------------------------
	public void CleanWall()
	{
		doCleanWall(m_instance);
	}
	//---------------------------------------------------------------------------
	public void CleanDude()
	{
		String path = SmashDudeApplication.getDocument().getProject().getMouthImage();
		// Unlike CleanWall, this passes the unscaled pixel size, dude type and mouth image, which
		// the engine needs to rebuild the dude.
		doCleanDude(m_instance, m_width, m_height, SmashDudeApplication.getDocument().getMediaManager(), m_dudeType, path);
	}
	//---------------------------------------------------------------------------
	@Override
	public AudioRequest CurrentAudioRequest()
	{
		// While muted, any pending request is cleared and a fresh default AudioRequest is returned
		// on every call, so muted sounds are not played later after unmuting.
		if(SmashDudeApplication.getDocument().getSettings().smashdudeMute)
		{
			ClearAudioRequest();
			return new AudioRequest();
		}
		return super.CurrentAudioRequest();
	}
    //---------------------------------------------------------------------------
	private boolean m_changeFace = false;
	/**
	 * The pending-request flags are set by the Request methods and reset in AnimateAndRender.
	 */
	private boolean m_changeWeapon = false;
	private boolean m_cleanWall = false;
	private boolean m_cleanDude = false;
	private boolean m_resetChains = false;
	/**
	 * m_dudeType is fixed at construction and passed to engine creation, every weapon change and
	 * CleanDude.
	 */
	private int     m_dudeType = 0;
	/**
	 * m_width and m_height keep the original pixel size, not the downscaled size, for CleanDude.
	 */
	private int     m_width = 0;
	private int     m_height = 0;
	//---------------------------------------------------------------------------
	private native int 		getCoins( long instance);
	/**
	 * Returns the native handle that every instance method here passes back as its first argument.
	 */
	private native long 	createMiniApp( long previousPtr, int width, int height, float downSampleScale, MediaManager mediaManager, int dudeType);
	private native void  	doChangeWeapon( long instance, int weaponType, MediaManager mediaManager, int dudeType, boolean resetChains);
	private native void  	doChangeCustomElectricWeapon( long instance, ElectricSettings _settings, MediaManager mediaManager, int dudeType, boolean resetChains);
	private native void  	doChangeCustomGunWeapon( long instance, GunSettings _settings, MediaManager mediaManager, int dudeType, boolean resetChains);
	private native void  	doChangeCustomGunProWeapon( long instance, GunProSettings _settings, MediaManager mediaManager, int dudeType, boolean resetChains);
	private native void  	doChangeCustomFireWeapon( long instance, FireSettings _settings, MediaManager mediaManager, int dudeType, boolean resetChains);
	private native void  	doChangeCustomStickerWeapon( long instance, StickerSettings _settings, MediaManager mediaManager, int dudeType, boolean resetChains);
	private native void  	doChangeCustomLaserWeapon( long instance, LaserSettings _settings, MediaManager mediaManager, int dudeType, boolean resetChains);
	private native void  	doChangeFace( long instance, String mouthImagePath, MediaManager mediaManager);
	private native void  	doCleanWall( long instance);
	private native void  	doCleanDude( long instance, int width, int height, MediaManager mediaManager, int dudeType, String mouthImagePath);
	/**
	 * The profiling functions are static natives, usable without an engine instance.
	 */
	private static native void 	startProfiling();
	private static native void 	stopProfiling();

    //---------------------------------------------------------------------------
    static { System.loadLibrary( "smashdude"); }
    //---------------------------------------------------------------------------
}
//---------------------------------------------------------------------------
