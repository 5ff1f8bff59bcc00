package infamous.apps.wp10sidebar;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

/**
 * The app's accessibility service. Started by the sidebar with the extra
 * "infamous.apps.wp10sidebar.action", it performs the global action of that name; any other name
 * does nothing. The action takes effect only once the user has enabled the service.
 */
public class ActionsManager extends AccessibilityService
{
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		String action = intent.getStringExtra("infamous.apps.wp10sidebar.action");
		if ("back".equals(action))
			performGlobalAction(GLOBAL_ACTION_BACK);
		else if ("home".equals(action))
			performGlobalAction(GLOBAL_ACTION_HOME);
		else if ("recents".equals(action))
			performGlobalAction(GLOBAL_ACTION_RECENTS);
		else if ("notifications".equals(action))
			performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS);
		return START_NOT_STICKY;
	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event)
	{
	}

	@Override
	public void onInterrupt()
	{
	}
}
