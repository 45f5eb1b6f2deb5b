// Stand-in for the Play-services status codes, which no registry here serves.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
