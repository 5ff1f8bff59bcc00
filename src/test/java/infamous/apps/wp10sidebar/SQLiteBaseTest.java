/*
 * Tests SQLiteBase. addApp adds a row for an entry not yet stored and deletes the row when the
 * same independent name is already there. The icon and colour lookups for a package are checked
 * with and without a row.
 */
package infamous.apps.wp10sidebar;

import static org.junit.Assert.*;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLiteBaseTest
{
	SQLiteBase	sql		= new SQLiteBase(RuntimeEnvironment.getApplication());
	App			clock	= new App("app", "com.android.deskclock", "Clock", "com.android.deskclock", 0);

	@Test
	public void addAppTogglesOneRowPerIndependentName()
	{
		sql.addApp(clock);
		sql.addApp(new App("tool", "wifi", "Wi-Fi", "wifi", 0));
		assertTrue(sql.isExist(clock));
		assertEquals(2, sql.getAllApps().size());
		// Rows come back in insertion order, so the clock is first.
		App stored = sql.getAllApps().get(0);
		assertEquals("app", stored.getCategory());
		assertEquals("Clock", stored.getName());
		// Adding the same entry again deletes its row, leaving only Wi-Fi.
		sql.addApp(clock);
		assertFalse(sql.isExist(clock));
		assertEquals("wifi", sql.getAllApps().get(0).getIndependentName());
	}

	@Test
	public void iconAndColourFallBackWithoutARowAndStayOnceStored()
	{
		// With no row, and with a row that has no chosen icon, the background falls back to the
		// package name itself.
		assertEquals("com.android.deskclock", sql.getBackground("com.android.deskclock"));
		sql.addApp(clock);
		assertEquals("com.android.deskclock", sql.getBackground("com.android.deskclock"));
		// The colour comes from the Colors palette and must stay the same on every later read,
		// which is checked twenty times.
		int color = sql.getColor("com.android.deskclock");
		List<Integer> palette = new ArrayList<Integer>();
		for (String c : Colors.Colors)
			palette.add(Color.parseColor(c));
		assertTrue(palette.contains(color));
		for (int i = 0; i < 20; i++)
			assertEquals(color, sql.getColor("com.android.deskclock"));
	}
}
