/*
 * Checks the apps page: installed apps ticked in the list join the sidebar grid in tick order and
 * leave it on a second tick. An icon picked in the chooser replaces the app's own picture both in
 * its list row and in the grid, until Default icon brings the own picture back. The helpers read
 * the grid's names and turn icons into the description strings that Start.picture returns.
 */
package infamous.apps.wp10sidebar;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppsFragmentTest
{
	List<String> sidebar(Start start)
	{
		// Names are read in adapter order, so the list shows the order in which entries joined the
		// sidebar.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < start.grid().getAdapter().getCount(); i++)
			names.add(((App) start.grid().getAdapter().getItem(i)).getName());
		return names;
	}

	String rowIcon(Start start, String name)
	{
		return Start.picture((ImageView) start.row(name).findViewById(R.id.background));
	}

	String sidebarIcon(Start start, int position)
	{
		// Builds a fresh view for the position with no recycled view, so the icon reflects the
		// adapter's current data.
		return Start.picture((ImageView) start.grid().getAdapter().getView(position, null, start.grid()).findViewById(R.id.icon));
	}

	@Test
	public void tickedAppsJoinTheSidebarAndTakeAChosenIconOrTheirOwn()
	{
		Start.installApp("com.android.calculator2", "Calculator", Color.DKGRAY);
		Start.installApp("com.android.deskclock", "Clock", Color.GRAY);
		Start start = new Start();
		start.launch();
		start.dialog().dismiss();
		start.command("tick Clock");
		start.command("tick Calculator");
		assertEquals(Arrays.asList("Clock", "Calculator"), sidebar(start));
		start.command("tick Clock");
		assertEquals(Arrays.asList("Calculator"), sidebar(start));
		// Toggling entries must update the existing sidebar window rather than add another one.
		assertEquals(1, start.windows().size());

		start.command("icon Calculator");
		// Chooser index 2 is expected to give the wifi picture in both places below.
		start.command("pick 2");
		start.command("click Choose");
		assertEquals("picture wifi", rowIcon(start, "Calculator"));
		assertEquals("picture wifi", sidebarIcon(start, 0));

		start.command("icon Calculator");
		start.command("click Default icon");
		// The default icon is the app's own picture drawn on the colour the database holds for its
		// package, so the expected string is built from that stored colour rather than a fixed
		// value.
		String own = "picture of colour #FF444444 on " + Start.hex(new SQLiteBase(start.app).getColor("com.android.calculator2"));
		assertEquals(own, rowIcon(start, "Calculator"));
		assertEquals(own, sidebarIcon(start, 0));
	}
}
