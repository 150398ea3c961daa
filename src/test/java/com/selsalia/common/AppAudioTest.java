/*
 * Drives the document's AppAudio with AudioRequests and checks through Robolectric shadows which
 * output each request reaches. Sounds it loaded go to the SoundPool; the rest, and every loop, go
 * to the private MediaPlayer. Pausing the game screen and lifting a weapon touch must silence
 * both, and the vibrator follows its own three actions.
 */
package com.selsalia.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.selsalia.common.AudioRequest.SoundAction;
import com.selsalia.santadude.Game;
import com.selsalia.santadude.R;
import com.selsalia.santadude.SmashDudeApplication;
import com.selsalia.santadude.TestGL;
import com.selsalia.santadude.WeaponGLView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class AppAudioTest {

	private AppAudio audio;
	private MediaPlayer player;
	private ShadowSoundPool pool;

	@Before
	public void setUp() {
		// Gives every media source a 1000 ms duration and no preparation delay, so the shadow
		// player can start at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		audio = SmashDudeApplication.getDocument().getAppAudio();
		player = (MediaPlayer) getField(audio, "m_mediaPlayer");
		pool = shadowOf(audio.m_soundPool);
	}

	private void request(SoundAction action, String soundID) {
		AudioRequest request = new AudioRequest();
		request.action = action.action();
		request.soundID = soundID;
		audio.processAudioRequest(request);
	}

	@Test
	public void theAppTypesSoundsStopWhenTheGameScreenPausesAndWhenAWeaponTouchEnds() throws Exception {
		// The app type loads 14 sounds, 38mm among them but not uzi, so uzi.wav must play through
		// the MediaPlayer.
		assertEquals(14, audio.m_sounds.size());
		assertTrue(audio.m_sounds.containsKey("38mm") && !audio.m_sounds.containsKey("uzi"));
		SmashDudeApplication.getDocument().getProject().setGolds(5);
		Game game = new Game(480, 800);
		request(SoundAction.SoundPlay, "snowballhit.wav");
		request(SoundAction.AudioPlayLooping, "kiss2.wav");
		assertTrue(player.isPlaying() && audio.m_streams.containsKey("snowballhit"));
		// Pausing must stop the player and drop the pool stream, which is keyed by the name
		// without its extension.
		game.controller.pause();
		assertFalse(player.isPlaying() || audio.m_streams.containsKey("snowballhit"));
		game.controller.resume();

		// Reaches the print factory by pressing three buttons in turn, then gives its renderer a
		// 480x800 surface before touching.
		Activity factory = Game.follow(Game.follow(Game.follow(game.activity, R.id.thirdButton), R.id.seventhButton), R.id.printfactory_button);
		WeaponGLView view = Game.glView(factory);
		Game.renderer(factory).onSurfaceChanged(TestGL.gl(), 480, 800);
		request(SoundAction.AudioPlayLooping, "uzi.wav");
		Game.touch(view, MotionEvent.ACTION_DOWN);
		assertTrue(player.isPlaying());
		Game.touchReused(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 200, 0), MotionEvent.ACTION_MOVE);
		assertFalse(player.isPlaying());
	}

	@Test
	public void loadedSoundsPlayThroughTheSoundPoolOthersAndLoopsThroughTheMediaPlayer() {
		request(SoundAction.SoundPlay, "snowballhit.wav");
		assertTrue(pool.wasResourcePlayed(R.raw.snowballhit) && !player.isPlaying());
		request(SoundAction.AudioPlay, "Uzi.wav");
		// A sound that is not loaded plays from the raw resource named by the lowercased name
		// without extension, so Uzi.wav becomes raw/uzi.
		assertEquals("android.resource://com.selsalia.santadude/raw/uzi", shadowOf(player).getSourceUri().toString());
		assertTrue(player.isPlaying() && !player.isLooping());
		request(SoundAction.AudioPlayLooping, "tack.mp3");
		assertTrue(shadowOf(player).getSourceUri().toString().endsWith("/raw/tack"));
		// A looping request goes to the player, so the pool never plays tack.
		assertTrue(player.isPlaying() && player.isLooping() && !pool.wasResourcePlayed(R.raw.tack));
	}

	@Test
	public void pauseStopAndTheRepeatTimer() throws Exception {
		request(SoundAction.AudioPlayLooping, "uzi.wav");
		request(SoundAction.AudioPause, "uzi.wav");
		assertFalse(player.isPlaying());
		request(SoundAction.AudioPlay, "uzi.wav");
		// SoundStop also stops the player, and AudioStop stops it whatever the sound ID.
		request(SoundAction.SoundStop, "uzi.wav");
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
		request(SoundAction.AudioPlay, "uzi.wav");
		request(SoundAction.AudioStop, "NoSound");
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());

		request(SoundAction.SoundRepeat_16, "staple.wav");
		// SoundRepeat_16 starts a timer that replays the sound in the pool at least twice within
		// 200 ms; AudioStop clears the timer and forgets the stream.
		assertNotNull(getField(audio, "m_timer"));
		Thread.sleep(200);
		request(SoundAction.AudioStop, "staple.wav");
		assertNull(getField(audio, "m_timer"));
		assertFalse(audio.m_streams.containsKey("staple"));
		assertTrue(pool.getResourcePlaybacks(R.raw.staple).size() >= 2);
	}

	@Test
	public void vibrateOnceLoopingAndStop() {
		Vibrator vibrator = (Vibrator) audio.m_context.getSystemService(Context.VIBRATOR_SERVICE);
		request(SoundAction.Vibrate, "NoSound");
		// One vibration lasts 300 ms; the looping one repeats the pattern 0, 300, 0 from index 0
		// until VibrateStop cancels it.
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
		request(SoundAction.VibrateLooping, "NoSound");
		assertArrayEquals(new long[] { 0, 300, 0 }, shadowOf(vibrator).getPattern());
		assertEquals(0, shadowOf(vibrator).getRepeat());
		request(SoundAction.VibrateStop, "NoSound");
		assertTrue(shadowOf(vibrator).isCancelled());
	}
}
