package com.selsalia.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLU;
import android.os.Environment;
import android.view.MotionEvent;

import com.eaglesakura.view.GLTextureView;
import com.selsalia.common.AudioRequest;

import java.io.File;
import java.util.Calendar;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A GLTextureView driven by GLRenderer. Touch handling is queued through requestAction().
 */
public class SelsaliaTextureView extends GLTextureView
{

	public interface OnRecreateListener
	{
		public abstract void onFinishedRecreate();
	}
	
	/**
	 * The GLRenderer class is responsible for rendering all
	 * the graphics as well as updating the game logic. 
	 */
	static class GLRenderer implements GLTextureView.Renderer
		{

		// Member Variables
		private Calendar 		m_previousTime 	= null;
		/**
		 * Package-visible so the posted Runnable in onDrawFrame can read and clear it.
		 */
		OnRecreateListener m_recreateListener = null;
		private Activity		m_currentActivity = null;
		private int				m_surfaceWidth = 0;
		private int				m_surfaceHeight = 0;
		private boolean			m_takeScreenshot = false;
		/**
		 * Hash of the GL object, used to tell one GL context from the next.
		 */
		private int				m_previousEGL = 0;
		/**
		 * Minimum milliseconds per frame; 33 caps the rate near 30 fps.
		 */
		private int				m_frameRate		= 33;
		private boolean			m_recreateApp = false;
		private boolean 			m_isActive = false;
		
		/**
		 * The GLRenderer class is responsible for rendering all
		 * the graphics as well as updating the game logic. 
		 */
		private GLRenderer()
		{			
		}
					
		public void takeScreenShot(Activity activity)
		{
			// The share chooser starts from this activity on the next active frame.
			m_currentActivity = activity;
			m_takeScreenshot = true;
		}
		
		public void setActive(boolean active)
		{
			m_isActive = active;
		}
		
		public void setFrameRate(int frameRate)
		{
			m_frameRate = frameRate;
		}
		
		/**
		 * The app is recreated on the next active frame. The listener fires on a later active
		 * frame, after recreation.
		 */
		public void recreateApp( OnRecreateListener listener )
		{			
			m_recreateApp = true;
			m_recreateListener = listener;
		}
		
		/**
		 * This function is designed to handle OpenGL rendering
		 * of the scene.
		 * @param gl The OpenGL ES rendering context.
		 */
		@Override
		public void onDrawFrame( GL10 gl )
		{
			// While inactive, nothing is drawn and m_previousTime does not advance. The first
			// frame back then gets a large dt, which is clamped below.
			if( m_isActive )
			{
				// Clear the buffers.
				gl.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );
				
				// Several frames may post before the Runnable runs. The null check inside run()
				// makes the listener fire only once.
				if( ( m_recreateListener != null ) && ( !m_recreateApp ) )
				{
					SelsaliaApplication.getDocument().getHandler().post( new Runnable()
					{

						@Override
						public void run()
						{
							if( m_recreateListener != null )
							{
								m_recreateListener.onFinishedRecreate();
								m_recreateListener = null;
							}
							
						}
						
					});
				}
				
				// Recreation always passes 0 as the previous pointer, unlike onSurfaceChanged.
				long previousPtr = 0;
				if( m_recreateApp )
				{
					m_recreateApp = false;
					SelsaliaApplication.getDocument().createApp( m_surfaceWidth, m_surfaceHeight, previousPtr );
				}
	
				// Get the current system time and compute the delta
				// from the last time.
				Calendar currentTime = Calendar.getInstance();
				// m_previousTime is first set in onSurfaceChanged, which must run before an active
				// frame. A clock set back counts as no time passed.
				long dt = Math.max( 0, currentTime.getTimeInMillis() - m_previousTime.getTimeInMillis() );
				
				// Cap the frame rate.
				if(dt < m_frameRate)
				{
					try
					{
						Thread.sleep(m_frameRate-dt);
					}
					catch( InterruptedException e )
					{
						e.printStackTrace();
					}
				}
				
				m_previousTime = currentTime;
	
				AudioRequest audioRequest;
				boolean hasRequests = true;
	
				// Runs at least once and keeps processing until a request reports none left.
				while( hasRequests )
				{
					audioRequest = SelsaliaApplication.getDocument().getApp().CurrentAudioRequest();
					SelsaliaApplication.getDocument().getAppAudio().processAudioRequest( audioRequest );
					
					hasRequests = audioRequest.hasRequests();
				}
				
		
				// If the time elapsed is too large, ignore it.
				// If the process was set to sleep or ignore and dt is large reset the time to 16ms
				if( dt > 35 )
				{
					dt = 16;
				}
		
				// Make dt = change in time in seconds
				float dtSec = ( float )dt * 0.001f;
								
				// Render the app with the delta time.
				SelsaliaApplication.getDocument().getApp().AnimateAndRender( dtSec );
				
				// Captured after rendering, so the image holds this frame. It is written as
				// <external storage>/<share name>.jpg at quality 100.
				if( m_takeScreenshot )
				{
					m_takeScreenshot = false;
					
					// Create a bitmap from the screen.
					Bitmap bitmap = SelsaliaApplication.getDocument().getMediaManager().createBitmapFromGLSurface( 0, 0, m_surfaceWidth, m_surfaceHeight, gl );
		   
					// Get the sd card path.
					String imagePath = new StringBuilder().append( Environment.getExternalStorageDirectory().toString() ).append( "/" ).append( SelsaliaApplication.getDocument().getShareImageName() ).append( ".jpg" ).toString();

					// Write out a jpg of the screenshot
					SelsaliaApplication.getDocument().getMediaManager().writeCompressedBitmap( bitmap, imagePath, m_surfaceWidth, m_surfaceHeight, 100 );
					
					// Get the image URI.
					File file = new File( imagePath );
					Uri uriToImage = Uri.fromFile( file );

				    // Create the intent.
				    Intent shareIntent = new Intent();
				    shareIntent.setAction( Intent.ACTION_SEND );
				    shareIntent.putExtra( Intent.EXTRA_TEXT, SelsaliaApplication.getDocument().getShareDescription() );
				    shareIntent.putExtra( Intent.EXTRA_STREAM, uriToImage );
				    shareIntent.setType( "image/jpeg" );
				    m_currentActivity.startActivity( Intent.createChooser( shareIntent, SelsaliaApplication.getDocument().getShareTitle() ) );
				}
				
			}
		}

		/**
		 * This function is designed to handle the resize event.
		 * @param width The new width.
		 * @param height The new height.
		 */
		@Override
		public void onSurfaceChanged( GL10 gl, int width, int height )
		{
			// Only run this code once per GL context
			if( m_previousEGL != gl.hashCode() )
			{
				// The resize code runs only for the first call per GL context. A size change
				// within the same context updates neither the size nor the viewport.
				m_previousEGL = gl.hashCode();
				
				long previousPtr = 0;
				
				if( SelsaliaApplication.getDocument().getApp() != null )
				{
					// Passes the existing app's pointer, or 0 when no app exists yet.
					previousPtr = SelsaliaApplication.getDocument().getApp().getAppPointer();
				}

				m_surfaceWidth = width;
				m_surfaceHeight = height;

				// Create the new game object.
				SelsaliaApplication.getDocument().createApp( width, height, previousPtr );

				// Initialize the previous time.
				m_previousTime = Calendar.getInstance();
	
				// Set the viewport.
				gl.glViewport( 0, 0, width, height );
		
				// Initialize the projection matrix.
				gl.glMatrixMode( GL10.GL_PROJECTION );
				gl.glLoadIdentity();
				// 45 degree field of view. The aspect is a float division, e.g. 1280x720 gives
				// about 1.78.
				GLU.gluPerspective( gl, 45.0f, ( float )width / height, 0.1f, 100.0f );
				gl.glMatrixMode( GL10.GL_MODELVIEW );
				gl.glLoadIdentity();
			}
		}

		/**
		 * This function is called when the surface is created. Here we set some
		 * simple capabilities need for the game.
		 * @param gl The OpenGL ES rendering context.
		 */
		@Override
		public void onSurfaceCreated( GL10 gl, EGLConfig config )
		{
			// Enable blending for premultiplied alpha.
			gl.glEnable( GL10.GL_BLEND );
			// ONE / ONE_MINUS_SRC_ALPHA expects colours already multiplied by alpha.
			gl.glBlendFunc( GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA );
		}
		
		@Override
		public void onSurfaceDestroyed( GL10 gl )
		{
			
		}
	}
	
	private GLRenderer m_renderer = null;
	private boolean m_isDown = false;
	private boolean m_isActive = true;
	
	public SelsaliaTextureView( Context context, boolean translucent, int depth, int stencil )
	{
		super( context );
		init( translucent, depth, stencil );
	}
	
	public SelsaliaTextureView( Context context )
	{
		super( context );
		init( false, 0, 0 );
	}

	private void init( boolean translucent, int depth, int stencil )
	{
		
		// Define a renderer.
		m_renderer = new GLRenderer();

		// Set the renderer.
		setRenderer( m_renderer );
		
	}
	
	/**
	 * Unlisted actions return an empty string. POINTER_DOWN/UP match only pointer index 0, since
	 * the action is compared unmasked.
	 */
	public static String actionToString( int action )
	{
		String string = "";
		
		switch ( action )
		{
			case MotionEvent.ACTION_DOWN        : string = "Down";         	break;
			case MotionEvent.ACTION_MOVE        : string = "Move";         		break;
			case MotionEvent.ACTION_POINTER_DOWN: string = "Pointer Down"; 	break;
			case MotionEvent.ACTION_UP          : string = "Up";           	break;
			case MotionEvent.ACTION_POINTER_UP  : string = "Pointer Up";   	break;
			case MotionEvent.ACTION_OUTSIDE     : string = "Outside";      	break;
			case MotionEvent.ACTION_CANCEL      : string = "Cancel";			break;
		}
		
		return string;
	}
	
	/**
	 * Always consumes the event. While inactive, events are dropped.
	 */
	@Override
	public boolean onTouchEvent( MotionEvent touch )
	{
		if( m_isActive )
		{			
			// The framework recycles the touch once this returns, so the queued action reads a copy.
			final MotionEvent event = MotionEvent.obtain( touch );
			requestAction( new Runnable()
			{
				
				@Override
				public void run()
				{
					try
					{
						// Determine the event action.
						final int action = event.getAction();
						
						switch( action )
						{
							// Only single finger down, up and move
							// actions are handled
							case MotionEvent.ACTION_DOWN:
							{
								m_isDown = true;
								
								if( SelsaliaApplication.getDocument().getApp() != null )
								{
									SelsaliaApplication.getDocument().getApp().TouchStarted( event.getX(), event.getY()-SelsaliaApplication.getDocument().getTitleBarHeight(), 0 );
								}
								break;
							}
							case MotionEvent.ACTION_UP:
							{
								m_isDown = false;
								
								if( SelsaliaApplication.getDocument().getApp() != null )
								{
									SelsaliaApplication.getDocument().getApp().TouchFinished( event.getX(), event.getY()-SelsaliaApplication.getDocument().getTitleBarHeight(), 0 );
								}
								break;
							}
							case MotionEvent.ACTION_MOVE:
							{								
								// A move with no preceding down first sends TouchStarted, so the
								// app always sees a start.
								if( !m_isDown )
								{
									m_isDown = true;
									
									if( SelsaliaApplication.getDocument().getApp() != null )
									{
										SelsaliaApplication.getDocument().getApp().TouchStarted( event.getX(), event.getY()-SelsaliaApplication.getDocument().getTitleBarHeight(), 0 );
									}
								}
								
								if( SelsaliaApplication.getDocument().getApp() != null )
								{
									SelsaliaApplication.getDocument().getApp().TouchMoved( event.getX(), event.getY()-SelsaliaApplication.getDocument().getTitleBarHeight(), 0 );
								}
								
								break;
							}
							default:
							{
								break;
							}
						}
						
					} 
					catch( Exception e )
					{
						// Exceptions are printed and not propagated out of the queued action.
						e.printStackTrace();	
					}
					event.recycle();
				}
			});
		}
		return( true );
	}
	
	public void setFrameRate( int frameRate )
	{
		m_renderer.setFrameRate( frameRate );
	}
	
	public void recreateApp( OnRecreateListener listener )
	{
		m_renderer.recreateApp( listener );
	}

	public void takeScreenShot( Activity activity )
	{
		m_renderer.takeScreenShot( activity );
	}
	
	/**
	 * Keeps the view's touch flag and the renderer's draw flag in step.
	 */
	public void setActive( boolean active )
	{
		m_isActive = active;
		m_renderer.setActive( active );
	}
}
