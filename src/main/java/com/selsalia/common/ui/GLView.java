/*
 * Hosts an OpenGL ES 1 surface that drives the app held by SelsaliaApplication.getDocument(). The
 * renderer builds or rebuilds that app when onSurfaceChanged sees a new GL object. Each active
 * frame throttles to the frame interval, drains audio requests, advances the app by the elapsed
 * seconds, and may save a screenshot and open a share chooser. The view's public setters forward
 * to the renderer, which stores flags set on the UI thread and consumes them on the GL thread.
 * Touch events are copied and queued to the GL thread as start, move and finish calls.
 */
package com.selsalia.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Environment;
import android.view.MotionEvent;

import com.selsalia.common.AudioRequest;

import java.io.File;
import java.util.Calendar;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class GLView extends GLSurfaceView {
	public static interface OnRecreateListener {
		public void onFinishedRecreate();
	}

	/**
	 * Creates the EGL context for GLSurfaceView with a client-version attribute of 1, matching
	 * setEGLContextClientVersion(1) in init; destroyContext releases it on the same display.
	 */
	private static class ContextFactory implements
			GLSurfaceView.EGLContextFactory {
		private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

		public EGLContext createContext(EGL10 egl, EGLDisplay display,
				EGLConfig eglConfig) {
			// The attribute list is key-value pairs ended by EGL_NONE; no shared context is
			// passed, so objects are not shared with any other context.
			int[] attrib_list = { EGL_CONTEXT_CLIENT_VERSION, 1, EGL10.EGL_NONE };
			EGLContext context = egl.eglCreateContext(display, eglConfig,
					EGL10.EGL_NO_CONTEXT, attrib_list);
			return context;
		}

		public void destroyContext(EGL10 egl, EGLDisplay display,
				EGLContext context) {
			egl.eglDestroyContext(display, context);
		}
	}

	/**
	 * The setters are called from the UI thread and only store values or raise flags; onDrawFrame
	 * reads them on its next call on the GL thread.
	 */
	static class Renderer implements GLSurfaceView.Renderer {
		private Calendar m_previousTime = null;
		OnRecreateListener m_recreateListener = null;
		private Activity m_currentActivity = null;
		private int m_surfaceWidth = 0;
		private int m_surfaceHeight = 0;

		private boolean m_takeScreenshot = false;
		/**
		 * Hash of the last GL object seen by onSurfaceChanged; zero until the first surface.
		 */
		private int m_previousEGL = 0;
		private int m_frameRate = 33;
		private boolean m_recreateApp = false;
		private boolean m_isActive = false;

		private Renderer() {

		}

		public void takeScreenShot(Activity context) {
			m_currentActivity = context;
			m_takeScreenshot = true;
		}

		public void setActive(boolean active) {
			m_isActive = active;
		}

		public void setFrameRate(int frameRate) {
			m_frameRate = frameRate;
		}

		/**
		 * The rebuild happens on the next active frame; the listener fires on the UI handler one
		 * frame later, once m_recreateApp has been cleared.
		 */
		public void recreateApp(OnRecreateListener listener) {
			m_recreateApp = true;
			m_recreateListener = listener;
		}

		public void onDrawFrame(GL10 gl) {
			if (m_isActive) {
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
				// Runs only on frames after the rebuild frame; several frames may post before the
				// first Runnable runs, and the null check inside plus clearing the field make the
				// listener fire once.
				if (m_recreateListener != null && m_recreateApp == false) {
					SelsaliaApplication.getDocument().getHandler()
							.post(new Runnable() {
								public void run() {
									if (m_recreateListener != null) {
										m_recreateListener
												.onFinishedRecreate();
										m_recreateListener = null;
									}
								}
							});
				}
				if (m_recreateApp) {
					m_recreateApp = false;
					// Passes 0 as the last argument, unlike onSurfaceChanged, which passes the
					// previous app pointer.
					SelsaliaApplication.getDocument().createApp(m_surfaceWidth,
							m_surfaceHeight, 0);
				}
				Calendar currentTime = Calendar.getInstance();
				// m_previousTime is first set by onSurfaceChanged, so a frame must not run before
				// the first surface change.
				long dt = Math.max(0, currentTime.getTimeInMillis()
						- m_previousTime.getTimeInMillis());
				// m_frameRate is milliseconds per frame, despite the setter's name. With 33 and dt
				// 20 this sleeps 13 ms. The sleep then counts toward the next frame's dt. A clock
				// set back gives dt 0, not a sleep as long as the jump.
				if (dt < m_frameRate) {
					// Sleep for the rest of the frame interval
					try {
						Thread.sleep(m_frameRate - dt);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				m_previousTime = currentTime;

				// Each pass fetches the app's current audio request and hands it to the audio
				// side, looping while the request reports more, so at least one is processed per
				// frame.
				boolean retReq = true;
				while (retReq) {
					AudioRequest ar = SelsaliaApplication.getDocument().getApp()
							.CurrentAudioRequest();
					SelsaliaApplication.getDocument().getAppAudio()
							.processAudioRequest(ar);
					retReq = ar.hasRequests();
				}
				// Caps the step so a long stall does not jump the animation: dt 500 after a pause
				// becomes 16, that is 0.016 s, while dt 30 passes as 0.03 s.
				if (dt > 35) {
					dt = 16;
				}
				float seconds = dt * 0.001f;

				SelsaliaApplication.getDocument().getApp()
						.AnimateAndRender(seconds);

				// The frame is read back after AnimateAndRender, so the image shows this frame;
				// the JPEG goes to the external storage root at quality 100 and is offered through
				// a send chooser with the share text.
				if (m_takeScreenshot) {
					m_takeScreenshot = false;
					Bitmap bitmap = SelsaliaApplication
							.getDocument()
							.getMediaManager()
							.createBitmapFromGLSurface(0, 0, m_surfaceWidth,
									m_surfaceHeight, gl);

					String imagePath = Environment
							.getExternalStorageDirectory().toString()
							+ "/"
							+ SelsaliaApplication.getDocument()
									.getShareImageName() + ".jpg";
					SelsaliaApplication
							.getDocument()
							.getMediaManager()
							.writeCompressedBitmap(bitmap, imagePath,
									m_surfaceWidth, m_surfaceHeight, 100);
					File imageFile = new File(imagePath);
					Uri uri = Uri.fromFile(imageFile);

					Intent share = new Intent();
					share.setAction(Intent.ACTION_SEND);
					share.putExtra(
							Intent.EXTRA_TEXT,
							SelsaliaApplication.getDocument()
									.getShareDescription());
					share.putExtra(Intent.EXTRA_STREAM, uri);
					share.setType("image/jpeg");
					m_currentActivity.startActivity(Intent.createChooser(
							share, SelsaliaApplication.getDocument()
									.getShareTitle()));
				}
			}
		}

		public void onSurfaceChanged(GL10 gl, final int width, final int height) {
			// Only a new GL object triggers setup; a resize on the same object leaves the app,
			// size fields and projection as they were.
			if (m_previousEGL != gl.hashCode()) {
				m_previousEGL = gl.hashCode();

				long lastPtr = 0;
				if (SelsaliaApplication.getDocument().getApp() != null) {
					lastPtr = SelsaliaApplication.getDocument().getApp()
							.getAppPointer();
				}
				m_surfaceWidth = width;
				m_surfaceHeight = height;
				// Passes the old app pointer, or 0 when there was no app, and restarts the frame
				// clock so the first dt is small.
				SelsaliaApplication.getDocument().createApp(m_surfaceWidth,
						m_surfaceHeight, lastPtr);
				m_previousTime = Calendar.getInstance();

				gl.glViewport(0, 0, width, height);
				gl.glMatrixMode(GL10.GL_PROJECTION);
				gl.glLoadIdentity();

				// 45 degree vertical field of view with aspect width over height, for example
				// 1280/720 gives about 1.78, clipping between 0.1 and 100.
				GLU.gluPerspective(gl, 45.0f, ((float) width)
						/ ((float) height), 0.1f, 100.0f);
				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glLoadIdentity();
			}
		}

		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			gl.glEnable(GL10.GL_BLEND);
			// Source factor ONE with ONE_MINUS_SRC_ALPHA blends correctly only for colours already
			// multiplied by their alpha.
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	private Renderer m_renderer = null;

	public GLView(Context context, boolean translucent, int depth, int stencil) {
		super(context);
		init(translucent, depth, stencil);
	}

	public GLView(Context context) {
		super(context);
		init(false, 0, 0);
	}

	private void init(boolean translucent, int depth, int stencil) {
		if (translucent) {
			this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		this.setEGLContextClientVersion(1);
		this.setEGLContextFactory(new ContextFactory());
		// RGBA 8888 with the depth and stencil sizes asked for.
		this.setEGLConfigChooser(8, 8, 8, 8, depth, stencil);
		this.getHolder().setFormat(PixelFormat.RGBA_8888);
		m_renderer = new Renderer();
		this.setRenderer(m_renderer);
	}

	/**
	 * Returns an empty string for any action not listed; the whole action value is compared, so an
	 * action carrying pointer-index bits matches no case.
	 */
	static public String actionToString(int action) {
		String str = "";
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			str = "Down";
			break;
		case MotionEvent.ACTION_MOVE:
			str = "Move";
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			str = "Pointer Down";
			break;
		case MotionEvent.ACTION_UP:
			str = "Up";
			break;
		case MotionEvent.ACTION_POINTER_UP:
			str = "Pointer Up";
			break;
		case MotionEvent.ACTION_OUTSIDE:
			str = "Outside";
			break;
		case MotionEvent.ACTION_CANCEL:
			str = "Cancel";
			break;
		}
		return str;
	}

	/**
	 * Read and written only inside Runnables on the GL thread.
	 */
	private boolean m_isDown = false;
	private boolean m_isActive = true;

	@Override
	public boolean onTouchEvent(MotionEvent touch) {
		// When inactive, touches are dropped but still consumed, because the method returns true
		// either way.
		if (m_isActive) {
			// Touches are queued onto the GL thread so the app is never called at the same time as
			// AnimateAndRender. Y is shifted by the title bar height, and the pointer index passed
			// is always 0. The framework recycles the touch once this returns, so the GL thread
			// reads a copy.
			final MotionEvent event = MotionEvent.obtain(touch);
			queueEvent(new Runnable() {
				public void run() {
					try {
						int action = event.getAction();
						switch (action) {
						case MotionEvent.ACTION_DOWN:
							m_isDown = true;
							if (SelsaliaApplication.getDocument().getApp() != null) {
								SelsaliaApplication.getDocument().getApp()
										.TouchStarted(
												event.getX(),
												event.getY()
														- SelsaliaApplication
																.getDocument()
																.getTitleBarHeight(),
												0);
							}
							break;
						case MotionEvent.ACTION_UP:
							m_isDown = false;
							if (SelsaliaApplication.getDocument().getApp() != null) {
								SelsaliaApplication.getDocument().getApp()
										.TouchFinished(
												event.getX(),
												event.getY()
														- SelsaliaApplication
																.getDocument()
																.getTitleBarHeight(),
												0);
							}
							break;
						case MotionEvent.ACTION_MOVE:
							// A move without a preceding down starts a touch
							if (!m_isDown) {
								m_isDown = true;
								if (SelsaliaApplication.getDocument().getApp() != null) {
									SelsaliaApplication
											.getDocument()
											.getApp()
											.TouchStarted(
													event.getX(),
													event.getY()
															- SelsaliaApplication
																	.getDocument()
																	.getTitleBarHeight(),
													0);
								}
							}
							if (SelsaliaApplication.getDocument().getApp() != null) {
								SelsaliaApplication.getDocument().getApp()
										.TouchMoved(
												event.getX(),
												event.getY()
														- SelsaliaApplication
																.getDocument()
																.getTitleBarHeight(),
												0);
							}
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Recycled after the catch, so the copy is freed even when the app throws.
					event.recycle();
				}
			});
		}
		return true;
	}

	public void setFrameRate(int frameRate) {
		m_renderer.setFrameRate(frameRate);
	}

	public void recreateApp(OnRecreateListener listener) {
		m_renderer.recreateApp(listener);
	}

	public void takeScreenShot(Activity context) {
		m_renderer.takeScreenShot(context);
	}

	/**
	 * The view flag gates touch input and the renderer flag gates all frame work, including
	 * rebuilds and screenshots.
	 */
	public void setActive(boolean active) {
		m_isActive = active;
		m_renderer.setActive(active);
	}
}
