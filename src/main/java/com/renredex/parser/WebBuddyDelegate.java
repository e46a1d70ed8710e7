package com.renredex.parser;

import com.renredex.webs.WebRequest;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Receives the result of every WebBuddy request; success is false on failure, and the data
 * arguments are then null.
 */
public interface WebBuddyDelegate {

	/*
	 * App delegates take information back from this
	 */
	
	public void webBuddyComplete(ArrayList outputArray, JsonObject jsonObject, String text, WebRequest typeOfRequest, Boolean success);	
	
}
