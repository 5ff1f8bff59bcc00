package infamous.apps.wp10sidebar;

import android.content.Context;
import android.content.res.Resources;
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

/**
 * Lists the actions that ActionsManager performs, to be added to the sidebar, reusing the apps
 * list layouts.
 */
public class ActionsFragment extends Fragment
{

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.apps_fragment, null);
		ListView listView = (ListView) view.findViewById(R.id.apps_listview);
		listView.setAdapter(new ActionsListAdapter(getActivity()));
		return view;
	}

	class ActionsListAdapter extends BaseAdapter
	{
		private ArrayList<App>	actions	= new ArrayList<App>();
		private Context			c;
		private Resources		res;
		private SQLiteBase		sql;
		private LayoutInflater	inflater;

		public ActionsListAdapter(Context context)
		{
			c = context;
			res = c.getResources();
			sql = new SQLiteBase(c);
			// Keys must match the names ActionsManager performs and the drawable names.
			String[] actionsTable = { "back", "home", "recents", "notifications" };
			int[] labels = { R.string.back, R.string.home, R.string.recents, R.string.notifications };
			for (int n = 0; n < actionsTable.length; n++)
				actions.add(new App("action", actionsTable[n], res.getString(labels[n]), actionsTable[n], 0));
		}

		@Override
		public int getCount()
		{
			return actions.size();
		}

		@Override
		public App getItem(int position)
		{
			return actions.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final App app = actions.get(position);
			inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View row = inflater.inflate(R.layout.apps_fragment_child, null);
			ImageView icon = (ImageView) row.findViewById(R.id.icon);
			icon.setImageDrawable(res.getDrawable(res.getIdentifier(app.getIndependentName(), "drawable", c.getPackageName())));
			TextView name = (TextView) row.findViewById(R.id.name);
			name.setText(app.getName());
			// Actions keep their fixed icon, so the icon picker is hidden.
			row.findViewById(R.id.background).setVisibility(View.GONE);
			CheckBox isOn = (CheckBox) row.findViewById(R.id.is_on);
			// Set before the listener is attached, so showing the stored state never toggles it.
			isOn.setChecked(sql.isExist(app));
			isOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					// addApp toggles the row; BarService is then asked to reload. An action works
					// only once the accessibility service is on, so adding one tells how.
					sql.addApp(app);
					sql.startIntent();
					if (isChecked)
						PreferencesBase.showAccessibilityInfo(c);
				}
			});
			return row;
		}
	}
}
