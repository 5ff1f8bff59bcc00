package infamous.apps.wp10sidebar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * The main screen: the Apps, Tools and Preferences pages, swiped through under their titles.
 * Starting it starts the sidebar, and the first run shows the instructions.
 */
public class MainActivity extends FragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		final int[] titles = { R.string.apps, R.string.tools, R.string.preferences };
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager())
		{
			@Override
			public int getCount()
			{
				return titles.length;
			}

			@Override
			public Fragment getItem(int position)
			{
				if (position == 0)
					return new AppsFragment();
				else if (position == 1)
					return new ToolsFragment();
				return new PreferenceFragment();
			}

			@Override
			public CharSequence getPageTitle(int position)
			{
				return getString(titles[position]);
			}
		});
		// Creates the sidebar, or applies the settings again to the one that runs.
		PreferencesBase.startIntent(this);
		if (!PreferencesBase.getInfo(this))
		{
			PreferencesBase.showInfo(this);
			PreferencesBase.saveInfo(this, true);
		}
	}
}
