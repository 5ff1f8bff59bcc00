/*
 * Builds its whole view in code: a vertical layout holding a preview strip and a five-column grid
 * whose adapter draws each palette string as a square. Grid positions index Colors.Colors
 * directly, so drawing and picking stay in step.
 */
package infamous.apps.wp10sidebar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

/**
 * Shows the color it is opened with above the palette of Colors.Colors. A tap on a palette color
 * hands it to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog
{
	public interface OnColorSelectedListener
	{
		void onColorSelected(int color);
	}

	public ColorPickerDialog(Context context, int color, final OnColorSelectedListener listener)
	{
		super(context);
		setTitle(R.string.arrowText);
		// 48 dp in pixels for this display, e.g. 96 px at density 2; it sizes the preview strip's
		// height and each swatch.
		final int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		View current = new View(context);
		current.setBackgroundColor(color);
		layout.addView(current, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, px));
		GridView colors = new GridView(context);
		colors.setNumColumns(5);
		// Layout id 0 is never inflated, because getView returns a new View each call; ten colors
		// in five columns make two rows.
		colors.setAdapter(new ArrayAdapter<String>(context, 0, Colors.Colors)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View v = new View(getContext());
				v.setLayoutParams(new AbsListView.LayoutParams(px, px));
				v.setBackgroundColor(Color.parseColor(getItem(position)));
				return v;
			}
		});
		colors.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index, long id)
			{
				// The listener gets the color before dismiss closes the dialog.
				listener.onColorSelected(Color.parseColor(Colors.Colors[index]));
				dismiss();
			}
		});
		layout.addView(colors);
		setContentView(layout);
	}
}
