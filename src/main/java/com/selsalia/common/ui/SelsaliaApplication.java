package com.selsalia.common.ui;

import android.app.Application;

import com.selsalia.common.Document;

/**
 * Holds one process-wide Document. getDocument() returns null until m_document is assigned.
 */
public class SelsaliaApplication extends Application
{
	
	// Static members.
	protected static Document m_document = null;

	/**
	 * This function is used to retrieve the game document.
	 * @return The game document.
	 */
	public static Document getDocument()
	{
		// Return the document.
		return( m_document );
	}
	
}
