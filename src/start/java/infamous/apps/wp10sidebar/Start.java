package infamous.apps.wp10sidebar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Runs the app in Robolectric, which plays the Android system: it launches the main screen as the
 * home screen would, runs the services that the app starts, delivers BOOT_COMPLETED on "boot",
 * and prints what a person would see after each command read from standard input.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	static final String			HELP	= "commands: page Apps|Tools|Actions|Preferences, tick NAME, click TEXT, menu TEXT, icon NAME, color, pick N,"
			+ " slide size|padding|space|transparency VALUE, bar open|close|outside, bar tap NAME, bar hold NAME, boot, launch, quit";
	/** The global actions that ActionsManager performs, at their constants' values. */
	static final String[]		GLOBAL_ACTIONS	= { "", "BACK", "HOME", "RECENTS", "NOTIFICATIONS" };
	Application					app		= RuntimeEnvironment.getApplication();
	ServiceController<BarService>	barService;
	ActivityController<MainActivity>	main;
	ViewPager					pager;
	/** What the system did for the app since it started: screens opened, global actions, the last toast, survey lines logged. */
	List<Intent>				opened	= new ArrayList<Intent>();
	List<Integer>				actions	= new ArrayList<Integer>();
	String						toast;
	int							surveyLogs;

	public static void main(String[] args)
	{
		Result result = new JUnitCore().run(Start.class);
		for (Failure f : result.getFailures())
			System.err.println(f.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception
	{
		// The app leaves cursors open; the system's warnings about them would bury the screen.
		dalvik.system.CloseGuard.setEnabled(false);
		// A phone's hardware and apps.
		for (String feature : new String[] { PackageManager.FEATURE_TELEPHONY, PackageManager.FEATURE_WIFI, PackageManager.FEATURE_BLUETOOTH,
				PackageManager.FEATURE_LOCATION })
			shadowOf(app.getPackageManager()).setSystemFeature(feature, true);
		installApp("com.android.calculator2", "Calculator", Color.DKGRAY);
		installApp("com.android.deskclock", "Clock", Color.GRAY);
		launch();
		System.out.println(HELP);
		System.out.println(screen());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("quit"))
		{
			if (line.trim().isEmpty())
				continue;
			System.out.println("> " + line.trim());
			try
			{
				command(line.trim());
			}
			catch (RuntimeException e)
			{
				System.out.println("?? " + e + "\n" + HELP);
			}
			System.out.println(screen());
		}
	}

	/** Installs an app with a launcher entry and a plain icon of one colour. */
	static void installApp(String pkg, String label, int color)
	{
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		icon.eraseColor(color);
		shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new BitmapDrawable(app.getResources(), icon));
	}

	/** Opens the main screen as the home screen does, then lets the system run what it asked for. */
	void launch()
	{
		// The app's own icon, as a launcher shows it.
		shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getResources().getDrawable(R.drawable.finger_arrow));
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
		main = Robolectric.buildActivity(MainActivity.class, home).setup();
		pager = (ViewPager) main.get().findViewById(R.id.pager);
		system();
	}

	/** Delivers what the app asked of the system: service starts, broadcasts and queued work. */
	void system()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null)
		{
			if (i.getComponent().getClassName().equals(BarService.class.getName()))
			{
				if (barService == null)
					barService = Robolectric.buildService(BarService.class, i).create();
				barService.withIntent(i).startCommand(0, 0);
			}
			else if (i.getComponent().getClassName().equals(ActionsManager.class.getName()))
			{
				ActionsManager service = Robolectric.buildService(ActionsManager.class, i).create().startCommand(0, 0).get();
				for (int action : shadowOf(service).getGlobalActionsPerformed())
				{
					actions.add(action);
					System.out.println("system: performs GLOBAL_ACTION_" + GLOBAL_ACTIONS[action]);
				}
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		while ((i = shadowOf(app).getNextStartedActivity()) != null)
		{
			opened.add(i);
			System.out.println("system: opens " + i);
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PollFish");
		for (; surveyLogs < logs.size(); surveyLogs++)
			System.out.println("survey SDK stand-in: " + logs.get(surveyLogs).msg);
		if (ShadowToast.getTextOfLatestToast() != null)
		{
			toast = ShadowToast.getTextOfLatestToast();
			System.out.println("toast: " + toast);
			ShadowToast.reset();
		}
	}

	void command(String line)
	{
		String[] w = line.split("\\s+", 2);
		String arg = w.length > 1 ? w[1] : "";
		Dialog dialog = dialog();
		if (w[0].equals("page"))
		{
			for (int i = 0; i < pager.getAdapter().getCount(); i++)
				if (pager.getAdapter().getPageTitle(i).toString().equalsIgnoreCase(arg))
					pager.setCurrentItem(i, false);
		}
		else if (w[0].equals("tick"))
			row(arg).findViewById(R.id.is_on).performClick();
		else if (w[0].equals("icon"))
			row(arg).findViewById(R.id.background).performClick();
		else if (w[0].equals("click"))
		{
			View target = find(dialog != null ? dialog.getWindow().getDecorView() : page(), arg);
			if (target == null)
				throw new IllegalArgumentException("nothing shows " + arg);
			target.performClick();
		}
		else if (w[0].equals("menu"))
			main.get().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem(arg));
		else if (w[0].equals("color"))
			page().findViewById(R.id.arrowColor).performClick();
		else if (w[0].equals("pick"))
		{
			GridView grid = (GridView) find(dialog.getWindow().getDecorView(), GridView.class);
			int n = Integer.parseInt(arg);
			grid.performItemClick(grid.getAdapter().getView(n, null, grid), n, n);
		}
		else if (w[0].equals("slide"))
		{
			String[] a = arg.toLowerCase().split("\\s+");
			SeekBar seek = (SeekBar) page().findViewById(app.getResources().getIdentifier(a[0] + "_seek", "id", app.getPackageName()));
			SeekBar.OnSeekBarChangeListener listener = shadowOf(seek).getOnSeekBarChangeListener();
			listener.onStartTrackingTouch(seek);
			seek.setProgress(Integer.parseInt(a[1]));
			listener.onStopTrackingTouch(seek);
		}
		else if (w[0].equals("bar"))
			bar(arg);
		else if (w[0].equals("boot"))
			boot();
		else if (w[0].equals("launch"))
			launch();
		else
			throw new IllegalArgumentException("unknown command");
		system();
	}

	/** Turns the device off and on: the screen and the sidebar's windows go, then BOOT_COMPLETED comes. */
	void boot()
	{
		while (dialog() != null)
			dialog().dismiss();
		if (main != null)
			main.destroy();
		main = null;
		pager = null;
		barService = null;
		ShadowWindowManagerImpl.reset();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
	}

	/** A finger on the sidebar: a swipe from its edge, the arrow, a tap outside, a tap or a hold on an entry. */
	void bar(String arg)
	{
		View window = windows().get(0);
		GridView grid = grid();
		boolean left = ((WindowManager.LayoutParams) window.getLayoutParams()).gravity == android.view.Gravity.LEFT;
		int width = grid.getLayoutParams().width;
		if (arg.startsWith("tap ") || arg.startsWith("hold "))
		{
			String name = arg.substring(arg.indexOf(' ') + 1);
			for (int i = 0; i < grid.getAdapter().getCount(); i++)
				if (((App) grid.getAdapter().getItem(i)).getName().equals(name))
				{
					View cell = grid.getAdapter().getView(i, null, grid);
					if (arg.startsWith("tap "))
						cell.performClick();
					else
						cell.performLongClick();
				}
		}
		else if (arg.equals("outside"))
			touch(window, MotionEvent.ACTION_OUTSIDE, -1);
		else if (windows().size() > 1)
			windows().get(1).performClick();
		else
		{
			// A swipe in from the edge opens; one back from the bar's inner edge, let go short of the outer edge, closes.
			// A touch that lands on the grid goes to the grid, as on a device.
			int from = arg.equals("open") ? 0 : width, to = arg.equals("open") ? width : width / 4;
			touch(window, MotionEvent.ACTION_DOWN, left ? from : width - from);
			touch(window, MotionEvent.ACTION_MOVE, left ? (from + to) / 2 : width - (from + to) / 2);
			for (int i = 0; i < 4; i++)
				touch(window, MotionEvent.ACTION_MOVE, left ? to : width - to);
			touch(window, MotionEvent.ACTION_UP, left ? to : width - to);
		}
	}

	static void touch(View v, int action, float x)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, 10, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The sidebar's windows: the grid's first, then the arrow's if there is one. */
	List<View> windows()
	{
		List<View> out = new ArrayList<View>();
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews())
			if (!v.getClass().getName().contains("DecorView"))
				out.add(v);
		return out;
	}

	/** The sidebar's grid of entries, and whether it shows. */
	GridView grid()
	{
		return (GridView) ((ViewGroup) windows().get(0)).getChildAt(0);
	}

	boolean open()
	{
		return grid().getVisibility() == View.VISIBLE && grid().getX() == 0;
	}

	/** The main screen's options menu, as the system made it, and its item that shows TEXT. */
	Menu menu()
	{
		return shadowOf(main.get()).getOptionsMenu();
	}

	MenuItem menuItem(String text)
	{
		Menu menu = menu();
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().toString().equalsIgnoreCase(text))
				return menu.getItem(i);
		throw new IllegalArgumentException("no menu item " + text);
	}

	/** The topmost dialog that shows: the last one opened that is not closed yet. */
	Dialog dialog()
	{
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing())
				return shown.get(i);
		return null;
	}

	/** The page shown: the pager's child that sits where the pager scrolled to. */
	View page()
	{
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX() && !(pager.getChildAt(i) instanceof android.support.v4.view.PagerTitleStrip))
				return pager.getChildAt(i);
		throw new IllegalStateException("no page");
	}

	/** The row of the Apps or Tools page that shows NAME. */
	View row(String name)
	{
		ListView list = (ListView) page().findViewById(R.id.apps_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(name))
				return row;
		}
		throw new IllegalArgumentException("no row " + name);
	}

	static View find(View v, Object what)
	{
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (what instanceof Class ? ((Class<?>) what).isInstance(v)
				: v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase((String) what))
			return v;
		if (v instanceof ViewGroup && !(v instanceof AdapterView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				View found = find(((ViewGroup) v).getChildAt(i), what);
				if (found != null)
					return found;
			}
		return null;
	}

	/** What a person sees: the main screen's page, a dialog over it, and the sidebar. */
	String screen()
	{
		StringBuilder out = new StringBuilder("== Main screen:");
		if (main == null)
			out.append(" closed (launch opens it)\n");
		else
		{
			for (int i = 0; i < pager.getAdapter().getCount(); i++)
				out.append(i == pager.getCurrentItem() ? " [" + pager.getAdapter().getPageTitle(i) + "]" : " " + pager.getAdapter().getPageTitle(i));
			Menu menu = menu();
			for (int i = 0; menu != null && i < menu.size(); i++)
				out.append(i == 0 ? "   menu: " : ", ").append(menu.getItem(i).getTitle());
			out.append("\n");
			describe(page(), out, "   ");
		}
		Dialog dialog = dialog();
		if (dialog != null)
		{
			out.append("== Dialog\n");
			describe(dialog.getWindow().getDecorView(), out, "   ");
		}
		List<View> windows = windows();
		if (windows.isEmpty())
			return out.append("== Sidebar: not running").toString();
		ViewGroup window = (ViewGroup) windows.get(0);
		GridView grid = grid();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
		out.append("== Sidebar: ").append(params.gravity == android.view.Gravity.LEFT ? "left" : "right")
				.append(open() ? ", open" : ", closed")
				.append(", window ").append(params.width).append("px wide, entries ")
				.append(grid.getLayoutParams().width).append("px, alpha ").append(grid.getAlpha()).append("\n");
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
		{
			ImageView icon = (ImageView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.icon);
			out.append("   ").append(((App) grid.getAdapter().getItem(i)).getName()).append(": ").append(picture(icon)).append("\n");
		}
		if (windows.size() > 1)
			out.append("   arrow window at x=").append(((WindowManager.LayoutParams) windows.get(1).getLayoutParams()).x).append(", tinted ")
					.append(hex(((PorterDuffColorFilter) ((ImageView) windows.get(1)).getColorFilter()).getColor())).append("\n");
		return out.toString();
	}

	static void describe(View v, StringBuilder out, String indent)
	{
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof ListView)
		{
			ListView list = (ListView) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++)
			{
				StringBuilder row = new StringBuilder();
				describe(list.getAdapter().getView(i, null, list), row, "");
				out.append(indent).append(row.toString().replace("\n", "  ").trim()).append("\n");
			}
		}
		else if (v instanceof ViewGroup && !(v instanceof GridView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				describe(((ViewGroup) v).getChildAt(i), out, indent);
		else if (v instanceof CompoundButton)
			out.append(indent).append(((CompoundButton) v).isChecked() ? "[x] " : "[ ] ").append(((TextView) v).getText()).append("\n");
		else if (v instanceof android.widget.Button)
			out.append(indent).append("<").append(((TextView) v).getText()).append(">\n");
		else if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append(indent).append(((TextView) v).getText()).append("\n");
		else if (v instanceof ImageView && v.getId() != R.id.icon)
			out.append(indent).append(picture((ImageView) v)).append("\n");
		else if (v instanceof GridView)
			out.append(indent).append(((GridView) v).getAdapter().getCount()).append(" to pick from\n");
		else if (v instanceof SeekBar)
			out.append(indent).append("slider at ").append(((SeekBar) v).getProgress()).append(" of ").append(((SeekBar) v).getMax()).append("\n");
	}

	/** Names what an image shows: a drawable of the app, an app's own icon, a colour. */
	static String picture(ImageView v)
	{
		Drawable d = v.getDrawable();
		String out;
		if (d == null)
			out = "no picture";
		else if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null)
			out = bitmapName(((BitmapDrawable) d).getBitmap());
		else
			out = "picture " + d.getClass().getSimpleName();
		if (v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getColor() != 0)
			out += " on " + hex(((ColorDrawable) v.getBackground()).getColor());
		if (v.getBackground() instanceof GradientDrawable)
			out = "colour swatch " + hex(((GradientDrawable) v.getBackground()).getColor().getDefaultColor());
		return out;
	}

	/** Names a picture by its centre pixel: each of the app's drawables is one colour of its own. */
	static String bitmapName(Bitmap b)
	{
		int pixel = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		Application app = RuntimeEnvironment.getApplication();
		for (java.lang.reflect.Field f : R.drawable.class.getFields())
		{
			Bitmap own = BitmapFactory.decodeResource(app.getResources(), app.getResources().getIdentifier(f.getName(), "drawable", app.getPackageName()));
			if (own != null && own.getPixel(own.getWidth() / 2, own.getHeight() / 2) == pixel)
				return "picture " + f.getName();
		}
		return "picture of colour " + hex(pixel);
	}

	static String hex(int color)
	{
		return String.format("#%08X", color);
	}
}
