/*
 * Checks the main screen: its four-page pager, the sidebar started on launch, and the instructions
 * dialog shown on the first run only. It also checks that the sidebar comes back with its stored
 * entries after boot.
 */
package infamous.apps.wp10sidebar;

import static org.junit.Assert.*;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void showsFourPagesStartsTheSidebarAndTheInstructionsOnTheFirstRunOnly()
	{
		Start start = new Start();
		start.launch();
		assertEquals(4, start.pager.getAdapter().getCount());
		assertEquals("Tools", start.pager.getAdapter().getPageTitle(1));
		assertEquals("Actions", start.pager.getAdapter().getPageTitle(2));
		// Page 0 holds the apps list, and the preferences page holds the size slider.
		assertNotNull(start.page().findViewById(R.id.apps_listview));
		start.command("page Preferences");
		assertNotNull(start.page().findViewById(R.id.size_seek));
		assertEquals(1, start.windows().size());
		Dialog info = start.dialog();
		assertNotNull(info.findViewById(R.id.dc));
		// Showing the instructions sets the first-run flag, so the second launch below shows no
		// new dialog.
		assertTrue(PreferencesBase.getInfo(start.app));
		info.dismiss();

		start.launch();
		// The count of shown dialogs stays at one, so the second launch brought up no new
		// instructions.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals("a second start reuses the sidebar", 1, start.windows().size());
	}

	@Test
	public void bootCompletedBringsTheSidebarBackWithItsEntries()
	{
		Start start = new Start();
		start.launch();
		new SQLiteBase(start.app).addApp(new App("tool", "sync", "Sync", "sync", 0));
		start.boot();
		// No window exists right after the boot broadcast. Once start.system() runs, the sidebar
		// appears and its grid shows the row stored before boot.
		assertTrue(start.windows().isEmpty());
		start.system();
		assertEquals(1, start.windows().size());
		assertEquals("Sync", ((App) start.grid().getAdapter().getItem(0)).getName());
	}
}
