/*
 * Holds one action number, sound ID and volume for the native side to fill. action indexes
 * SoundAction by position, and no Java code in this class sets hasRequests to true.
 */
package com.selsalia.common;

public class AudioRequest {
	public boolean hasRequests() {
		return hasRequests;
	}
	
	protected int action = 0;
	protected String soundID = "NoSound";
	protected float volume = 1f;

	public enum SoundAction {
		None(0),
		AudioPlay(1),
		AudioPlayLooping(2),
		AudioPause(3),
		AudioStop(4),
		AudioVolume(5),
		SoundPlay(6),
		SoundRepeat_4(7),
		SoundRepeat_8(8),
		SoundRepeat_12(9),
		SoundRepeat_16(10),
		SoundStop(11),
		Vibrate(12),
		VibrateLooping(13),
		VibrateStop(14),
		StrobeStart(15),
		StrobeStop(16);

		private final int action;

		public int action() {
			return action;
		}

		SoundAction(int iAction) {
			this.action = iAction;
		}
	}

	private boolean hasRequests = false;
	
	public AudioRequest() {
	}
}
