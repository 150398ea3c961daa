/*
 * Holds one app type's game state. The constructor builds the audio and settings for that type and
 * loads the project from private storage, and every save overwrites that file. The native engine
 * is created from the project's dude type. The factory preview weapon uses whatever factory type
 * was last set through setFactoryType. A completed rewarded video changes the project's gold.
 */
package com.selsalia.santadude;

import android.content.Context;
import android.widget.Toast;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.selsalia.common.Document;
import com.selsalia.common.ui.SelsaliaApplication;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's document: its project, saved in the app's private storage, the SmashDude engine,
 * the previewed factory weapon, the sounds and the settings of the app type.
 */
public class SmashDudeDocument extends Document {

	private static final String PROJECT_FILE = "project.json";

	private Project m_project = null;
	private Project.FactoryType m_factoryType = Project.FactoryType.Factory_Electric;
	private SmashDudeWeapon m_weapon = null;

	public SmashDudeDocument(Context context, SelsaliaApplication application, int type) {
		super(context, application);
		setAppType(type);
		m_appAudio = new SmashDudeAudio(context, getAppType());
		m_appSettings = new SmashDudeSettings(context, getAppType());
		// Loaded after setAppType because the new Project is built for getAppType().
		m_project = loadProject(context);
	}

	public Project getProject() {
		return m_project;
	}

	/**
	 * A new project of the app type, merged with the saved one where there is one.
	 */
	private Project loadProject(Context context) {
		Project project = new Project(getAppType());
		try {
			FileInputStream in = context.openFileInput(PROJECT_FILE);
			byte[] data = new byte[(int) in.getChannel().size()];
			int read = 0;
			while (read < data.length) {
				// One read call may return fewer bytes than asked, so the loop continues from the
				// offset reached until the buffer sized from the channel is full.
				read += in.read(data, read, data.length - read);
			}
			in.close();
			project.fromJSONObject(new JSONObject(new String(data, StandardCharsets.UTF_8)));
		} catch (IOException e) {
			// Nothing saved yet.
		} catch (JSONException e) {
			// A JSON error is only printed; loading still returns a project, never null.
			e.printStackTrace();
		}
		return project;
	}

	public void saveProject(Context context) {
		try {
			// MODE_PRIVATE replaces the previous file, so each save writes the whole project.
			FileOutputStream out = context.openFileOutput(PROJECT_FILE, Context.MODE_PRIVATE);
			out.write(m_project.toJSONObject().toString().getBytes(StandardCharsets.UTF_8));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void createApp(int width, int height, long previousPtr) {
		m_app = new SmashDude(width, height, previousPtr, m_project.getDudeType().toInt());
	}

	@Override
	public SmashDude getApp() {
		return (SmashDude) m_app;
	}

	@Override
	public SmashDudeSettings getSettings() {
		return (SmashDudeSettings) m_appSettings;
	}

	/**
	 * The screenshot is shared as <app type>.jpg, SantaDude.jpg for this app.
	 */
	@Override
	public String getShareImageName() {
		return getAppType().name();
	}

	@Override
	public String getShareTitle() {
		return getContext().getString(R.string.share_title);
	}

	@Override
	public String getShareDescription() {
		return getContext().getString(R.string.share_description);
	}

	public void setFactoryType(int type) {
		// type indexes FactoryType.values(), so it follows declaration order; a value outside the
		// enum throws ArrayIndexOutOfBoundsException.
		m_factoryType = Project.FactoryType.values()[type];
	}

	public Project.FactoryType getFactoryType() {
		return m_factoryType;
	}

	public void createWeapon(int width, int height) {
		// The weapon takes the factory type current at this call; a later setFactoryType leaves an
		// existing weapon as it is.
		m_weapon = new SmashDudeWeapon(width, height, m_factoryType);
	}

	public SmashDudeWeapon getWeapon() {
		return m_weapon;
	}

	/**
	 * Plays a rewarded video when one is ready; its reward is added to the golds and saved.
	 */
	public void playAdColonyVideo() {
		AdColonyV4VCAd ad = new AdColonyV4VCAd();
		// If no video is ready, a toast is shown and no listener is registered.
		if (!ad.isReady()) {
			Toast.makeText(getContext(), getContext().getString(R.string.toast_showmoreapps_fail), Toast.LENGTH_SHORT).show();
			return;
		}
		AdColony.addV4VCListener(new AdColonyV4VCListener() {
			@Override
			public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
				// The listener unregisters itself at its first reward callback, so each call pays
				// out at most once.
				AdColony.removeV4VCListener(this);
				if (reward.success()) {
					// Example: 5 golds and a reward amount of 20 leave 25.
					m_project.setGolds(m_project.getGolds() + reward.amount());
					saveProject(getContext());
				}
			}
		});
		ad.show();
	}
}
