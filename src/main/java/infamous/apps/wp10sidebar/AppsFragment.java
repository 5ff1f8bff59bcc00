package infamous.apps.wp10sidebar;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
 * Lists the installed apps that have a launcher entry, to be added to the sidebar and given an
 * icon.
 */
public class AppsFragment extends Fragment
{

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.apps_fragment, null);
		ListView listView = (ListView) view.findViewById(R.id.apps_listview);
		listView.setAdapter(new AppsListAdapter(getActivity()));
		return view;
	}

	class AppsListAdapter extends BaseAdapter
	{
		private ArrayList<App>	apps	= new ArrayList<App>();
		private Context			c;
		private PackageManager	pm;
		private SQLiteBase		sql;
		private LayoutInflater	inflater;

		public AppsListAdapter(Context context)
		{
			c = context;
			pm = c.getPackageManager();
			sql = new SQLiteBase(c);
			// Each app is keyed by its package name, which is also its default icon name.
			for (ApplicationInfo info : pm.getInstalledApplications(0))
				if (pm.getLaunchIntentForPackage(info.packageName) != null)
					apps.add(new App("app", info.packageName, pm.getApplicationLabel(info).toString(), info.packageName, 0));
		}

		@Override
		public int getCount()
		{
			return apps.size();
		}

		@Override
		public App getItem(int position)
		{
			return apps.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final App app = apps.get(position);
			inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View row = inflater.inflate(R.layout.apps_fragment_child, null);
			ImageView icon = (ImageView) row.findViewById(R.id.icon);
			TextView name = (TextView) row.findViewById(R.id.name);
			name.setText(app.getName());
			ImageView background = (ImageView) row.findViewById(R.id.background);
			CheckBox isOn = (CheckBox) row.findViewById(R.id.is_on);
			boolean exists = sql.isExist(app);
			// Shows the sidebar's icon: the app's own icon on its stored color, or the chosen
			// drawable.
			String back = sql.getBackground(app.getIndependentName());
			try
			{
				icon.setImageDrawable(pm.getApplicationIcon(app.getIndependentName()));
			}
			catch (PackageManager.NameNotFoundException e)
			{
			}
			if (back.equals(app.getIndependentName()))
			{
				background.setImageDrawable(icon.getDrawable());
				background.setBackgroundColor(exists ? sql.getColor(back) : Color.TRANSPARENT);
			}
			else
				background.setImageResource(c.getResources().getIdentifier(back, "drawable", c.getPackageName()));
			background.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					sql.changeBackground(app, AppsListAdapter.this);
				}
			});
			// Set before the listener is attached, so showing the stored state never toggles it.
			isOn.setChecked(exists);
			isOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					// addApp toggles the row; BarService is then asked to reload.
					sql.addApp(app);
					sql.startIntent();
					notifyDataSetChanged();
				}
			});
			return row;
		}
	}
}
