/*
 * Creates the app's single SmashDudeDocument at startup as the SantaDude app, and lets callers get
 * it already cast to that type.
 */
package com.selsalia.santadude;

import com.selsalia.common.Document;
import com.selsalia.common.ui.SelsaliaApplication;

public class SmashDudeApplication extends SelsaliaApplication {
	
    @Override
    public void onCreate() {
        super.onCreate();

        m_document = new SmashDudeDocument(this.getApplicationContext(), this, Document.App.SantaDude.toInt());        
    }
    
	public static SmashDudeDocument getDocument()
	{	
		return (SmashDudeDocument)SelsaliaApplication.getDocument();		
	}
	


}
