package infamous.apps.wp10sidebar;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Owns the sidebar. The first start creates and starts the Bar; each later start hands the extra
 * "infamous.apps.wp10sidebar.info" to Bar.update.
 */
public class BarService extends Service
{
	private Bar	bar;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A sticky restart brings a null intent, but always to a new service with no Bar yet.
		if (bar == null)
		{
			bar = new Bar(this);
			bar.start();
		}
		else
			bar.update(intent.getStringExtra("infamous.apps.wp10sidebar.info"));
		return START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		if (bar != null)
			bar.destroy();
	}
}
