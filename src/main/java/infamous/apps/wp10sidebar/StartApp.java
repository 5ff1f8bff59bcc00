/*
 * Starts BarService with the "autostart" value in the info extra for every broadcast it receives,
 * whatever the broadcast's action.
 */
package infamous.apps.wp10sidebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartApp extends BroadcastReceiver
{
	@Override
	public void onReceive(Context c, Intent broadcast)
	{
		Intent intent = new Intent(c, BarService.class);
		intent.putExtra("infamous.apps.wp10sidebar.info", "autostart");
		c.startService(intent);
	}
}
