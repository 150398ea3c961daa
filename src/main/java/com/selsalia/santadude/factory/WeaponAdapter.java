/*
 * Supplies an Android list view with a list of custom weapons, one row per entry showing the
 * weapon's name beside an edit button. A tap on the row or on the button goes to every registered
 * listener as onClickName or onClickEdit, with the item and its position. The adapter keeps the
 * list reference it was given, so clicks look up items in the list as it stands at click time.
 */
package com.selsalia.santadude.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsalia.santadude.R;

import java.util.ArrayList;
import java.util.List;

public class WeaponAdapter extends BaseAdapter
{
    public interface WeaponAdapterListener
    {
    	void onClickEdit(CustomWeaponInfo item, int position);
		void onClickName(CustomWeaponInfo item, int position);
    }

    private List<CustomWeaponInfo> m_weaponsList;
    private LayoutInflater         m_inflater;
    private Context                m_context;
    private ArrayList<WeaponAdapterListener> m_listListener = new ArrayList<WeaponAdapterListener>();

    public WeaponAdapter(Context context, List<CustomWeaponInfo> weaponsList)
    {
        this.m_context = context;
        this.m_weaponsList = weaponsList;
        m_inflater = LayoutInflater.from(this.m_context);
    }

    @Override
    public int getCount()
    {
        return m_weaponsList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return m_weaponsList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        RelativeLayout layoutItem;
        // Reuses a recycled row when the list view offers one, which is why the text, tags and
        // listeners are all set again below.
        if (convertView == null)
        {
            layoutItem = (RelativeLayout) m_inflater.inflate(R.layout.item_weapon, parent, false);
        }
        else
        {
            layoutItem = (RelativeLayout) convertView;
        }

        TextView textName = (TextView) layoutItem.findViewById(R.id.weapon_name_text);
        textName.setText(m_weaponsList.get(position).getName());

        ImageButton buttonEdit = (ImageButton) layoutItem.findViewById(R.id.weapon_edit_button);
        // The position is stored in the tag because a recycled view may be rebound to another row;
        // each click reads the position bound most recently.
        buttonEdit.setTag(position);
        buttonEdit.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				Integer position = (Integer) v.getTag();
				sendListener(m_weaponsList.get(position), position, true); 
			}
		});

        layoutItem.setTag(position);
        layoutItem.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				Integer position = (Integer) v.getTag();
				sendListener(m_weaponsList.get(position), position, false);
			}
		});
        
        return layoutItem;
    }
    
    public void addListener(WeaponAdapterListener listListener)
    {
    	m_listListener.add(listListener);
    }

    private void sendListener(CustomWeaponInfo item, int position, boolean isEdit)
    {
        // Walks the list backwards, so the listener added last is told first; nothing here removes
        // listeners.
        for (int i = m_listListener.size() - 1; i >= 0; i--)
        {
        	// isEdit is true when the edit button was tapped and false when the row itself was
        	// tapped.
        	if ( isEdit == true )
        	{        	
        		m_listListener.get(i).onClickEdit(item, position);
        	}
        	else
        	{
        		m_listListener.get(i).onClickName(item, position);
        	}
        }
    }
}
