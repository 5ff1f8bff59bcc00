/*
 * Keeps one SQLite table of sidebar entries, one row per independent name, each with category,
 * display name, a background drawable name and a color stored as text. addApp works as a toggle:
 * it inserts a row with a default background and a random color when the name is absent, and
 * deletes the row when it is present. getAllApps rebuilds App objects from every row.
 * changeBackground shows a dialog grid of Icons.Icons; its callbacks and IconsAdapter share the
 * background field, which holds the current choice until a button writes it back and restarts
 * BarService with the "adapter" extra.
 */
package infamous.apps.wp10sidebar;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Random;

public class SQLiteBase extends SQLiteOpenHelper
{
	public static final String	APPS_TABLE = "APPS_TABLE";
	public static final String	APPS_COLUMN_CATEGORY = "COLUMN_CATEGORY";
	public static final String	APPS_COLUMN_INDEPENDENT_NAME = "COLUMN_INDEPENDENT_NAME";
	public static final String	APPS_COLUMN_NAME = "COLUMN_NAME";
	public static final String	APPS_COLUMN_BACKGROUND = "COLUMN_BACKGROUND";
	public static final String	APPS_COLUMN_COLOR = "COLUMN_COLOR";
	public static final String	APPS_COLUMN_ID = "COLUMN_ID";
	public static final String	DATABASE_NAME = "WP10Sidebar.db";
	public static final int		DATABASE_VERSION = 1;
	/**
	 * The color column is TEXT, so an int color such as a negative ARGB value is stored as its
	 * decimal string and read back with Integer.valueOf.
	 */
	private String				appsTable = "CREATE TABLE " + APPS_TABLE + "(" +
											APPS_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
											APPS_COLUMN_CATEGORY + " TEXT," +
											APPS_COLUMN_INDEPENDENT_NAME + " TEXT," +
											APPS_COLUMN_NAME + " TEXT," +
											APPS_COLUMN_BACKGROUND + " TEXT," +
											APPS_COLUMN_COLOR + " TEXT)";
	private Context				c;
	private PackageManager		pm;
	/**
	 * Holds the icon picked in the open changeBackground dialog. It is seeded from the database,
	 * changed by grid clicks, read by IconsAdapter to highlight a cell, and written by the
	 * positive button.
	 */
	private String				background;

	public SQLiteBase(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		c = context;
		pm = c.getPackageManager();

	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(appsTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Dropping and recreating the table means every stored entry is lost when DATABASE_VERSION
		// rises.
		db.execSQL("DROP TABLE IF EXISTS " + APPS_TABLE);
		db.execSQL(appsTable);
	}

	/**
	 * Returns true when one or more rows carry the app's independent name, and false when there
	 * are none.
	 */
	public boolean isExist(App in)
	{
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(APPS_TABLE, null, APPS_COLUMN_INDEPENDENT_NAME + " = ?", new String[] { in.getIndependentName() }, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		if (count > 0)
			return true;
		else
			return false;
	}

	/**
	 * Acts as a toggle on the independent name: a missing row is inserted and an existing one is
	 * deleted. ToolsFragment calls it for both checking and unchecking a box, so the box state and
	 * the table stay in step only if they matched at the start.
	 */
	public void addApp(App in)
	{
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(APPS_TABLE, null, APPS_COLUMN_INDEPENDENT_NAME + " = ?", new String[] { in.getIndependentName() }, null, null, null);
		db = getWritableDatabase();
		if (cursor.getCount() == 0)
		{
			ContentValues values = new ContentValues();
			values.put(APPS_COLUMN_CATEGORY, in.getCategory());
			values.put(APPS_COLUMN_INDEPENDENT_NAME, in.getIndependentName());
			values.put(APPS_COLUMN_NAME, in.getName());
			// The row does not exist yet, so getBackground falls back to the name itself; for
			// "wifi" the stored background is "wifi".
			values.put(APPS_COLUMN_BACKGROUND, getBackground(in.getIndependentName()));
			// A fresh entry gets a random palette color, which getColor later reuses unchanged.
			values.put(APPS_COLUMN_COLOR, chooseColor());
			db.insert(APPS_TABLE, null, values);
		}
		else
		{
			// Deleting the row means a second call with the same app returns the table to its
			// earlier state.
			db.delete(APPS_TABLE, APPS_COLUMN_INDEPENDENT_NAME + " = ?", new String[] { in.getIndependentName() });
		}
		// The cursor is closed only after its count has been read, because the count decides
		// between insert and delete.
		cursor.close();
		db.close();
	}

	public ArrayList<App> getAllApps()
	{
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<App> array = new ArrayList<App>();
		String category, independentName, name, background;
		int color;
		Cursor cursor = db.query(APPS_TABLE, null, null, null, null, null, null);
		// On an empty table the loop is skipped and an empty list is returned.
		if (cursor.getCount() > 0)
		{
			while (cursor.moveToNext())
			{
				category = cursor.getString(cursor.getColumnIndex(APPS_COLUMN_CATEGORY));
				independentName = cursor.getString(cursor.getColumnIndex(APPS_COLUMN_INDEPENDENT_NAME));
				name = cursor.getString(cursor.getColumnIndex(APPS_COLUMN_NAME));
				background = cursor.getString(cursor.getColumnIndex(APPS_COLUMN_BACKGROUND));
				// Parses the stored decimal text back into the int color that chooseColor
				// produced.
				color = Integer.valueOf(cursor.getString(cursor.getColumnIndex(APPS_COLUMN_COLOR)));
				array.add(new App(category, independentName, name, background, color));
			}
		}
		cursor.close();
		db.close();
		return array;
	}

	/**
	 * Opens the writable database up front, and both button callbacks use it and then close it.
	 * The dialog only records the choice; nothing is written until a button is pressed.
	 */
	public void changeBackground(final App in, final AppsFragment.AppsListAdapter adapter)
	{
		final SQLiteDatabase db = getWritableDatabase();
		// Seeds the shared field with the stored background so the grid highlights the current
		// icon; an app without a row falls back to its own name.
		background = getBackground(in.getIndependentName());
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		LayoutInflater inflater = LayoutInflater.from(c);
		View iconsView = inflater.inflate(R.layout.icons, null);
		GridView icons = (GridView) iconsView.findViewById(R.id.icons);
		icons.setAdapter(new IconsAdapter());
		icons.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index, long id)
			{
				// The pick is applied to the App object at once, before either button is pressed.
				background = Icons.Icons[index];
				in.setBackground(background);
				// Only visible children are cleared. Cells scrolled out of view are repainted by
				// IconsAdapter.getView from the updated field.
				for (int i = 0; i < parent.getChildCount(); i++)
					parent.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
				v.setBackgroundColor(Color.BLACK);
			}
		});
		builder.setPositiveButton(R.string.choose, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				ContentValues values = new ContentValues();
				values.put(APPS_COLUMN_CATEGORY, in.getCategory());
				values.put(APPS_COLUMN_INDEPENDENT_NAME, in.getIndependentName());
				values.put(APPS_COLUMN_NAME, in.getName());
				values.put(APPS_COLUMN_BACKGROUND, background);
				// Rereads the stored color so changing the icon keeps the row's existing color; a
				// new random color appears only if the row is missing.
				values.put(APPS_COLUMN_COLOR, getColor(in.getIndependentName()));
				db.update(APPS_TABLE, values, APPS_COLUMN_INDEPENDENT_NAME + " = ?", new String[] { in.getIndependentName() });
				// The row is updated first, then BarService is told to reload, then the list
				// redraws.
				startIntent();
				adapter.notifyDataSetChanged();
				db.close();
			}
		});
		builder.setNegativeButton(R.string.defaultIcon, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				ContentValues values = new ContentValues();
				values.put(APPS_COLUMN_CATEGORY, in.getCategory());
				values.put(APPS_COLUMN_INDEPENDENT_NAME, in.getIndependentName());
				values.put(APPS_COLUMN_NAME, in.getName());
				// The default button resets the background to the independent name, the same
				// default addApp gives a new row.
				values.put(APPS_COLUMN_BACKGROUND, in.getIndependentName());
				values.put(APPS_COLUMN_COLOR, getColor(in.getIndependentName()));
				db.update(APPS_TABLE, values, APPS_COLUMN_INDEPENDENT_NAME + " = ?", new String[] { in.getIndependentName() });
				startIntent();
				adapter.notifyDataSetChanged();
				db.close();
			}
		});
		builder.setView(icons);
		builder.setTitle(R.string.icons);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Sends the "adapter" value in the info extra so BarService can tell this restart apart from
	 * the "autostart" one.
	 */
	public void startIntent()
	{
		Intent intent = new Intent(c, BarService.class);
		intent.putExtra("infamous.apps.wp10sidebar.info", "adapter");
		c.startService(intent);
	}

	/**
	 * Returns the background of the first row matching the name, or the name itself when there is
	 * no row. The count check guards the read because moveToFirst fails on an empty cursor.
	 */
	public String getBackground(String in)
	{
		String out;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(APPS_TABLE, null, APPS_COLUMN_INDEPENDENT_NAME + " = ?", new String[] { in }, null, null, null);
		cursor.moveToFirst();
		if (cursor.getCount() > 0)
			out = cursor.getString(cursor.getColumnIndex(APPS_COLUMN_BACKGROUND));
		else
			out = in;
		cursor.close();
		return out;
	}

	/**
	 * Returns the stored color, or a new random one when no row matches. That fallback is not
	 * saved.
	 */
	public int getColor(String in)
	{
		int out;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(APPS_TABLE, null, APPS_COLUMN_INDEPENDENT_NAME + " = ?", new String[] { in }, null, null, null);
		cursor.moveToFirst();
		if (cursor.getCount() > 0)
			out = Integer.valueOf(cursor.getString(cursor.getColumnIndex(APPS_COLUMN_COLOR)));
		else
			out = chooseColor();
		cursor.close();
		return out;
	}

	/**
	 * Picks one entry of Colors.Colors with equal chance and converts it with Color.parseColor. A
	 * new Random is created on each call.
	 */
	private int chooseColor()
	{
		Random r = new Random();
		int id = r.nextInt(Colors.Colors.length);
		int color = Color.parseColor(Colors.Colors[id]);
		return color;
	}

	/**
	 * Supplies one grid cell per Icons.Icons name. The item id is simply the position.
	 */
	private class IconsAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return Icons.Icons.length;
		}

		@Override
		public String getItem(int position)
		{
			return Icons.Icons[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v;
			ImageView imageView;
			// Each cell is 90dp square, converted to pixels. The padding px/18 works out to 5dp;
			// at density 2.0, px is 180 and the padding is 10.
			int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, c.getResources().getDisplayMetrics());
			// Looks up the drawable whose resource name equals the Icons entry, in this app's
			// package.
			Drawable d = c.getResources().getDrawable(c.getResources().getIdentifier(Icons.Icons[position], "drawable", c.getPackageName()));
			if (convertView == null)
			{
				imageView = new ImageView(c);
				v = imageView;
				imageView.setLayoutParams(new AbsListView.LayoutParams(px, px));
				imageView.setImageDrawable(d);
				imageView.setPadding(px / 18, px / 18, px / 18, px / 18);
				// The cell is highlighted only when its name equals the shared background field.
				if (background.equals(Icons.Icons[position]))
					imageView.setBackgroundColor(Color.BLACK);
				else
					imageView.setBackgroundColor(Color.TRANSPARENT);
			}
			else
			{
				// A recycled cell keeps the size and padding it was given when first created; only
				// its image and highlight are replaced.
				v = convertView;
				((ImageView) v).setImageDrawable(d);
				if (background.equals(Icons.Icons[position]))
					((ImageView) v).setBackgroundColor(Color.BLACK);
				else
					((ImageView) v).setBackgroundColor(Color.TRANSPARENT);
			}
			return v;
		}
	}
}
