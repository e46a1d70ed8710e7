package com.renredex.parser;

import android.app.Fragment;

import com.renredex.models.Realtor;

/**
 * Implemented by whoever waits for a realtor to be filled in by RealtorFeedAppender.
 */
public interface RealtorFeedDelegate {

	/*
	 * delivers realtor model and tells whether it succeeded
	 */

	public void realtorFeedParsed(Realtor realtor, Fragment callingFragment,
			Boolean result);

}
