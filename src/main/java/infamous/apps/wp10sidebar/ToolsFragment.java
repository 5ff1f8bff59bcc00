/*
 * Lists settings shortcuts ("tools") that can be pinned to the sidebar, reusing the apps_fragment
 * layouts. The adapter builds an App with category "tool" only for keys that
 * ToolsManager.isInPhone accepts. Each row shows the icon named after the key, a label and a
 * checkbox that shows whether SQLiteBase holds the key. Toggling a box calls addApp and then
 * restarts BarService with the "adapter" extra.
 */
package infamous.apps.wp10sidebar;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ToolsFragment extends Fragment
{

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.apps_fragment, null);
		ListView listView = (ListView) view.findViewById(R.id.apps_listview);
		listView.setAdapter(new ToolsListAdapter(getActivity()));
		return view;
	}

	class ToolsListAdapter extends BaseAdapter
	{
		/**
		 * Filled once in the constructor, in toolsTable order, minus the keys the device cannot
		 * use.
		 */
		private ArrayList<App>	tools	= new ArrayList<App>();
		private String[] toolsTable;
		private Context			c;
		private Resources		res;
		private SQLiteBase		sql;
		private LayoutInflater	inflater;

		public ToolsListAdapter(Context context)
		{
			c = context;
			res = c.getResources();
			sql = new SQLiteBase(c);
			// Each key serves as the independent name, the background name and the icon drawable
			// name. The keys match the strings ToolsManager compares against.
			toolsTable = new String[] { "phone", "data", "wifi", "bluetooth", "gps", "manage", "sound", "screen", "memory", "keyboard",
					"security", "info", "sync" };
			if (ToolsManager.isInPhone(c, toolsTable[0]))
				tools.add(new App("tool", toolsTable[0], res.getString(R.string.phone), toolsTable[0], 0));
			if (ToolsManager.isInPhone(c, toolsTable[1]))
				tools.add(new App("tool", toolsTable[1], res.getString(R.string.data), toolsTable[1], 0));
			if (ToolsManager.isInPhone(c, toolsTable[2]))
				tools.add(new App("tool", toolsTable[2], res.getString(R.string.wifi), toolsTable[2], 0));
			if (ToolsManager.isInPhone(c, toolsTable[3]))
				tools.add(new App("tool", toolsTable[3], res.getString(R.string.bluetooth), toolsTable[3], 0));
			if (ToolsManager.isInPhone(c, toolsTable[4]))
				tools.add(new App("tool", toolsTable[4], res.getString(R.string.gps), toolsTable[4], 0));
			if (ToolsManager.isInPhone(c, toolsTable[5]))
				tools.add(new App("tool", toolsTable[5], res.getString(R.string.manage), toolsTable[5], 0));
			if (ToolsManager.isInPhone(c, toolsTable[6]))
				tools.add(new App("tool", toolsTable[6], res.getString(R.string.sound), toolsTable[6], 0));
			if (ToolsManager.isInPhone(c, toolsTable[7]))
				tools.add(new App("tool", toolsTable[7], res.getString(R.string.screen), toolsTable[7], 0));
			if (ToolsManager.isInPhone(c, toolsTable[8]))
				tools.add(new App("tool", toolsTable[8], res.getString(R.string.memory), toolsTable[8], 0));
			if (ToolsManager.isInPhone(c, toolsTable[9]))
				tools.add(new App("tool", toolsTable[9], res.getString(R.string.keyboard), toolsTable[9], 0));
			if (ToolsManager.isInPhone(c, toolsTable[10]))
				tools.add(new App("tool", toolsTable[10], res.getString(R.string.security), toolsTable[10], 0));
			if (ToolsManager.isInPhone(c, toolsTable[11]))
				tools.add(new App("tool", toolsTable[11], res.getString(R.string.device_info), toolsTable[11], 0));
			if (ToolsManager.isInPhone(c, toolsTable[12]))
				tools.add(new App("tool", toolsTable[12], res.getString(R.string.sync), toolsTable[12], 0));
		}

		@Override
		public int getCount()
		{
			return tools.size();
		}

		@Override
		public App getItem(int position)
		{
			return tools.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final App app = tools.get(position);
			inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call and convertView is ignored, so no stale listener
			// is carried over from a recycled row.
			View row = inflater.inflate(R.layout.apps_fragment_child, null);
			ImageView icon = (ImageView) row.findViewById(R.id.icon);
			icon.setImageDrawable(chooseIcon(app.getIndependentName()));
			TextView name = (TextView) row.findViewById(R.id.name);
			name.setText(app.getName());
			ImageView background = (ImageView) row.findViewById(R.id.background);
			// Tools show no custom background image in this list.
			background.setVisibility(View.GONE);
			CheckBox isOn = (CheckBox) row.findViewById(R.id.is_on);
			// The checked state is set before the listener is attached, so restoring it does not
			// fire addApp.
			isOn.setChecked(sql.isExist(app));
			isOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					// addApp toggles the row, so one call covers both checking and unchecking.
					sql.addApp(app);
					startIntent();
				}
			});
			return row;
		}

		/**
		 * Sends the same "adapter" extra as SQLiteBase.startIntent so BarService reloads its
		 * entries.
		 */
		public void startIntent()
		{
			Intent i = new Intent(c, BarService.class);
			i.putExtra("infamous.apps.wp10sidebar.info", "adapter");
			c.startService(i);
		}

		/**
		 * Resolves the drawable named after a tool's key in this package.
		 */
		private Drawable chooseIcon(String key)
		{
			// Every key comes from toolsTable and needs a drawable of the same name; getIdentifier
			// yields 0 when none exists.
			return res.getDrawable(res.getIdentifier(key, "drawable", "infamous.apps.wp10sidebar"));
		}
	}
}
