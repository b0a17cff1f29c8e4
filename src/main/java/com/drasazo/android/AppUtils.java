/*
 * Static helpers that answer simple questions from local storage and the platform geocoder:
 * whether a server address is stored, whether a login row exists, and the street address for a
 * coordinate. Each database check opens its own LoginDatabase.
 */
package com.drasazo.android;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;

public class AppUtils {
	/**
	 * Returns true only when the apiurl table has at least one row. Any exception while counting
	 * is printed, and the method returns false.
	 */
	public static boolean hasApiUrl(Context context)
    {
		boolean result = false;
		LoginDatabase db = new LoginDatabase(context);

		try {
			if (db.countApiUrl() > 0){
				result = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

        return result;
    }

	public static String getAddress(Context context, Double latitude, Double longitude)
	{
		// Returns "" when the geocoder throws IOException or finds no address; only the first
		// match's first address line is used.
		String address = "";
		Geocoder gc = new Geocoder(context);
		try {
			List<Address> found = gc.getFromLocation(latitude, longitude, 1);
			if (found != null && !found.isEmpty())
				address = found.get(0).getAddressLine(0);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return address;
	}

	/**
	 * True when the login table holds at least one row. Unlike hasApiUrl, this method does not
	 * catch exceptions from counting.
	 */
	public static boolean isLoggedIn(Context context){
		boolean isLogin = false;
		LoginDatabase db = new LoginDatabase(context);
		if (db.countLogin() > 0) {
			isLogin = true;
		}
		return isLogin;
	}
}
