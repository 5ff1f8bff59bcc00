/*
 * Tests the floating sidebar run by BarService. It covers opening and closing by swipe, by the
 * arrow window or by a long press, and the window widths each state sets. It also covers when the
 * bar hides by itself and how a tapped entry is launched according to its category. Each test
 * stores entries through SQLiteBase, starts the service the way the main screen does, then sends
 * bar gestures through Start and reads the windows it reports as added.
 */
package infamous.apps.wp10sidebar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.provider.Settings;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarTest
{
	Start	start;
	/**
	 * A tool entry shown as Wi-Fi, the single thing these tests tap or hold.
	 */
	App		wifi	= new App("tool", "wifi", "Wi-Fi", "wifi", 0);

	@Before
	public void setUp()
	{
		start = new Start();
	}

	/** Stores the entries, then starts the sidebar as the main screen does. */
	void sidebar(App... entries)
	{
		// Entries are stored before the start so the new sidebar can show them.
		for (App entry : entries)
			new SQLiteBase(start.app).addApp(entry);
		PreferencesBase.startIntent(start.app);
		start.system();
	}

	int width(int window)
	{
		// Index 0 is the bar itself; in arrow mode index 1 is the arrow.
		return start.windows().get(window).getLayoutParams().width;
	}

	@Test
	public void aSwipeFromEitherEdgeOpensIt()
	{
		sidebar(wifi);
		start.command("bar close");
		assertFalse(start.open());
		// A closed bar keeps the closed width from preferences, and an opened one takes the full
		// width.
		assertEquals(PreferencesBase.getClosedWidth(start.app), width(0));
		start.command("bar open");
		assertTrue(start.open());
		assertEquals(PreferencesBase.getWidth(start.app), width(0));

		// The side is switched on the running bar to show that a right-side bar still closes on a
		// long press and opens again.
		PreferencesBase.saveGravity(start.app, "right");
		start.command("bar hold Wi-Fi");
		assertFalse(start.open());
		start.command("bar open");
		assertTrue(start.open());
	}

	@Test
	public void theArrowOpensAndClosesItAndLeavesWithIt()
	{
		PreferencesBase.saveMode(start.app, "arrow");
		sidebar(wifi);
		assertEquals(2, start.windows().size());
		start.command("bar close");
		assertFalse(start.open());
		// In arrow mode the closed bar has zero width and the arrow sits at x 0. Opened, the arrow
		// moves to an x equal to the bar's width.
		assertEquals(0, width(0));
		assertEquals(0, ((WindowManager.LayoutParams) start.windows().get(1).getLayoutParams()).x);
		start.command("bar open");
		assertTrue(start.open());
		assertEquals(width(0), ((WindowManager.LayoutParams) start.windows().get(1).getLayoutParams()).x);
		// Destroying the service must remove both the bar and the arrow window.
		start.barService.destroy();
		assertTrue(start.windows().isEmpty());
	}

	@Test
	public void hidesOnALongPressAndOnAnOutsideTapOrALaunchOnlyWhenSet()
	{
		sidebar(wifi);
		// With the defaults, neither an outside tap nor a launch closes the bar; only the long
		// press does.
		start.command("bar outside");
		start.command("bar tap Wi-Fi");
		assertTrue(start.open());
		start.command("bar hold Wi-Fi");
		assertFalse(start.open());

		// Both hide options are switched on while the bar runs, so each later outside tap or
		// launch closes it.
		PreferencesBase.saveHideOutside(start.app, true);
		PreferencesBase.saveHideAfter(start.app, true);
		start.command("bar open");
		start.command("bar outside");
		assertFalse(start.open());
		start.command("bar open");
		start.command("bar tap Wi-Fi");
		assertFalse(start.open());
	}

	@Test
	public void anEntryLaunchesByItsCategory()
	{
		Start.installApp("com.android.deskclock", "Clock", Color.GRAY);
		// The Wi-Fi tool only launches when the device reports the feature, so it is switched on
		// here.
		shadowOf(start.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI, true);
		sidebar(new App("app", "com.android.deskclock", "Clock", "com.android.deskclock", 0), new App("app", "com.gone", "Gone", "com.gone", 0),
				wifi);
		for (String name : new String[] { "Clock", "Gone", "Wi-Fi" })
			start.command("bar tap " + name);
		assertEquals("com.android.deskclock", start.opened.get(0).getComponent().getPackageName());
		// The uninstalled package opens nothing and shows a toast, so only two launches are
		// recorded: the clock app and the Wi-Fi settings.
		assertEquals("Can't open the app", start.toast);
		assertEquals(Settings.ACTION_WIFI_SETTINGS, start.opened.get(1).getAction());
		assertEquals(2, start.opened.size());
	}
}
