/*
 * Lets the player pick the dude's mouth texture. Two tab buttons switch one grid of nine
 * SquareButtons between the regular face set and a robot set. Tapping a face stores the dude type
 * and mouth image path in the shared project, then closes the activity. While the project's
 * weapons are still locked, onCreate sets up an OpenIAB helper, and the robot tab offers a
 * purchase dialog whose successful or already-owned result unlocks the weapons and shows the robot
 * faces. onActivityResult forwards billing results to that helper while m_useInApp is true, and
 * onDestroy disposes it. For the SantaDude app type, the wall, floor, texture prefix, button
 * images and labels switch to their Santa variants.
 */
package com.selsalia.santadude;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selsalia.common.Document;
import com.selsalia.common.ui.SquareButton;
import com.selsalia.santadude.Project;
import com.google.analytics.tracking.android.EasyTracker;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Purchase;

public class FaceActivity extends Activity
{	
	private ToolBarFragment m_toolbarFragment = null;
	/**
	 * Folder put in front of every regular mouth texture path. onCreate switches it to
	 * "SantaDude/" for the Santa app, so there the smiley button stores
	 * "SantaDude/Mouth/smilemouth.png".
	 */
	private String m_texturePrefix = "SmashDude/";
	/**
	 * Dude type saved when a regular face is picked; it changes to Dude_Santa together with the
	 * prefix, while robot faces always save Dude_Robot instead.
	 */
	private Project.DudeType m_dudeType = Project.DudeType.Dude_Smash;
	/**
	 * Created only when weapons are locked on entry, so it stays null otherwise, and onDestroy
	 * checks for that before disposing.
	 */
	private OpenIabHelper	m_helper = null;
	private IabHelper.OnIabPurchaseFinishedListener m_weaponPurchaseFinishedListener = null;
	/**
	 * Set only by the asynchronous setup callback. Until that reports success, the dialog's unlock
	 * button does nothing and activity results go straight to the superclass.
	 */
	private boolean m_useInApp = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {		
		super.onCreate(savedInstanceState);
		// The title-bar request has to come before setContentView installs the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_face);
		this.setTitle(R.string.activity_face_title);
		
		// Billing is only prepared while weapons are locked; once they are unlocked, the robot tab
		// opens its faces directly.
		if(!SmashDudeApplication.getDocument().getProject().weaponsUnlocked())
		{
			try {
		        OpenIabHelper.Options.Builder builder = new OpenIabHelper.Options.Builder();

		        // Choice of Verification
		        builder.setVerifyMode(0);

		        // Google
		        builder.addStoreKey("com.google.play", SmashDudeApplication.getDocument().getStoreKeys().get(OpenIabHelper.NAME_GOOGLE));

		        // Search
		        builder.setStoreSearchStrategy(1);

		    	// Init OpenIAB
		        m_helper = new OpenIabHelper(SmashDudeApplication.getDocument().getContext(), builder.build());
		        
		        // Default
		        m_useInApp = false;
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		
	    	// Query for in app purchases
	        m_helper.startSetup(new IabHelper.OnIabSetupFinishedListener()
	        {
				public void onIabSetupFinished(IabResult result)
				{
					// A tap on the unlock button before this callback runs is ignored, because the
					// flag is still false.
					m_useInApp = result.isSuccess();
				}
	        });
	        
			m_weaponPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
			{
				@Override
				public void onIabPurchaseFinished(IabResult result, Purchase purchase)
				{
					try
					{
						if (result.isFailure())
						{
							// An already-owned response means the item was bought before, so this
							// failure is treated as proof of purchase and the weapons are unlocked
							// anyway.
							if(result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED)
							{
	 							unlockAllWeapons();
							}
						}
						else if (purchase.getSku().equals("com.selsalia.santadude.unlockweapons"))
						{
							unlockAllWeapons();
						}
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			};
		}
		
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		m_toolbarFragment = new ToolBarFragment();
		// The toolbar's view is only looked up in onResume, which relies on this committed
		// transaction having run by the time the activity resumes.
		fragmentTransaction.add(R.id.faceMainLayout, m_toolbarFragment);
		fragmentTransaction.commit();
		
		//Edit the layout for santa  if this is santa dude 
		if(SmashDudeApplication.getDocument().getAppType() == Document.App.SantaDude)
		{
			// Later refreshes read this prefix and dude type, so both must be set before the
			// default tab is chosen below.
			m_texturePrefix = "SantaDude/";
			m_dudeType = Project.DudeType.Dude_Santa;
			RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.faceMainLayout);
			mainLayout.setBackgroundResource(R.drawable.wall_santa);
			
			ImageView floor = (ImageView)findViewById(R.id.floor);
			floor.setImageResource(R.drawable.floor_santa);
		}
		
		final Button smashface_button = (Button)findViewById(R.id.smashface_button);
		smashface_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View _view)
			{
				FaceActivity.this.SelectButton((Button)_view);
				FaceActivity.this.RefreshSmashFaces();
			}
		});
		
		final Button robotface_button = (Button)findViewById(R.id.robotface_button);
		robotface_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View _view)
			{
				// Checked at click time, so a purchase completed earlier in this activity opens
				// the robot faces without the dialog.
				if(SmashDudeApplication.getDocument().getProject().weaponsUnlocked())
				{
					FaceActivity.this.SelectButton((Button)_view);
					FaceActivity.this.RefreshRobotFaces();
				}
				else
				{
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
					{
					    @Override
					    public void onClick(DialogInterface dialog, int which)
					    {
					        switch (which)
					        {
					            case DialogInterface.BUTTON_POSITIVE:
					            {
					                // If billing setup has not succeeded, choosing unlock simply
					                // closes the dialog, the same as cancel.
					                if(m_useInApp)
					                {
					                	try
					    				{
					    					m_helper.launchPurchaseFlow(FaceActivity.this, "com.selsalia.santadude.unlockweapons", 10001, m_weaponPurchaseFinishedListener, "");
					    				} 
					    				catch (Exception e)
					    				{
					    					e.printStackTrace();
					    				}
					                }
					                
					                break;
					            }

					            case DialogInterface.BUTTON_NEGATIVE:
					            {
					                break;
					            }
					        }
					    }
					};

					AlertDialog.Builder builder = new AlertDialog.Builder(FaceActivity.this);
					builder.setTitle(R.string.dialog_robotdude_title);
					
					// Only the message text differs per app type; the title and both buttons are
					// shared.
					int messageID = R.string.dialog_robotdude_message;
					if(SmashDudeApplication.getDocument().getAppType() == Document.App.SantaDude)
					{
						messageID = R.string.dialog_robotdude_message_santa;
					}
					
					builder.setMessage(messageID).setPositiveButton(R.string.dialog_robotdude_unlock, dialogClickListener)
					    .setNegativeButton(R.string.dialog_robotdude_cancel, dialogClickListener).show();
				}
			}
		});
		
		// Choose the default/existing face
		Project.DudeType dudeType = SmashDudeApplication.getDocument().getProject().getDudeType();
		
		// Both Dude_Smash and Dude_Santa map to the regular face tab; only Dude_Robot opens the
		// robot tab.
		switch (dudeType)
		{
		case Dude_Smash:
		case Dude_Santa:
		{
			this.SelectButton(smashface_button);
			this.RefreshSmashFaces();
			break;
		}
		
		case Dude_Robot:
		{
			this.SelectButton(robotface_button);
			this.RefreshRobotFaces();
			break;
		}
		default:
			break;
		}
	}
   
	/**
	 * Builds two maps keyed by button ID: one to the mouth texture path and one to the button
	 * drawable for the current app type. It then walks the path map, so all nine buttons are
	 * shown, given an image and given a listener that saves the type and path and finishes. For an
	 * app type other than SmashDude or SantaDude, the drawable map stays empty, and get returns 0
	 * for every button.
	 */
	private void RefreshSmashFaces()
	{
		SparseArray<String> faces = new SparseArray<String>();

		faces.put(R.id.sad_button, m_texturePrefix+"Mouth/sadmouth.png");
		faces.put(R.id.smiley_button, m_texturePrefix+"Mouth/smilemouth.png");
		faces.put(R.id.frown_button, m_texturePrefix+"Mouth/frownmouth.png");
		faces.put(R.id.stitch_button, m_texturePrefix+"Mouth/stitchmouth.png");
		faces.put(R.id.scared_button, m_texturePrefix+"Mouth/scaredmouth.png");
		faces.put(R.id.straightmouth_button, m_texturePrefix+"Mouth/straightmouth.png");
		faces.put(R.id.bigsmile_button, m_texturePrefix+"Mouth/bigsmilemouth.png");
		faces.put(R.id.teethscared_button, m_texturePrefix+"Mouth/teethscaredmouth.png");
		faces.put(R.id.goofyteeth_button, m_texturePrefix+"Mouth/teethgoofymouth.png");
		
		SparseIntArray faceButtons = new SparseIntArray();
		if(SmashDudeApplication.getDocument().getAppType() == Document.App.SmashDude)
		{
			faceButtons.put(R.id.sad_button, R.drawable.sadbutton);
			faceButtons.put(R.id.smiley_button, R.drawable.smileybutton);
			faceButtons.put(R.id.frown_button, R.drawable.frownbutton);
			faceButtons.put(R.id.stitch_button, R.drawable.stitchbutton);
			faceButtons.put(R.id.scared_button, R.drawable.scaredbutton);
			faceButtons.put(R.id.straightmouth_button, R.drawable.straightmouthbutton);
			faceButtons.put(R.id.bigsmile_button, R.drawable.bigsmilebutton);
			faceButtons.put(R.id.teethscared_button, R.drawable.teethscaredbutton);
			faceButtons.put(R.id.goofyteeth_button, R.drawable.goofyteethbutton);
		}
		else if(SmashDudeApplication.getDocument().getAppType() == Document.App.SantaDude)
		{
			faceButtons.put(R.id.sad_button, R.drawable.sadbutton_santa);
			faceButtons.put(R.id.smiley_button, R.drawable.smileybutton_santa);
			faceButtons.put(R.id.frown_button, R.drawable.frownbutton_santa);
			faceButtons.put(R.id.stitch_button, R.drawable.stitchbutton_santa);
			faceButtons.put(R.id.scared_button, R.drawable.scaredbutton_santa);
			faceButtons.put(R.id.straightmouth_button, R.drawable.straightmouthbutton_santa);
			faceButtons.put(R.id.bigsmile_button, R.drawable.bigsmilebutton_santa);
			faceButtons.put(R.id.teethscared_button, R.drawable.teethscaredbutton_santa);
			faceButtons.put(R.id.goofyteeth_button, R.drawable.goofyteethbutton_santa);
		}
	
		// Each refresh replaces the listeners, so switching tabs rebinds the same buttons to the
		// other face set and makes hidden robot slots visible again.
		for(int i=0; i<faces.size(); ++i)
		{
			final int buttonID = faces.keyAt(i);
			// Captured in a final local so each listener keeps its own iteration's path.
			final String faceName = faces.get(buttonID);
			final SquareButton face = (SquareButton)findViewById(buttonID);
			face.setImageResource(faceButtons.get(buttonID));
			face.setVisibility(View.VISIBLE);
			
			face.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View _view)
				{
					SmashDudeApplication.getDocument().getProject().setDudeType(m_dudeType);
					SmashDudeApplication.getDocument().getProject().setMouthImage(faceName);
					finish();
				}
			});
		}
	}
	
	/**
	 * Reuses the same nine buttons for three robot mouths. The first three IDs get robot textures
	 * and images, and the six entries with empty paths are hidden.
	 */
	private void RefreshRobotFaces()
	{
		SparseArray<String> faces = new SparseArray<String>();

		faces.put(R.id.sad_button, "RobotDude/Mouth/robotmouthred.png");
		faces.put(R.id.smiley_button, "RobotDude/Mouth/robotmouthgreen.png");
		faces.put(R.id.frown_button, "RobotDude/Mouth/robotmouthblue.png");
		faces.put(R.id.stitch_button, "");
		faces.put(R.id.scared_button, "");
		faces.put(R.id.straightmouth_button, "");
		faces.put(R.id.bigsmile_button, "");
		faces.put(R.id.teethscared_button, "");
		faces.put(R.id.goofyteeth_button, "");
		
		SparseIntArray faceButtons = new SparseIntArray();
		faceButtons.put(R.id.sad_button, R.drawable.redrobotmouthbutton);
		faceButtons.put(R.id.smiley_button, R.drawable.greenrobotmouthbutton);
		faceButtons.put(R.id.frown_button, R.drawable.bluerobotmouthbutton);
	
		for(int i=0; i<faces.size(); ++i)
		{
			final int buttonID = faces.keyAt(i);
			final String faceName = faces.get(buttonID);
			final SquareButton face = (SquareButton)findViewById(buttonID);
			
			if (faceName.isEmpty())
			{
				// INVISIBLE rather than GONE keeps the hidden buttons' layout space, so the three
				// robot buttons stay where the regular faces were.
				face.setVisibility(View.INVISIBLE);
			}
			else
			{
				face.setImageResource(faceButtons.get(buttonID));
				face.setVisibility(View.VISIBLE);
				face.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View _view)
					{
						// Always saves Dude_Robot, whatever the app type, unlike the regular set,
						// which uses m_dudeType.
						SmashDudeApplication.getDocument().getProject().setDudeType(Project.DudeType.Dude_Robot);
						SmashDudeApplication.getDocument().getProject().setMouthImage(faceName);
						finish();
					}
				});
			}
		}
	}
	
	/**
	 * Turns the toolbar fragment's first button into a back arrow that closes the activity. This
	 * reads the fragment's view, so it depends on the fragment being attached by now.
	 */
	protected void onResume()
	{
		super.onResume();
		
		ImageButton backButton = (ImageButton)m_toolbarFragment.getView().findViewById(R.id.firstButton);
		backButton.setImageResource(R.drawable.backarrow);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View _view)
			{
				finish();
			}
		});	
		
		// Santa dude hides the floor and relabels the face button
		if(SmashDudeApplication.getDocument().getAppType() == Document.App.SantaDude)
		{
			((ImageView)findViewById(R.id.floor)).setVisibility(View.INVISIBLE);
			
			Button smashface = (Button)findViewById(R.id.smashface_button);
			smashface.setText(R.string.button_face_santadude);
			
		}
	}
	
	/**
	 * Marks exactly one of the two tab buttons as selected by comparing IDs, so the selected
	 * drawable state follows the last chosen tab. Passing any other button clears both.
	 */
	private void SelectButton(Button _button)
	{
		Button smash_button = (Button)findViewById(R.id.smashface_button);
		if(_button.getId() == smash_button.getId())
			smash_button.setSelected(true);
       	else
       		smash_button.setSelected(false);
       	
		Button robot_button = (Button)findViewById(R.id.robotface_button);
		if(_button.getId() == robot_button.getId())
				robot_button.setSelected(true);
		else
			robot_button.setSelected(false);
	}
	
	/**
	 * Shared by both purchase outcomes that count as owning the item. It plays a sound, removes
	 * the advert and unlocks the weapons in the project. It then switches straight to the robot
	 * tab, so the newly available faces are shown.
	 */
	private void unlockAllWeapons()
	{
		// Play sound
		SmashDudeApplication.getDocument().getAppAudio().playSound("cashregister.mp3", false);
		
		SmashDudeApplication.getDocument().getProject().removeAdvert();
		SmashDudeApplication.getDocument().getProject().unlockAllWeapons();
		SelectButton((Button)findViewById(R.id.robotface_button));
		RefreshRobotFaces();
	}
		
    /** 
	 * Passes activity results to the in-app billing helper when it is in use,
	 * otherwise to the default handling.
	 **/
    protected void onActivityResult (int requestCode, int resultCode,Intent data)
    {
    	if (m_useInApp)
    	{
        	try
            {
				// handleActivityResult returns false for results it does not own, and only those
				// are passed on to the superclass.
				if (!m_helper.handleActivityResult(requestCode, resultCode, data))
				{
				    super.onActivityResult(requestCode, resultCode, data);
				} 
			} 
            catch (Exception e)
            {
				e.printStackTrace();
			}
    	}
    	else
    	{
    		super.onActivityResult(requestCode, resultCode, data);
    	}
    }
    
    @Override
    protected void onStart()
    {
    	super.onStart();
    	// Paired with activityStop in onStop, so each visible period of the activity is reported
    	// to analytics.
    	EasyTracker.getInstance(this).activityStart(this);
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
    	EasyTracker.getInstance(this).activityStop(this);
    }  
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        if (m_helper != null)
        {
            try
            {
				// Releases the billing helper; the field is cleared afterwards so it no longer
				// refers to the disposed helper.
				m_helper.dispose();
				m_helper = null;
			}
            catch (Exception e)
            {
				e.printStackTrace();
			}
        }
    }
}
