package com.renredex.search;

import com.renredex.models.Property;

import java.util.ArrayList;

//Interface definition for a callback to be invoked when a search has finished
public interface SearchNotifier {
	public void searchFinished(int totalResults, ArrayList<Property> properties, String nextBatchURL, String sortString, Boolean notify, Boolean forceShow);
}
