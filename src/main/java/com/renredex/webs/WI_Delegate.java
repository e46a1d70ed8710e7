package com.renredex.webs;

/**
 * A simple interface to give responses to modules requesting data.
 * When a request is finished it can give its response message to the module that needs it.
 */
public interface WI_Delegate {
    /**
     * Called once when a request ends; response may be null when no text came back.
     */
    public void didFinish(boolean success, boolean wasCancelled, String response);
}
