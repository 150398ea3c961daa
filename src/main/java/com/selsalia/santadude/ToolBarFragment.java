/*
 * Builds the top toolbar for a screen. It inflates the toolbar layout, swaps in snow artwork when
 * the document's app type is SantaDude, points three buttons at the screens they open, and fills
 * the coin and gold labels from the document's project. Later count changes arrive through
 * propertyChange, which rewrites only the label whose property name matched. The weapon screen
 * replaces the first button's image and click action in its onResume, after this view exists.
 */
package com.selsalia.santadude;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsalia.common.Document;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ToolBarFragment extends Fragment implements PropertyChangeListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with attachToRoot false, because the fragment framework adds the returned view
		// to the container itself.
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.fragment_toolbar, container, false);
		
		if (SmashDudeApplication.getDocument().getAppType() == Document.App.SantaDude) {
			
			((ImageView)layout.findViewById(R.id.toolbar_background)).setImageResource(R.drawable.toolbarsnow);
		}
		

		
		// On the weapon screen, this listener is replaced by one that finishes that screen instead
		// of opening the face screen.
		ImageButton button = (ImageButton)layout.findViewById(R.id.firstButton);
		
        button.setOnClickListener(new OnClickListener() {                
            @Override
            public void onClick(View _view) {
		
				Intent intent = new Intent(getActivity(), FaceActivity.class);
				startActivity(intent);
            }
        });

		button = (ImageButton)layout.findViewById(R.id.secondButton);
		if (SmashDudeApplication.getDocument().getAppType() == Document.App.SantaDude) {
			// Other app types keep whatever image the layout gives this button.
			button.setImageResource(R.drawable.snowbutton);
		}
		
        button.setOnClickListener(new OnClickListener() {                
            @Override
            public void onClick(View _view) {
		
				Intent intent = new Intent(getActivity(), WeaponActivity.class);
				startActivity(intent);
            }
        });

		button = (ImageButton)layout.findViewById(R.id.thirdButton);
        button.setOnClickListener(new OnClickListener() {                
            @Override
            public void onClick(View _view) {
		
				Intent intent = new Intent(getActivity(), ChooseWeaponActivity.class);
				startActivity(intent);
            }
        });

		TextView text = (TextView)layout.findViewById(R.id.coinsText);

		// Both counts are read only once here; any later change reaches the labels only through
		// propertyChange.
		text.setText(String.valueOf(SmashDudeApplication.getDocument().getProject().getCoins()));

		text = (TextView)layout.findViewById(R.id.goldsText);

		text.setText(String.valueOf(SmashDudeApplication.getDocument().getProject().getGolds()));

		return layout;
	}

	@Override
	public void propertyChange(PropertyChangeEvent _event) {
		
		//refresh the coin or gold count when it changes...
	    String propertyName = _event.getPropertyName();
	    
	    // Both branches find their label through getView(), so this needs the view built by
	    // onCreateView to exist; any property name other than "coins" or "golds" changes nothing.
	    TextView text = null;
	    
	    if (propertyName.equals("coins")) {
		    
	    	text = (TextView)this.getView().findViewById(R.id.coinsText);

	    	text.setText(String.valueOf(SmashDudeApplication.getDocument().getProject().getCoins()));
	    }
	    else if (propertyName.equals("golds")) {
		    
	    	text = (TextView)this.getView().findViewById(R.id.goldsText);

	    	text.setText(String.valueOf(SmashDudeApplication.getDocument().getProject().getGolds()));
	    }

	}
}
