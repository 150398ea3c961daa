/*
 * Hosts the OpenGL ES 1 surface on which the current weapon scene animates, renders and takes
 * touch input. Touches on the UI thread are copied and queued to the GL thread, where they are
 * passed to the document's weapon with y shifted by the title bar height. The nested Renderer
 * creates the weapon scene and projection in onSurfaceChanged when it sees a new GL object. Each
 * frame it caps the rate near 30 fps, drains the weapon's audio requests into the app audio, and
 * then animates and renders with the elapsed seconds.
 */
package com.selsalia.santadude;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.view.MotionEvent;

import com.selsalia.common.AudioRequest;

import java.util.Calendar;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class WeaponGLView extends GLSurfaceView
{
	private Renderer m_renderer = null;
	/**
	 * Read and written only inside runnables queued to the GL thread, so touch state is tracked in
	 * the order the events are processed there.
	 */
	private boolean m_isDown = false;
	
	 public WeaponGLView(Context context) 
	 {
		 super(context);
		 init(false, 0, 0);
	 }

	  public WeaponGLView(Context context, boolean translucent, int depth, int stencil) 
	  {
	      super(context);
	      init(translucent, depth, stencil);
	  }
	
	  private void init(boolean translucent, int depth, int stencil) 
	  {
            // By default, GLSurfaceView() creates a RGB_565 opaque surface.
            // If we want a translucent one, we should change the surface's
            // format here, using PixelFormat.TRANSLUCENT for GL Surfaces
            // is interpreted as any 32-bit surface with alpha by SurfaceFlinger.
            if (translucent) 
            {
                // The explicit RGBA_8888 format set further down replaces this choice either way.
                this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            }
            
            // Set the EGL context client version
            setEGLContextClientVersion(1);

            // set EGL context client factory
            setEGLContextFactory(new ContextFactory());
            
            // Setup the EGL config chooser
            setEGLConfigChooser(8, 8, 8, 8, 0, 0);
 
            getHolder().setFormat(PixelFormat.RGBA_8888);
            
            m_renderer = new Renderer();
            setRenderer(m_renderer);
	   }
	  
	   /**
	    * Returns a readable label for the basic touch actions and an empty string for any other
	    * value.
	    */
	   public static String actionToString(int action) 
	   {
	       switch (action) {
	           case MotionEvent.ACTION_DOWN: return "Down";
	           case MotionEvent.ACTION_MOVE: return "Move";
	           case MotionEvent.ACTION_POINTER_DOWN: return "Pointer Down";
	           case MotionEvent.ACTION_UP: return "Up";
	           case MotionEvent.ACTION_POINTER_UP: return "Pointer Up";
	           case MotionEvent.ACTION_OUTSIDE: return "Outside";
	           case MotionEvent.ACTION_CANCEL: return "Cancel";
	       }
	       return "";
	   }
	   
	   @Override
	   public boolean onTouchEvent(MotionEvent touch) 
	   {
            // The framework recycles the touch once this returns, so the GL thread reads a copy.
            final MotionEvent event = MotionEvent.obtain(touch);
            queueEvent(new Runnable() 
            {
                public void run() 
                {
                	try
                	{
                       	int action = event.getAction();
                  		switch(action)
                  		{
                  		// getAction is compared whole, so only single-pointer down, move and up
                  		// reach the weapon, and other actions are dropped.
                  		case MotionEvent.ACTION_DOWN:
                  			m_isDown = true;
                  			if (SmashDudeApplication.getDocument().getWeapon() != null)
                  				SmashDudeApplication.getDocument().getWeapon().TouchStarted(event.getX(), event.getY() - SmashDudeApplication.getDocument().getTitleBarHeight(),0);
                  			break;
                  		case MotionEvent.ACTION_MOVE:
                  			// A move with no recorded down, for example after a lost down event,
                  			// first starts a touch so the weapon always sees a start before moves.
                  			if (m_isDown == false)
                  			{
                  				m_isDown = true;
                      			if (SmashDudeApplication.getDocument().getWeapon() != null)
                   				SmashDudeApplication.getDocument().getWeapon().TouchStarted(event.getX(), event.getY()- SmashDudeApplication.getDocument().getTitleBarHeight(),0);
                  			}
                   			if (SmashDudeApplication.getDocument().getWeapon() != null)
                  				SmashDudeApplication.getDocument().getWeapon().TouchMoved(event.getX(), event.getY()- SmashDudeApplication.getDocument().getTitleBarHeight(),0);
                  			break;
                  		case MotionEvent.ACTION_UP:
                  			m_isDown = false;
                  			if (SmashDudeApplication.getDocument().getWeapon() != null)
                  				SmashDudeApplication.getDocument().getWeapon().TouchFinished(event.getX(), event.getY()- SmashDudeApplication.getDocument().getTitleBarHeight(),0);
                  			break;
                  		}
                	}
                	catch(Exception e)
                	{
                		e.printStackTrace();
                	}
                	// Recycling after the try block frees the copy even when a weapon call throws.
                	event.recycle();
            	}
            });
        
	   	// Always reports the touch as consumed, so the view keeps receiving the move and up events
	   	// of the gesture.
	   	return true;
	   }

   private static class ContextFactory implements EGLContextFactory 
   {
        private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) 
        {
            // The attribute list is name/value pairs ended by EGL_NONE, asking for client version
            // 1 to match setEGLContextClientVersion(1).
            int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 1, EGL10.EGL_NONE };
            EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
            return context;
        }
        
        public void destroyContext(EGL10 egl, EGLDisplay display,EGLContext context) 
        {
            egl.eglDestroyContext(display, context);
        }
   }
   
   private static class Renderer implements GLSurfaceView.Renderer 
   {
    	 private int m_previousEGL = 0;
    	
    	 /**
    	  * Set when the scene is created in onSurfaceChanged, and onDrawFrame needs it for every
    	  * elapsed-time calculation.
    	  */
    	 private Calendar m_previousTime = null;

        /**
         * Constructor
         */
        public Renderer() 
        {
            super();
        }
 
        /**
         * OnDrawFrame
         */
        public void onDrawFrame(GL10 gl) 
        {
        	gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        	
        	Calendar currentTime = Calendar.getInstance();
        	// a clock set back counts as no time passed
        	long dt = Math.max(0, currentTime.getTimeInMillis() - m_previousTime.getTimeInMillis());
        	
        	// cap the speed at 30 frames per sec.
        	if (dt < 33)
        	{
        		try
        		{
        			Thread.sleep(33 - dt);
        		}
        		catch (InterruptedException e)
        		{
        			e.printStackTrace();
        		}
        	}
        	m_previousTime = currentTime;
        	
        	// keep popping the audio requests from the queue and processing them
         	boolean hasRequests = true;
        	// Each request is handed to the audio system, including the last one, which reports
        	// that no more requests follow.
        	while (hasRequests)
        	{
        		AudioRequest audioRequest = SmashDudeApplication.getDocument().getWeapon().CurrentAudioRequest();
        		
        		SmashDudeApplication.getDocument().getAppAudio().processAudioRequest(audioRequest);

        		hasRequests = audioRequest.hasRequests();
        	}
        	
        	// Animate all of the objects and then render the scene
        	float fdt = (float)dt * 0.001f;
        	SmashDudeApplication.getDocument().getWeapon().AnimateAndRender(fdt);
        }

      /**
         * OnSurfaceChanged
         */
        public void onSurfaceChanged(GL10 gl, int w, int h)
        {
           	// only setup scene once!
        	int currentEGL = gl.hashCode();
        	// onSurfaceChanged runs again on resizes, and the scene and projection are rebuilt
        	// only when the GL object's hash differs from the last one seen; the first call always
        	// rebuilds because the stored value starts at 0.
        	if (m_previousEGL != currentEGL)
        	{
        		m_previousEGL = currentEGL;
           		SmashDudeApplication.getDocument().createWeapon(w, h);
           		m_previousTime = Calendar.getInstance();
           	
           		gl.glViewport(0, 0, w, h);
           		gl.glMatrixMode(GL10.GL_PROJECTION);
           		gl.glLoadIdentity();
           		// Uses a 45 degree vertical field of view with the surface's aspect ratio, so a
           		// 480 by 800 surface gives 0.6, and clips from 0.1 to 100.
           		GLU.gluPerspective(gl, 45.0f, (float)w / (float)h, 0.1f, 100.0f);
           		gl.glMatrixMode(GL10.GL_MODELVIEW);
           		gl.glLoadIdentity();
        	}
        }

        /**
         * OnSurfaceCreated
         */
        public void onSurfaceCreated(GL10 gl, EGLConfig config) 
        {
        	gl.glEnable(GL10.GL_BLEND);          
        	// GL_ONE with one-minus-source-alpha is the blend setup for colours already multiplied
        	// by their alpha.
        	gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        }
       
  }
  
}
