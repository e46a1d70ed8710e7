package com.renredex.parser;

import android.app.Fragment;

import com.renredex.models.Property;

/**
 * Receiver for the result of a PropertyFeedAppender.
 */
public interface PropertyFeedDelegate
{
	/**
	 * Called once the property's detail feed has been parsed (or failed to load).
	 */
	public void propertyFeedParsed(Property p, Fragment frag, Boolean fromAR, Boolean success);
}
