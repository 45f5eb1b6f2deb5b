// Stand-in for the Play-services availability check, which no registry here serves: the services
// always report SUCCESS, so the editor's banner code runs.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	/**
	 * Always SUCCESS, unlike the real check.
	 */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
