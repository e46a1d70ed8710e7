// Stand-in for Google Play services base (com.google.android.gms.common.ConnectionResult), written from the app's calls.
package com.google.android.gms.common;

/** The outcome of a connection attempt or of the Play services check. */
public final class ConnectionResult {
	public static final int SUCCESS = 0;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean isSuccess() {
		return errorCode == SUCCESS;
	}
}
