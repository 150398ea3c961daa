/*
 * Carries out the native side's audio requests on Android. Sounds registered in m_sounds go
 * through a SoundPool. Looping sounds and all other sounds use one shared MediaPlayer.
 * processAudioRequest maps an action number to a SoundAction and dispatches it. m_streams tracks
 * each pool sound's stream by name so pause and stop can reach it. A single Timer repeats a sound,
 * and pause, stop and stopAllSounds each cancel it.
 */
package com.selsalia.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Vibrator;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class AppAudio {
	    /**
	     * Replays one sound, never looping, each time the Timer fires. It calls the synchronized
	     * playSound from the Timer thread.
	     */
	    class PlayTask extends TimerTask {

	    	PlayTask(String soundID) {
	    		m_soundID = soundID;
	    	}
	    	
		    public void run() {
		    	playSound(m_soundID, false);
			}
		    
		    String m_soundID;
		}
	protected Context m_context;
	protected SoundPool m_soundPool;
	protected Map<String, Integer> m_streams, m_sounds;
	private MediaPlayer m_mediaPlayer;
	private Vibrator m_vibrator;
	private Timer m_timer;
	
	public AppAudio(Context context) {
		m_context = context;
		// At most five pool streams play at once, on the music stream.
		m_soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		m_mediaPlayer = new MediaPlayer();
		m_sounds = new HashMap<String, Integer>();
		m_streams = new HashMap<String, Integer>();
		m_vibrator = (Vibrator) m_context.getSystemService(Context.VIBRATOR_SERVICE);
		
		initMediaListener();
	}
	
	public void processAudioRequest(AudioRequest request) {
		// The action number indexes the enum by position, which works because each constant's
		// number equals its ordinal. A negative number or one above 16 throws. None, AudioVolume
		// and the strobe actions have no case and do nothing.
		switch(AudioRequest.SoundAction.values()[request.action]) {
			case AudioStop:
			case SoundStop:
				stop(request.soundID);
				break;
				
			case AudioPause:
				pause(request.soundID);
				break;

			case AudioPlay:
			case SoundPlay:
				playSound(request.soundID, false);
				break;

			case AudioPlayLooping:
				playSound(request.soundID, true);
				break;

			case SoundRepeat_4:
				playAtFrequency(request.soundID, 4.0d);
				break;
				
			case SoundRepeat_8:
				playAtFrequency(request.soundID, 8.0d);
				break;
				
			case SoundRepeat_12:
				playAtFrequency(request.soundID, 12.0d);
				break;

			case SoundRepeat_16:
				playAtFrequency(request.soundID, 16.0d);
				break;

			case Vibrate:
				m_vibrator.vibrate(300);
				break;

			case VibrateLooping: {
					// The pattern {0, 300, 0}, repeated from index 0, keeps the motor on in 300 ms
					// stretches until VibrateStop cancels it.
					long[] pattern = new long[3];
					pattern[1] = 300;
					m_vibrator.vibrate(pattern, 0);
				}
				break;
				
			case VibrateStop:
				m_vibrator.cancel();
				break;
		}
	}

	/**
	 * Only one repeating sound at a time: any earlier timer is cancelled first. Period is 1000/hz
	 * ms, truncated, so 4 Hz gives 250 ms and 12 Hz gives 83 ms. PlayTask runs on the Timer's
	 * thread, so the methods that touch the player, the streams or the timer are synchronized.
	 */
	private synchronized void playAtFrequency(String soundID, double hz) {
		if(m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
		
		m_timer = new Timer();
		m_timer.scheduleAtFixedRate(new PlayTask(soundID), 0, (long) ((1.0d/hz) * 1000.0d));
	}
	
	public synchronized void playSound(String soundID, boolean loop) {
		if(soundID.isEmpty()) return;
		
		//strip off wave extension like .wav
		String name = removeExtension(soundID);
		
		//looping sounds and sounds not in the sound pool go through the media player
		if(loop || !m_sounds.containsKey(name)) {
			try {
				// reset returns the shared player to idle, so a new source can be set even while
				// it plays. Any failure in this sequence is printed and the sound is skipped.
				m_mediaPlayer.reset();
				m_mediaPlayer.setDataSource(m_context, Uri.parse("android.resource://" + m_context.getPackageName() + "/raw/" + name.toLowerCase(Locale.getDefault())));
				m_mediaPlayer.prepare();
				m_mediaPlayer.setLooping(loop);
				m_mediaPlayer.start();
			} catch (Exception e) { e.printStackTrace(); }
			
			return;
		}
		
		if(m_sounds.containsKey(name)) {
			AudioManager am = (AudioManager) m_context.getSystemService(Context.AUDIO_SERVICE);
			// Uses the device's music volume as a fraction, so level 9 of 15 gives 0.6 on both
			// channels.
			float volume = (float) am.getStreamVolume(AudioManager.STREAM_MUSIC) / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int loopNumber = 0;
			int stream = m_soundPool.play(m_sounds.get(name), volume, volume, 1, loopNumber, 1f);
			// Only the latest stream per name is kept, so replaying a sound loses the earlier
			// stream's handle.
			m_streams.put(name, stream);
		}
	}

	public synchronized void pause(String soundID) {
		//strip off wave extension like .wav
		String name = removeExtension(soundID);

		// Unlike stop, pausing leaves the stream entry in place.
		if(m_sounds.containsKey(name) && m_streams.containsKey(name)) {
			m_soundPool.pause(m_streams.get(name));
		} else if(m_mediaPlayer.isPlaying()) {
			m_mediaPlayer.pause();
		}
		
		if(m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
	}
	
	public synchronized void stop(String soundID) {
		//strip off wave extension like .wav
		String name = removeExtension(soundID);

		if(m_sounds.containsKey(name) && m_streams.containsKey(name)) {
			m_soundPool.stop(m_streams.get(name));
			m_streams.remove(name);
		} else if(m_mediaPlayer.isPlaying()) {
			m_mediaPlayer.stop();
		}

		if(m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
	}
	
	public synchronized void stopAllSounds() {
		if(m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}

		if(m_mediaPlayer.isPlaying()) {
			m_mediaPlayer.stop();
		}
		
		// The map is cleared in one step after the loop, because removing entries during key-set
		// iteration would throw.
		Set<String> soundsPlaying = m_streams.keySet();
		for(String name : soundsPlaying) {
			if(m_sounds.containsKey(name)) {
				m_soundPool.stop(m_streams.get(name));
			}
		}
		
		m_streams.clear();
	}

	@Override
	protected void finalize() {
		m_soundPool.release();
		m_soundPool = null;
		
		m_mediaPlayer.release();
		m_mediaPlayer = null;
		
		if(m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
	}
	
	/**
	 * Empty hook. Nothing in this class adds to m_sounds, so until it is filled every sound takes
	 * the media-player path.
	 */
	protected void loadSounds() {
	}

	/**
	 * Drops everything from the last '.' on, so "Pop.wav" gives "Pop"; an ID with no '.', such as
	 * the default "NoSound", stays whole.
	 */
	private String removeExtension(String soundID) {
		int pos = soundID.lastIndexOf('.');
		return pos < 0 ? soundID : soundID.substring(0, pos);
	}
	
	private void initMediaListener() {
		m_mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
				}
		});

		m_mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
				@Override
				public void onVideoSizeChanged(MediaPlayer mp, int w, int h) {
				}
		});
		
		m_mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
			}
		});
		
		m_mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				m_mediaPlayer.stop();
			}
		});
	}
}
