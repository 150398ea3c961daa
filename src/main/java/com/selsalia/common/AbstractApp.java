/*
 * Forwards the frame clock, touch events and audio polling to a native object whose raw pointer is
 * held in m_instance. That pointer is the first argument of every native call. Touch coordinates
 * are multiplied by m_downSampleScale before they are passed on, and the same scale goes with each
 * animation call. CurrentAudioRequest has the native side fill a fresh AudioRequest, and
 * ClearAudioRequest is the matching native call.
 */
package com.selsalia.common;

public class AbstractApp {
	public void finalize() {
		destroyInstance(m_instance);
	}
	
	public void AnimateAndRender(float fAnimationTime) {
		doAnimate(m_instance, fAnimationTime, m_downSampleScale);
	}
	
	public void TouchStarted(float fTapX, float fTapY, int touchId) {
		// With a scale of 0.5, a tap at (200, 100) reaches the native side as (100, 50).
		doTouchStarted(m_instance, fTapX * m_downSampleScale, fTapY * m_downSampleScale, touchId);
	}
	
	public void TouchMoved(float fTapX, float fTapY, int touchId) {
		doTouchMoved(m_instance, fTapX * m_downSampleScale, fTapY * m_downSampleScale, touchId);
	}
	
	public void TouchFinished(float fTapX, float fTapY, int touchId) {
		doTouchFinished(m_instance, fTapX * m_downSampleScale, fTapY * m_downSampleScale, touchId);
	}
	
	public AudioRequest CurrentAudioRequest() {
		AudioRequest request = new AudioRequest();
		getCurrentAudioRequest(m_instance, request);
		return request;
	}
	
	public void ClearAudioRequest() {
		clearAudioRequest(m_instance);
	}
	
	public long getAppPointer() { return m_instance; }
	public AbstractApp() { }
	/**
	 * Nothing in this class assigns it, so it keeps 0 until code with protected access sets it.
	 */
	protected long m_instance = 0;
	protected float m_downSampleScale = 1.0f;

	private native void destroyInstance(long pointer);
	private native void doAnimate(long pointer, float fAnimationTime, float fScale);
	private native void doTouchStarted(long pointer, float fTapX, float fTapY, int touchId);
	private native void doTouchMoved(long pointer, float fTapX, float fTapY, int touchId);
	private native void doTouchFinished(long pointer, float fTapX, float fTapY, int touchId);
	private native int getCurrentAudioRequest(long pointer, AudioRequest request);
	private native void clearAudioRequest(long pointer);
}
