package com.pollfish.main;

import android.util.Log;

/**
 * Stand-in for the survey SDK, which no package registry here serves: it shows no survey and
 * only logs each request to show one.
 */
public class PollFish
{
	public static void show()
	{
		Log.i("PollFish", "survey requested");
	}
}
