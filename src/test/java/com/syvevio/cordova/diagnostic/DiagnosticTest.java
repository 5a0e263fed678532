/*
 * Loads the app's config.xml into a real Cordova web view under Robolectric and drives the
 * Diagnostic plugin through execute, with a CallbackContext that keeps the last PluginResult in a
 * field for checking.
 */
package com.syvevio.cordova.diagnostic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Xml;

import java.io.FileReader;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticTest {
    PluginResult result;
    /**
     * sendPluginResult is overridden to store the result, so each assertion reads what the
     * preceding execute sent.
     */
    final CallbackContext js = new CallbackContext("1", null) {
        @Override public void sendPluginResult(PluginResult r) { result = r; }
    };

    @Test
    public void configRegistersThePluginAndItsActionsReply() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigXmlParser config = new ConfigXmlParser();
        XmlPullParser xml = Xml.newPullParser();
        // The path is relative, so the test must run with the module root as its working
        // directory.
        xml.setInput(new FileReader("src/main/res/xml/config.xml"));
        config.parse(xml);
        CordovaWebViewImpl webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, config.getPreferences()));
        webView.init(new CordovaInterfaceImpl(activity), config.getPluginEntries(), config.getPreferences());
        // The plugin is found only if config.xml registers it under the name Diagnostic.
        CordovaPlugin plugin = webView.getPluginManager().getPlugin("Diagnostic");

        LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // GPS is on and network is off, so the two queries below must give opposite answers.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        assertTrue(plugin.execute("isGpsEnabled", new JSONArray(), js));
        assertEquals("{\"success\":true}", result.getMessage());
        assertTrue(plugin.execute("isWirelessNetworkLocationEnabled", new JSONArray(), js));
        assertEquals("{\"success\":false}", result.getMessage());
        assertTrue(plugin.execute("switchToLocationSettings", new JSONArray(), js));
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        // The shadow activity records the started intent, which must carry the location source
        // settings action.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // This action is not handled, so execute must return false.
        assertFalse(plugin.execute("isBluetoothEnabled", new JSONArray(), js));
    }
}
