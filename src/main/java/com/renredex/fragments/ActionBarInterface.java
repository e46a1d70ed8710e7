/*
 * Contract for fragments that set up the host screen's action bar.
 */
package com.renredex.fragments;

public interface ActionBarInterface {
    void initBar();
}
