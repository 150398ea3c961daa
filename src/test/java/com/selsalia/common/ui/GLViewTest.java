/*
 * Replaces the application's static document with one whose app logs creations, frames and touches
 * and serves queued audio requests, and whose audio records what it receives. Each test drives the
 * private renderer by hand and idles the main looper after every frame, checking app recreation,
 * touch dispatch, frame pacing and audio draining.
 */
package com.selsalia.common.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.os.Looper;
import android.view.MotionEvent;

import com.selsalia.common.AbstractApp;
import com.selsalia.common.AppAudio;
import com.selsalia.common.AudioRequest;
import com.selsalia.common.Document;
import com.selsalia.santadude.Game;
import com.selsalia.santadude.TestGL;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The renderer's frame loop, on a document whose app and audio record what reaches them. */
@RunWith(RobolectricTestRunner.class)
public class GLViewTest {

	private final List<String> calls = new ArrayList<String>();
	private final ArrayDeque<AudioRequest> requests = new ArrayDeque<AudioRequest>();
	private final List<AudioRequest> played = new ArrayList<AudioRequest>();
	private final GL10 gl = TestGL.gl();
	private GLView view;
	private GLView.Renderer renderer;

	@Before
	public void setUp() {
		SelsaliaApplication.m_document = new Document(RuntimeEnvironment.getApplication(), null) {
			{
				m_appAudio = new AppAudio(getContext()) {
					@Override public void processAudioRequest(AudioRequest request) { played.add(request); }
				};
			}
			@Override public void createApp(int width, int height, long previousPtr) {
				calls.add("create " + width + "x" + height + " after " + previousPtr);
				m_app = new AbstractApp() {
					{ m_instance = 42; }
					@Override public void AnimateAndRender(float seconds) { calls.add("frame " + seconds); }
					// Serves queued requests in order, then a fresh AudioRequest once the queue is
					// empty.
					@Override public AudioRequest CurrentAudioRequest() { return requests.isEmpty() ? new AudioRequest() : requests.poll(); }
					@Override public void TouchStarted(float x, float y, int touchId) { calls.add("touch " + x + "," + y); }
					@Override public void finalize() { }
				};
			}
		};
		view = new GLView(RuntimeEnvironment.getApplication());
		renderer = (GLView.Renderer) getField(view, "m_renderer");
		view.setActive(true);
		renderer.onSurfaceChanged(gl, 300, 500);
		calls.clear();
	}

	private void frame() {
		renderer.onDrawFrame(gl);
		// Idling runs what the frame posted to the main thread, such as the recreation listener.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aRecreatedAppIsToldToTheListenerOnTheFollowingFrameAndANewSurfaceHandsTheOldAppOver() {
		int[] told = new int[1];
		view.recreateApp(() -> told[0]++);
		frame();
		assertEquals("create 300x500 after 0", calls.get(0));
		assertEquals(0, told[0]);
		frame();
		frame();
		// The app is created on the first frame with previousPtr 0, and the listener is told only
		// on a later frame.
		assertEquals(1, told[0]);

		calls.clear();
		renderer.onSurfaceChanged(gl, 600, 1000);
		renderer.onSurfaceChanged(TestGL.gl(), 600, 1000);
		// Two surface changes give a single creation, which receives the old app's 42 as
		// previousPtr.
		assertEquals(List.of("create 600x1000 after 42"), calls);
	}

	@Test
	public void aTouchReachesTheAppAsDispatchedThoughTheFrameworkReusesTheEvent() throws Exception {
		Game.touchReused(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0), MotionEvent.ACTION_CANCEL);
		// Only the down touch reaches the app, with its coordinates, although the same event
		// object is reused as ACTION_CANCEL.
		assertEquals(List.of("touch 10.0,20.0"), calls);
	}

	@Test
	public void framesWaitOutTheFrameTimeCapLongStepsAndDrainEveryAudioRequest() {
		long start = System.currentTimeMillis();
		ReflectionHelpers.setField(renderer, "m_previousTime", Calendar.getInstance());
		frame();
		// A frame right after the previous one waits until at least 33 ms have passed.
		assertTrue(System.currentTimeMillis() - start >= 33);

		Calendar longAgo = Calendar.getInstance();
		longAgo.add(Calendar.MILLISECOND, -500);
		ReflectionHelpers.setField(renderer, "m_previousTime", longAgo);
		AudioRequest first = new AudioRequest(), second = new AudioRequest(), last = new AudioRequest();
		ReflectionHelpers.setField(first, "hasRequests", true);
		ReflectionHelpers.setField(second, "hasRequests", true);
		requests.addAll(List.of(first, second, last));
		played.clear();
		frame();
		assertEquals(List.of(first, second, last), played);
		// After a 500 ms gap the app steps only 0.016 s. Requests are fetched until one without
		// hasRequests, and that one is passed on too.
		assertEquals("frame 0.016", calls.get(calls.size() - 1));

		view.setActive(false);
		frame();
		// An inactive view processes no audio requests.
		assertEquals(3, played.size());
	}
}
