package infamous.apps.wp10sidebar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest
{
	@Test
	public void runs()
	{
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Application app = RuntimeEnvironment.getApplication();
		Intent i = shadowOf(app).getNextStartedService();
		System.out.println("started " + i);
		BarService s = Robolectric.buildService(BarService.class, i).create().startCommand(0, 1).get();
		System.out.println(org.robolectric.shadows.ShadowDialog.getLatestDialog());
	}
}
