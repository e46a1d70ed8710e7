package com.renredex.activemobile;

import java.util.Date;

/**
 * Interface definition for a callback to be invoked inside a PopupDateDialog.
 */
public interface PopupDateHandler {
	/**
	 * Called when a value is entered.
	 */
    public void dateSelected(Date selectedDate);
}
