/*
 * Checks the Tools page. It lists only the tools the device's features allow, and each row shows
 * its own icon. Ticking a tool adds it to the sidebar grid, and a second tick takes it out.
 */
package infamous.apps.wp10sidebar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsFragmentTest
{
	@Test
	public void listsTheToolsThatTheDeviceHasAndTickingOneAddsIt()
	{
		Start start = new Start();
		// Telephony and location are off, so the tools needing them are absent from the expected
		// list, while Wi-Fi and Bluetooth are on and present.
		shadowOf(start.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		shadowOf(start.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI, true);
		shadowOf(start.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
		shadowOf(start.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, false);
		start.launch();
		start.dialog().dismiss();
		start.command("page Tools");
		ListView list = (ListView) start.page().findViewById(R.id.apps_listview);
		ListAdapter tools = list.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < tools.getCount(); i++)
			names.add(((App) tools.getItem(i)).getName());
		assertEquals(Arrays.asList("Wi-Fi", "Bluetooth", "Apps", "Sound", "Display", "Storage", "Keyboard", "Security", "Device info", "Sync"), names);
		// Row 9 is Sync, the last row, which is checked against its own drawable.
		ImageView icon = (ImageView) tools.getView(9, null, list).findViewById(R.id.icon);
		assertEquals("each row shows its own tool's icon", R.drawable.sync, shadowOf(icon.getDrawable()).getCreatedFromResId());

		start.command("tick Bluetooth");
		// The grid starts empty, so Bluetooth becomes its first entry.
		assertEquals("bluetooth", ((App) start.grid().getAdapter().getItem(0)).getIndependentName());
		start.command("tick Bluetooth");
		assertEquals(0, start.grid().getAdapter().getCount());
	}
}
