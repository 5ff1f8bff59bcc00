package infamous.apps.wp10sidebar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The main screen: the Apps, Tools, Actions and Preferences pages, swiped through under their
 * titles, and a menu that offers the survey. Starting it starts the sidebar, and the first run
 * shows the instructions.
 */
public class MainActivity extends FragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		final int[] titles = { R.string.apps, R.string.tools, R.string.actions, R.string.preferences };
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
				else if (position == 2)
					return new ActionsFragment();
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(R.string.survey_title);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		PreferencesBase.showSurvey(this);
		return true;
	}
}
