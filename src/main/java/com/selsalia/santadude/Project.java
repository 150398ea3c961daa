/*
 * Holds one player's saved state for either of two app variants: coin and gold balances, help and
 * advert flags, the dude's type and mouth image, a catalogue of stock weapons keyed by weapon type
 * code with price and purchase status, and a list of user-made custom weapons. The constructor
 * seeds the catalogue and the starting weapon from the app type. toJSONObject and fromJSONObject
 * round-trip all of it through one JSON object in which nested objects and lists are stored as
 * JSON text strings. The setters for coins, golds, mouth image, dude type and the selected weapon
 * notify registered PropertyChangeListeners. The m_customWeaponSelected flag decides whether the
 * stock or the custom selection is current, and each getter returns null for the one that is not.
 */
package com.selsalia.santadude;

import android.util.SparseArray;

import com.selsalia.common.Document;
import com.selsalia.common.Document.App;
import com.selsalia.common.JSONable;
import com.selsalia.santadude.WeaponInfo.WeaponType;
import com.selsalia.santadude.factory.CustomWeaponInfo;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Project implements JSONable {

	/**
	 * Each constant carries a code equal to its position, 0 to 5; getFactoryPrice maps each
	 * constant to a price.
	 */
	public enum FactoryType {
		Factory_Electric(0), Factory_Gun(1), Factory_GunPro(2), Factory_Fire(3), Factory_Sticker(4), Factory_Laser(5);

		private final int type;

		public int toInt() {
			return type;
		}

		FactoryType(int value) {
			type = value;
		}
	}

	/**
	 * fromJSONObject reads the saved code back by indexing values(), so each constant's code must
	 * stay equal to its declaration position.
	 */
	public enum DudeType {
		Dude_Smash(0), Dude_Santa(1), Dude_Robot(2);

		private final int type;

		public int toInt() {
			return type;
		}

		DudeType(int value) {
			type = value;
		}
	}

	/**
	 * Listeners receive events named "coins", "golds", "mouthImage", "currentWeapon",
	 * "currentCustomWeapon", "dudeType" and "noAdvert".
	 */
	private PropertyChangeSupport m_Pcs = new PropertyChangeSupport(this);

	private int m_version = 1;
	private int m_coins = 0;
	private int m_golds = 0;
	private boolean m_displayHelp = true;
	private boolean m_noAdvertBought = false;
	private boolean m_customWeaponSelected = false;

	/**
	 * Set by the constructor only for the two handled app types; for any other app type it stays
	 * null until setDudeType or fromJSONObject sets it.
	 */
	private DudeType m_dudeType;
	private String m_mouthImage;

	private WeaponInfo m_currentWeapon;
	/**
	 * Keyed by weapon type code; addWeapon keeps at most one entry per code.
	 */
	private SparseArray<WeaponInfo> m_weapons = new SparseArray<WeaponInfo>();

	private ArrayList<CustomWeaponInfo> m_customWeapons = new ArrayList<CustomWeaponInfo>();
	/**
	 * Null until a custom weapon is chosen; it is saved as an empty string while null.
	 */
	private CustomWeaponInfo m_currentCustomWeapon = null;

	/**
	 * Nested values are written as JSON text strings rather than nested objects, so fromJSONObject
	 * has to parse each one a second time. m_dudeType and m_currentWeapon must be non-null here.
	 * On a JSONException the trace is printed and the partly filled object is still returned.
	 */
	public JSONObject toJSONObject() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("version", m_version);
			jo.put("coins", m_coins);
			jo.put("golds", m_golds);
			jo.put("displayHelp", m_displayHelp);
			jo.put("noAdvertBought", m_noAdvertBought);
			jo.put("customWeaponSelected", m_customWeaponSelected);

			jo.put("mouthImage", m_mouthImage);
			jo.put("dudeType", m_dudeType.toInt());

			jo.put("currentWeapon", m_currentWeapon.toJSONObject().toString());

			// The empty string marks "no custom weapon"; fromJSONObject checks it with isEmpty.
			if (m_currentCustomWeapon != null)
				jo.put("currentCustomWeapon", m_currentCustomWeapon.toJSONObject().toString());
			else
				jo.put("currentCustomWeapon", "");

			JSONArray weaponsList = new JSONArray();
			int i;
			// SparseArray keeps its keys in ascending order, so weapons are written sorted by type
			// code.
			for (i = 0; i < m_weapons.size(); i++) {
				int weaponID = m_weapons.keyAt(i);
				WeaponInfo weaponInfo = m_weapons.get(weaponID);
				weaponsList.put(weaponInfo.toJSONObject().toString());
			}
			jo.put("weapons", weaponsList.toString());

			JSONArray customWeaponsList = new JSONArray();
			for (i = 0; i < m_customWeapons.size(); i++) {
				CustomWeaponInfo customWeaponInfo = m_customWeapons.get(i);
				customWeaponsList.put(customWeaponInfo.toJSONObject().toString());
			}
			jo.put("customWeapons", customWeaponsList.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	/**
	 * Missing keys fall back to optInt 0, optBoolean false and optString "". A save without
	 * "displayHelp" therefore reads as false rather than the default true, and a missing
	 * "dudeType" reads as Dude_Smash. A missing or empty "currentWeapon" makes new JSONObject("")
	 * throw, and the catch leaves every later field with its previous value.
	 */
	public void fromJSONObject(JSONObject jo) {
		try {
			m_version = jo.optInt("version");
			m_coins = jo.optInt("coins");
			m_golds = jo.optInt("golds");
			m_displayHelp = jo.optBoolean("displayHelp");
			m_noAdvertBought = jo.optBoolean("noAdvertBought");
			m_customWeaponSelected = jo.optBoolean("customWeaponSelected");
			m_mouthImage = jo.optString("mouthImage");
			// A stored code outside 0..2 throws ArrayIndexOutOfBoundsException, which the
			// JSONException handler does not catch.
			m_dudeType = DudeType.values()[jo.optInt("dudeType")];

			m_currentWeapon = new WeaponInfo();
			m_currentWeapon.fromJSONObject(new JSONObject(jo.optString("currentWeapon")));

			// When the string is empty, m_currentCustomWeapon keeps whatever value it already had
			// instead of being reset to null.
			String currentCustomWeaponStr = jo.optString("currentCustomWeapon");
			if (!currentCustomWeaponStr.isEmpty()) {
				m_currentCustomWeapon = new CustomWeaponInfo();
				m_currentCustomWeapon.fromJSONObject(new JSONObject(currentCustomWeaponStr));
			}

			// The catalogue is not cleared first. Each saved weapon replaces the entry with the
			// same type, and types absent from the save keep their constructor defaults. For
			// example, a saved Holly with purchased true overwrites the seeded unpurchased Holly.
			JSONArray weaponsList = new JSONArray(jo.optString("weapons"));
			int i;
			for (i = 0; i < weaponsList.length(); i++) {
				String weaponStr = weaponsList.getString(i);
				WeaponInfo weaponInfo = new WeaponInfo();
				weaponInfo.fromJSONObject(new JSONObject(weaponStr));
				// Each entry is rebuilt from its type, price and purchased values through
				// addWeapon.
				addWeapon(weaponInfo.type, weaponInfo.price, weaponInfo.purchased);
			}

			// Unlike the weapon catalogue, the custom list is emptied, so the saved list replaces
			// it entirely.
			m_customWeapons.clear();
			JSONArray customWeaponsList = new JSONArray(jo.optString("customWeapons"));
			for (i = 0; i < customWeaponsList.length(); i++) {
				String customWeaponStr = customWeaponsList.getString(i);
				CustomWeaponInfo customWeaponInfo = new CustomWeaponInfo();
				customWeaponInfo.fromJSONObject(new JSONObject(customWeaponStr));
				m_customWeapons.add(customWeaponInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each branch sets the dude type, the mouth image path, the selected weapon and the full
	 * catalogue, with prices in tiers from 50 upward. m_currentWeapon is a separate WeaponInfo
	 * from the catalogue entry of the same type, so a later puchaseWeapon call does not change it.
	 */
	public Project(Document.App appType) {
		if (appType == App.SmashDude) {
			m_dudeType = DudeType.Dude_Smash;
			m_mouthImage = "SmashDude/Mouth/smilemouth.png";
			m_currentWeapon = new WeaponInfo(WeaponType.Weapon_ElectricBlue.type(), 50, true);

			// add weapons
			addWeapon(WeaponType.Weapon_ElectricBlue.type(), 50, true);
			addWeapon(WeaponType.Weapon_ElectricRed.type(), 50, false);
			addWeapon(WeaponType.Weapon_ElectricPurple.type(), 50, false);

			addWeapon(WeaponType.Weapon_PaintBall_Blue.type(), 50, false);
			addWeapon(WeaponType.Weapon_PaintBall_Red.type(), 50, false);
			addWeapon(WeaponType.Weapon_PaintBall_Pink.type(), 50, false);
			addWeapon(WeaponType.Weapon_PaintBall_Green.type(), 50, false);

			addWeapon(WeaponType.Weapon_Bandage.type(), 50, false);
			addWeapon(WeaponType.Weapon_Staple.type(), 50, false);

			addWeapon(WeaponType.Weapon_Kiss.type(), 100, false);
			addWeapon(WeaponType.Weapon_Pistol.type(), 100, false);
			addWeapon(WeaponType.Weapon_Punch.type(), 100, false);
			addWeapon(WeaponType.Weapon_Tickle.type(), 100, false);

			addWeapon(WeaponType.Weapon_ThumbTack_Red.type(), 100, false);
			addWeapon(WeaponType.Weapon_ThumbTack_Green.type(), 100, false);
			addWeapon(WeaponType.Weapon_ThumbTack_Yellow.type(), 100, false);
			addWeapon(WeaponType.Weapon_ThumbTack_Blue.type(), 100, false);

			addWeapon(WeaponType.Weapon_PeaceBadge.type(), 100, false);
			addWeapon(WeaponType.Weapon_Barcode.type(), 100, false);
			addWeapon(WeaponType.Weapon_Artist.type(), 100, false);
			addWeapon(WeaponType.Weapon_Dirt.type(), 100, false);

			addWeapon(WeaponType.Weapon_YellowNote.type(), 250, false);
			addWeapon(WeaponType.Weapon_GreenNote.type(), 250, false);
			addWeapon(WeaponType.Weapon_BlueNote.type(), 250, false);
			addWeapon(WeaponType.Weapon_PurpleNote.type(), 250, false);

			addWeapon(WeaponType.Weapon_RedDart.type(), 250, false);
			addWeapon(WeaponType.Weapon_GreenDart.type(), 250, false);
			addWeapon(WeaponType.Weapon_BlueDart.type(), 250, false);
			addWeapon(WeaponType.Weapon_YellowDart.type(), 250, false);

			addWeapon(WeaponType.Weapon_Tomato.type(), 250, false);

			addWeapon(WeaponType.Weapon_HandprintRed.type(), 250, false);
			addWeapon(WeaponType.Weapon_HandprintGreen.type(), 250, false);
			addWeapon(WeaponType.Weapon_HandprintBlue.type(), 250, false);
			addWeapon(WeaponType.Weapon_HandprintPink.type(), 250, false);

			addWeapon(WeaponType.Weapon_MuddyShoe.type(), 250, false);
			addWeapon(WeaponType.Weapon_MuddyTrainer.type(), 250, false);
			addWeapon(WeaponType.Weapon_MuddyFoot.type(), 250, false);

			// Besides the starting weapon, this 500-price entry also begins purchased.
			addWeapon(WeaponType.Weapon_Snowball.type(), 500, true);
			addWeapon(WeaponType.Weapon_Fire.type(), 500, false);
			addWeapon(WeaponType.Weapon_ShotGun.type(), 500, false);
			addWeapon(WeaponType.Weapon_Egg.type(), 500, false);
			addWeapon(WeaponType.Weapon_AutoPaintBall.type(), 500, false);
			addWeapon(WeaponType.Weapon_Tattoo.type(), 500, false);
			addWeapon(WeaponType.Weapon_Claw.type(), 500, false);
			addWeapon(WeaponType.Weapon_SpaceGunRed.type(), 500, false);
			addWeapon(WeaponType.Weapon_SpaceGunGreen.type(), 500, false);
			addWeapon(WeaponType.Weapon_SpaceGunBlue.type(), 500, false);

			addWeapon(WeaponType.Weapon_Uzi.type(), 1000, false);
			addWeapon(WeaponType.Weapon_MachineGun.type(), 1000, false);
			addWeapon(WeaponType.Weapon_NailGun.type(), 1000, false);
			addWeapon(WeaponType.Weapon_AK47.type(), 1000, false);

			addWeapon(WeaponType.Weapon_Laser_Green.type(), 2500, false);
			addWeapon(WeaponType.Weapon_Laser_Blue.type(), 2500, false);
			addWeapon(WeaponType.Weapon_Laser_Red.type(), 2500, false);

			addWeapon(WeaponType.Weapon_Electric_Force.type(), 5000, false);
		} else if (appType == App.SantaDude) {
			m_dudeType = DudeType.Dude_Santa;
			m_mouthImage = "SantaDude/Mouth/smilemouth.png";
			m_currentWeapon = new WeaponInfo(WeaponType.Weapon_Snowball.type(), 50, true);

			// add weapons
			addWeapon(WeaponType.Weapon_Snowball.type(), 50, true);
			addWeapon(WeaponType.Weapon_NaughtyList.type(), 50, false);
			addWeapon(WeaponType.Weapon_NiceList.type(), 50, false);

			addWeapon(WeaponType.Weapon_RedBow.type(), 50, false);
			addWeapon(WeaponType.Weapon_GreenBow.type(), 50, false);
			addWeapon(WeaponType.Weapon_BlueBow.type(), 50, false);
			addWeapon(WeaponType.Weapon_SilverBow.type(), 50, false);
			addWeapon(WeaponType.Weapon_GoldBow.type(), 50, false);

			// Besides the starting Snowball, this entry also begins purchased.
			addWeapon(WeaponType.Weapon_GreenCandyCane.type(), 100, true);
			addWeapon(WeaponType.Weapon_RedCandyCane.type(), 100, false);
			addWeapon(WeaponType.Weapon_Holly.type(), 100, false);
			addWeapon(WeaponType.Weapon_Kiss.type(), 100, false);
			addWeapon(WeaponType.Weapon_Tickle.type(), 100, false);

			addWeapon(WeaponType.Weapon_GreenTag.type(), 100, false);
			addWeapon(WeaponType.Weapon_RedTag.type(), 100, false);
			addWeapon(WeaponType.Weapon_BlueTag.type(), 100, false);

			addWeapon(WeaponType.Weapon_BallBallRed.type(), 100, false);
			addWeapon(WeaponType.Weapon_BallBallGreen.type(), 100, false);
			addWeapon(WeaponType.Weapon_BallBallBlue.type(), 100, false);

			addWeapon(WeaponType.Weapon_DirtySnowball.type(), 250, false);
			addWeapon(WeaponType.Weapon_YellowSnowball.type(), 250, false);

			addWeapon(WeaponType.Weapon_HandprintRed.type(), 250, false);
			addWeapon(WeaponType.Weapon_HandprintGreen.type(), 250, false);
			addWeapon(WeaponType.Weapon_HandprintBlue.type(), 250, false);
			addWeapon(WeaponType.Weapon_HandprintPink.type(), 250, false);

			addWeapon(WeaponType.Weapon_WrappingPaperBallBall.type(), 250, false);
			addWeapon(WeaponType.Weapon_WrappingPaperCandy.type(), 250, false);
			addWeapon(WeaponType.Weapon_WrappingPaperHolly.type(), 250, false);
			addWeapon(WeaponType.Weapon_WrappingPaperFlake.type(), 250, false);
			addWeapon(WeaponType.Weapon_WrappingPaperTrees.type(), 250, false);
			addWeapon(WeaponType.Weapon_WrappingPaperSanta.type(), 250, false);

			addWeapon(WeaponType.Weapon_Fire.type(), 500, false);
			addWeapon(WeaponType.Weapon_BlueLightShock.type(), 500, false);
			addWeapon(WeaponType.Weapon_RedLightShock.type(), 500, false);
			addWeapon(WeaponType.Weapon_GreenLightShock.type(), 500, false);
			addWeapon(WeaponType.Weapon_OrangeLightShock.type(), 500, false);

			addWeapon(WeaponType.Weapon_Tree.type(), 1000, false);
			addWeapon(WeaponType.Weapon_SilverTinsel.type(), 1000, false);
			addWeapon(WeaponType.Weapon_GreenTinsel.type(), 1000, false);
			addWeapon(WeaponType.Weapon_BlueTinsel.type(), 1000, false);
			addWeapon(WeaponType.Weapon_RedTinsel.type(), 1000, false);
		}
	}

	public int getCoins() {
		return m_coins;
	}

	/**
	 * PropertyChangeSupport skips the event when the old and new values are equal, so setting the
	 * same balance notifies nobody.
	 */
	public void setCoins(int newCoins) {
		int oldCoins = m_coins;
		m_coins = newCoins;
		m_Pcs.firePropertyChange("coins", oldCoins, newCoins);
	}

	public int getGolds() {
		return m_golds;
	}

	public void setGolds(int newGolds) {
		int oldGolds = m_golds;
		m_golds = newGolds;
		m_Pcs.firePropertyChange("golds", oldGolds, newGolds);
	}

	public boolean displayHelp() {
		return m_displayHelp;
	}

	/**
	 * Unlike the other setters, this one fires no change event.
	 */
	public void setDisplayHelp(boolean displayHelp) {
		m_displayHelp = displayHelp;
	}

	public String getMouthImage() {
		return m_mouthImage;
	}

	public void setMouthImage(String newMouthImage) {
		String oldMouthImage = m_mouthImage;
		m_mouthImage = newMouthImage;
		m_Pcs.firePropertyChange("mouthImage", oldMouthImage, newMouthImage);
	}

	public boolean customWeaponSelected() {
		return m_customWeaponSelected;
	}

	public WeaponInfo getCurrentWeapon() {
		// Returns null while a custom weapon is selected, even though m_currentWeapon still holds
		// the last stock choice.
		return m_customWeaponSelected ? null : m_currentWeapon;
	}

	public void setCurrentWeapon(WeaponInfo newCurrentWeapon) {
		m_customWeaponSelected = false;
		m_currentWeapon = newCurrentWeapon;
		// Passing null as the old value makes the event fire every time, even when the same weapon
		// is chosen again.
		m_Pcs.firePropertyChange("currentWeapon", null, newCurrentWeapon);
	}

	public CustomWeaponInfo getCurrentCustomWeapon() {
		// Returns null while a stock weapon is selected, and also when no custom weapon has been
		// set yet.
		return m_customWeaponSelected == false ? null : m_currentCustomWeapon;
	}

	/**
	 * Selects the custom weapon without adding it to m_customWeapons; addCustomWeapon does both.
	 */
	public void setCustomWeapon(CustomWeaponInfo newCurrentWeapon) {
		m_customWeaponSelected = true;
		m_currentCustomWeapon = newCurrentWeapon;
		m_Pcs.firePropertyChange("currentCustomWeapon", null, newCurrentWeapon);
	}

	public void addCustomWeapon(CustomWeaponInfo newCurrentWeapon) {
		// The list accepts duplicates; adding the same weapon twice stores it twice.
		m_customWeapons.add(newCurrentWeapon);
		setCustomWeapon(newCurrentWeapon);
	}

	public CustomWeaponInfo getCustomWeapon(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0..size-1.
		return m_customWeapons.get(position);
	}

	public SparseArray<WeaponInfo> getWeapons() {
		// Returns the live map, so caller edits change what is saved and fire no events.
		return m_weapons;
	}

	/**
	 * Returns the live list, so caller edits change what is saved and fire no events.
	 */
	public ArrayList<CustomWeaponInfo> getCustomWeapons() {
		return m_customWeapons;
	}

	public void puchaseWeapon(int weaponType) {
		// The type must already be in the catalogue; otherwise get returns null and the next line
		// throws NullPointerException. No change event is fired.
		WeaponInfo weapon = m_weapons.get(weaponType);
		weapon.purchased = true;
		// Stores the same WeaponInfo instance back at the index of its key.
		m_weapons.setValueAt(m_weapons.indexOfKey(weaponType), weapon);
	}

	public int getFactoryPrice(FactoryType type) {
		int price = 0;
		// For example, Factory_Fire gives 10 and Factory_Gun gives 5. A null type throws
		// NullPointerException at the switch.
		switch (type) {
		case Factory_Electric:
			price = 15;
			break;
		case Factory_Gun:
			price = 5;
			break;
		case Factory_GunPro:
			price = 15;
			break;
		case Factory_Fire:
			price = 10;
			break;
		case Factory_Sticker:
			price = 5;
			break;
		case Factory_Laser:
			price = 15;
			break;
		}
		return price;
	}

	public DudeType getDudeType() {
		return m_dudeType;
	}

	public void setDudeType(DudeType newDudeType) {
		DudeType oldDudeType = m_dudeType;
		m_dudeType = newDudeType;
		m_Pcs.firePropertyChange("dudeType", oldDudeType, newDudeType);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		m_Pcs.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		m_Pcs.removePropertyChangeListener(listener);
	}

	private void addWeapon(int weaponType, int price, boolean purchased) {
		// Guarantees a single fresh entry with the given price and status, replacing any earlier
		// entry for the type.
		m_weapons.delete(weaponType);
		m_weapons.put(weaponType, new WeaponInfo(weaponType, price, purchased));
	}

	public void unlockAllWeapons() {
		WeaponType[] weapons = WeaponType.values();
		for (int i = 0; i < weapons.length; i++) {
			int weaponType = weapons[i].type();
			// Only types present in this app's catalogue are bought, so puchaseWeapon never sees a
			// missing key.
			if (m_weapons.get(weaponType) != null) {
				puchaseWeapon(weaponType);
			}
		}
	}

	public void removeAdvert() {
		m_noAdvertBought = true;
		// The event name "noAdvert" differs from the saved key "noAdvertBought". Since old false
		// differs from new true, the event fires on every call, even if the flag was already set.
		m_Pcs.firePropertyChange("noAdvert", false, true);
	}

	public boolean displayAdvert() {
		return !m_noAdvertBought;
	}

	public boolean weaponsUnlocked() {
		// Starts true, so an empty catalogue counts as fully unlocked.
		boolean unlocked = true;
		WeaponType[] weapons = WeaponType.values();
		for (int i = 0; i < weapons.length; i++) {
			int weaponType = weapons[i].type();
			WeaponInfo weaponInfo = m_weapons.get(weaponType);
			// Types missing from this app's catalogue are ignored. One unpurchased entry, such as
			// the seeded Naughty List in the Santa variant, makes the result false.
			if (weaponInfo != null && !weaponInfo.purchased) {
				unlocked = false;
				break;
			}
		}
		return unlocked;
	}

}
