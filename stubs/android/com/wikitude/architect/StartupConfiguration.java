// Stand-in for the Wikitude Architect SDK (com.wikitude.architect.StartupConfiguration), written from the app's calls.
package com.wikitude.architect;

/** Start-up settings for an ArchitectView: the licence key. */
public class StartupConfiguration {
	private final String key;

	public StartupConfiguration(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
