/*
 * Callback receiving a finished request's response text and its type tag.
 */
package com.renredex.parser;

public interface AsyncHelper
{
	void processFinish(String output, String type);
}
