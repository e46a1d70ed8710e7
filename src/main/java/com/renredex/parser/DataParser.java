/*
 * Contract for parsing an input string into an object; parsing may throw.
 */
package com.renredex.parser;

public interface DataParser
{
	Object readString(String input) throws Exception;
}
