/*
 * Tests the Preferences page: the side and mode check boxes that act as radio pairs, the size,
 * padding, spacing and transparency sliders, the hide options and the arrow colour chooser. Each
 * change is checked in PreferencesBase and in the running sidebar's windows and grid. setUp stores
 * one tool so the grid has an entry, opens the main screen, closes the first-run instructions and
 * turns to the page.
 */
package infamous.apps.wp10sidebar;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceFragmentTest
{
	Start	start;

	@Before
	public void setUp()
	{
		start = new Start();
		new SQLiteBase(start.app).addApp(new App("tool", "sync", "Sync", "sync", 0));
		start.launch();
		start.dialog().dismiss();
		start.command("page Preferences");
	}

	boolean checked(int id)
	{
		return ((CheckBox) start.page().findViewById(id)).isChecked();
	}

	@Test
	public void sideAndModeAreRadioPairsThatReachTheSidebar()
	{
		start.command("click Right side");
		// Clicking the checked side again must leave it checked, as a radio pair does.
		start.command("click Right side");
		assertFalse(checked(R.id.gravity_left));
		assertTrue(checked(R.id.gravity_right));
		// The change reaches the gravity of the live bar window.
		assertEquals(Gravity.RIGHT, ((WindowManager.LayoutParams) start.windows().get(0).getLayoutParams()).gravity);

		start.command("click Arrow");
		assertFalse(checked(R.id.swipe));
		// Arrow mode shows the colour swatch and adds the arrow window. Going back to swipe mode
		// hides the swatch and removes that window.
		assertEquals(View.VISIBLE, start.page().findViewById(R.id.arrowColor).getVisibility());
		assertEquals(2, start.windows().size());
		start.command("click Swipe from the edge");
		assertEquals(View.GONE, start.page().findViewById(R.id.arrowColor).getVisibility());
		assertEquals(1, start.windows().size());
	}

	@Test
	public void slidersStoreTheFullWidthTheSpacingAndTheOpacity()
	{
		int closed = PreferencesBase.getClosedWidth(start.app);
		start.command("slide size 60");
		// The size slider counts from the closed width, so slide 60 stores 60 plus that width.
		// With a closed width c, the label reads Size -> (60 + c)px.
		assertEquals(60 + closed, PreferencesBase.getProgressSizeSeekBar(start.app));
		assertEquals("Size -> " + (60 + closed) + "px", ((TextView) start.page().findViewById(R.id.size)).getText().toString());
		start.command("slide padding 5");
		// Padding 5 widens the grid by 10, one padding on each side of the stored size.
		assertEquals(60 + closed + 10, start.grid().getLayoutParams().width);
		start.command("slide space 7");
		assertEquals(7, start.grid().getVerticalSpacing());
		start.command("slide transparency 25");
		// Transparency 25 stores an opacity of 1 - 25/100 = 0.75, which becomes the grid's alpha.
		assertEquals(0.75f, PreferencesBase.getProgressTransparencySeekBar(start.app), 0);
		assertEquals(0.75f, start.grid().getAlpha(), 0);
	}

	@Test
	public void hideOptionsAreStored()
	{
		start.command("click Hide on a tap outside");
		start.command("click Hide after a launch");
		assertTrue(PreferencesBase.getHideOutside(start.app));
		assertTrue(PreferencesBase.getHideAfter(start.app));
	}

	@Test
	public void aPickedArrowColourIsStoredShownAndTintsTheArrow()
	{
		start.command("click Arrow");
		// Index 3 is picked first and then index 0, so the second pick must replace the first in
		// every place checked.
		for (int pick : new int[] { 3, 0 })
		{
			start.command("color");
			start.command("pick " + pick);
			int color = Color.parseColor(Colors.Colors[pick]);
			// Picking a colour closes the chooser, leaving no dialog open.
			assertNull(start.dialog());
			assertEquals(color, PreferencesBase.getColor(start.app));
			View swatch = start.page().findViewById(R.id.arrowColor);
			assertEquals(color, ((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor());
			// The arrow window carries the same colour as its colour filter.
			assertEquals(color, ((PorterDuffColorFilter) ((ImageView) start.windows().get(1)).getColorFilter()).getColor());
		}
	}
}
