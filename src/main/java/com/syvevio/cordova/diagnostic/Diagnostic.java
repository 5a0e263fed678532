/*
 * Exposes location checks to a Cordova web page: execute maps an action name to a method and
 * replies through the callback context. The two provider checks share isLocationProviderEnabled,
 * which asks the activity's LocationManager whether GPS or network location is on. Each check's
 * boolean is returned in a JSON object under the key success.
 */
package com.syvevio.cordova.diagnostic;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Diagnostic extends CordovaPlugin {
    public static final String TAG = "Diagnostic";

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		// Only the two query actions fill this object; the settings action replies with no
		// payload.
		JSONObject r = new JSONObject();
		if (action.equals("switchToLocationSettings")) {
			this.switchToLocationSettings();
			// Success is reported as soon as the settings screen is launched, not when the user
			// leaves it.
			callbackContext.success();
		} else if (action.equals("isGpsEnabled")) {
			r.put("success", this.isGpsEnabled());
			callbackContext.success(r);
		} else if (action.equals("isWirelessNetworkLocationEnabled")) {
			r.put("success", this.isWirelessNetworkLocationEnabled());
			callbackContext.success(r);
		} else return false;
	
		// Unknown action names return false above, which tells Cordova the action is invalid, and
		// no callback is sent for them.
		return true;
	}

    public boolean isGpsEnabled()
    {
        boolean result = isLocationProviderEnabled(LocationManager.GPS_PROVIDER);
        Log.d(TAG, "GPS enabled: " + result);
        return result;
    }

    public boolean isWirelessNetworkLocationEnabled()
    {
        boolean result = isLocationProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Log.d(TAG, "Wireless Network Location enabled: " + result);
        return result;
    }

	public void switchToLocationSettings() {
		Log.d(TAG, "Switch to Location Settings");
		Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		cordova.getActivity().startActivity(settingsIntent);
	}	

    private boolean isLocationProviderEnabled(String provider)
	{
		LocationManager locationManager = (LocationManager) cordova.getActivity().getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(provider);
    }

}
