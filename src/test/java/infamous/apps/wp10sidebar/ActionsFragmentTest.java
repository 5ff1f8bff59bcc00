/*
 * Drives the main screen through the Start helper to check two things. Actions ticked on the
 * Actions page join the sidebar grid, and tapping them in the bar records the matching
 * accessibility global actions in tap order. A second tick on an action takes it out again.
 */
package infamous.apps.wp10sidebar;

import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_BACK;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_HOME;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionsFragmentTest
{
	@Test
	public void tickedActionsStandInTheSidebarAndATapPerformsThem()
	{
		Start start = new Start();
		start.launch();
		start.command("click Ok");
		start.command("page Actions");
		start.command("tick Home");
		// Ticking Home on shows a dialog, which is closed here before the next tick.
		start.dialog().dismiss();
		start.command("tick Back");
		start.command("bar tap Home");
		start.command("bar tap Back");
		assertEquals(Arrays.asList(GLOBAL_ACTION_HOME, GLOBAL_ACTION_BACK), start.actions);

		// Ticking Back a second time removes it, leaving Home as the single grid entry.
		start.command("tick Back");
		assertEquals(1, start.grid().getAdapter().getCount());
		assertEquals("home", ((App) start.grid().getAdapter().getItem(0)).getIndependentName());
	}
}
