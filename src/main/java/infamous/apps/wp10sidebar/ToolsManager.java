/*
 * Maps thirteen tool keys to device features and system settings screens. isInPhone decides
 * whether a key is offered. runAction repeats the same feature checks and opens the matching
 * screen through startAction as a new task. Both methods refresh the static PackageManager from
 * the context they are given.
 */
package infamous.apps.wp10sidebar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class ToolsManager
{
	/**
	 * Overwritten at the start of each call; no state is kept between calls.
	 */
	private static PackageManager pm;
	
	public static boolean isInPhone(Context c, String tool)
	{
		pm = c.getPackageManager();
		// Starts as true and only turns false when a key's feature is missing or the key is
		// unknown. On a device without FEATURE_WIFI, "wifi" gives false, "sound" gives true and
		// "foo" gives false.
		boolean out = true;
		String[] toolsTable = { "phone", "data", "wifi", "bluetooth", "gps", "manage", "sound", "screen", "memory", "keyboard", "security",
				"info", "sync" };
		if (tool.equals(toolsTable[0]))
		{
			// "phone" and "data" both depend on telephony.
			if (!pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
				out = false;
		}
		else if (tool.equals(toolsTable[1]))
		{
			if (!pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
				out = false;
		}
		else if (tool.equals(toolsTable[2]))
		{
			if (!pm.hasSystemFeature(PackageManager.FEATURE_WIFI))
				out = false;
		}
		else if (tool.equals(toolsTable[3]))
		{
			if (!pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH))
				out = false;
		}
		else if (tool.equals(toolsTable[4]))
		{
			if (!pm.hasSystemFeature(PackageManager.FEATURE_LOCATION))
				out = false;
		}
		else if (tool.equals(toolsTable[5]) || tool.equals(toolsTable[6]) || tool.equals(toolsTable[7]) || tool.equals(toolsTable[8])
				|| tool.equals(toolsTable[9]) || tool.equals(toolsTable[10]) || tool.equals(toolsTable[11]) || tool.equals(toolsTable[12]))
		{
			// settings screens that need no hardware feature
		}
		else
		{
			out = false;
		}
		return out;
	}

	/**
	 * Does nothing for an unknown key or when the key's feature is missing.
	 */
	public static void runAction(Context c, String tool)
	{
		pm = c.getPackageManager();
		String[] toolsTable = { "phone", "data", "wifi", "bluetooth", "gps", "manage", "sound", "screen", "memory", "keyboard", "security",
				"info", "sync" };
		if (tool.equals(toolsTable[0]))
		{
			if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
				startAction(c, Intent.ACTION_DIAL);
		}
		else if (tool.equals(toolsTable[1]))
		{
			if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
				startAction(c, Settings.ACTION_DATA_ROAMING_SETTINGS);
		}
		else if (tool.equals(toolsTable[2]))
		{
			if (pm.hasSystemFeature(PackageManager.FEATURE_WIFI))
				startAction(c, Settings.ACTION_WIFI_SETTINGS);
		}
		else if (tool.equals(toolsTable[3]))
		{
			if (pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH))
				startAction(c, Settings.ACTION_BLUETOOTH_SETTINGS);
		}
		else if (tool.equals(toolsTable[4]))
		{
			if (pm.hasSystemFeature(PackageManager.FEATURE_LOCATION))
				startAction(c, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		}
		else if (tool.equals(toolsTable[5]))
			startAction(c, Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
		else if (tool.equals(toolsTable[6]))
			startAction(c, Settings.ACTION_SOUND_SETTINGS);
		else if (tool.equals(toolsTable[7]))
			startAction(c, Settings.ACTION_DISPLAY_SETTINGS);
		else if (tool.equals(toolsTable[8]))
			startAction(c, Settings.ACTION_MEMORY_CARD_SETTINGS);
		else if (tool.equals(toolsTable[9]))
			startAction(c, Settings.ACTION_INPUT_METHOD_SETTINGS);
		else if (tool.equals(toolsTable[10]))
			startAction(c, Settings.ACTION_SECURITY_SETTINGS);
		else if (tool.equals(toolsTable[11]))
			startAction(c, Settings.ACTION_DEVICE_INFO_SETTINGS);
		else if (tool.equals(toolsTable[12]))
			startAction(c, Settings.ACTION_SYNC_SETTINGS);
	}

	private static void startAction(Context c, String action)
	{
		Intent i = new Intent(action);
		if (i != null)
		{
			// Needed so startActivity works when c is not an Activity, for example a service or
			// receiver context.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(i);
		}
	}
}
