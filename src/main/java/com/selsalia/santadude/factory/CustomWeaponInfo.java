/*
 * Holds one saved custom weapon, made of a factory type, a name, an author and a settings string,
 * and converts it to and from a JSONObject for storage. The settings text is passed through
 * unchanged. The factory type is written as its toInt value and read back as an index into
 * Project.FactoryType.values().
 */
package com.selsalia.santadude.factory;

import com.selsalia.common.JSONable;
import com.selsalia.santadude.Project;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomWeaponInfo implements JSONable
{
	private Project.FactoryType m_factoryType = null;
	private String m_name = null;
	private String m_createdBy = null;
	private String m_settings = null;
	
	public CustomWeaponInfo()
	{
	}
	
	public CustomWeaponInfo(Project.FactoryType factoryType, String name, String createdBy, String settings)
	{
		m_factoryType = factoryType;
		m_name = name;
		m_createdBy = createdBy;
		m_settings = settings;
	}
	
	// JSONable functions
	@Override
	public JSONObject toJSONObject()
	{
		JSONObject jo = new JSONObject();
		try
		{
			// m_factoryType must be set before this call, because the no-argument constructor
			// leaves it null and calling toInt on null throws.
			jo.put("factoryType", m_factoryType.toInt());
			jo.put("name", m_name);
			jo.put("createdBy", m_createdBy);
			jo.put("settings", m_settings);
		}
		catch (JSONException e)
		{
			e.printStackTrace();			
		}
		return jo;
	}

	@Override
	public void fromJSONObject(JSONObject jo)
	{
		// A missing "factoryType" key reads as 0, which selects the first enum constant. Missing
		// text keys read as empty strings.
		m_factoryType = Project.FactoryType.values()[jo.optInt("factoryType")];
		m_name = jo.optString("name");
		m_createdBy = jo.optString("createdBy");
		m_settings = jo.optString("settings");
	}
	
	// Name accessors
	public String getName()
	{
		return m_name;
	}
	
	public void setName(String name)
	{
		m_name = name;
	}
	
	// CreatedBy accessors
	public String getCreatedBy()
	{
		return m_createdBy;
	}
	
	public void setCreatedBy(String createdBy)
	{
		m_createdBy = createdBy;
	}
	
	// Settings accessors
	public String getSettings()
	{
		return m_settings;
	}
	
	public void setSettings(String settings)
	{
		m_settings = settings;
	}
	
	// Factory type accessor
	public Project.FactoryType getFactoryType()
	{
		return m_factoryType;
	}
}
