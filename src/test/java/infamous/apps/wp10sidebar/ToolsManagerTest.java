/*
 * Tests ToolsManager: isInPhone tells whether a tool key is usable on this device, and runAction
 * opens the matching system screen. The features helper turns telephony, Wi-Fi, Bluetooth and
 * location on or off together. This lets each test see a tool both hidden and shown.
 */
package infamous.apps.wp10sidebar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolsManagerTest
{
	Application	app	= RuntimeEnvironment.getApplication();

	void features(boolean on)
	{
		for (String f : new String[] { PackageManager.FEATURE_TELEPHONY, PackageManager.FEATURE_WIFI, PackageManager.FEATURE_BLUETOOTH,
				PackageManager.FEATURE_LOCATION })
			shadowOf(app.getPackageManager()).setSystemFeature(f, on);
	}

	@Test
	public void hardwareToolsNeedTheirFeatureAndUnknownKeysNeverExist()
	{
		features(false);
		// With all four features off, each hardware tool is absent, and nfc is absent as well.
		for (String tool : new String[] { "phone", "data", "wifi", "bluetooth", "gps", "nfc" })
			assertFalse(tool, ToolsManager.isInPhone(app, tool));
		for (String tool : Icons.Icons)
			assertEquals(tool, !"phone data wifi bluetooth gps".contains(tool), ToolsManager.isInPhone(app, tool));
		features(true);
		// With the features on, every key in Icons exists.
		for (String tool : Icons.Icons)
			assertTrue(tool, ToolsManager.isInPhone(app, tool));
	}

	@Test
	public void runActionOpensTheToolsScreenInANewTaskOnlyWhenTheHardwareIsThere()
	{
		features(false);
		ToolsManager.runAction(app, "bluetooth");
		ToolsManager.runAction(app, "nfc");
		// A tool whose hardware is missing and the nfc key both start nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
		features(true);
		String[] tools = { "phone", "data", "gps", "memory", "info", "sync" };
		String[] screens = { Intent.ACTION_DIAL, Settings.ACTION_DATA_ROAMING_SETTINGS, Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				Settings.ACTION_MEMORY_CARD_SETTINGS, Settings.ACTION_DEVICE_INFO_SETTINGS, Settings.ACTION_SYNC_SETTINGS };
		for (int i = 0; i < tools.length; i++)
		{
			ToolsManager.runAction(app, tools[i]);
			Intent opened = shadowOf(app).getNextStartedActivity();
			assertEquals(screens[i], opened.getAction());
			// The flags must equal NEW_TASK exactly; Android requires that flag when an activity
			// is started from a non-activity context such as the application.
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());
		}
	}
}
