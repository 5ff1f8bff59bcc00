/*
 * Static helpers that read and write the sidebar's settings in the private SharedPreferences file
 * "myPreference", derive pixel sizes and seek bar limits from the display metrics, and show the
 * info, accessibility and survey dialogs. Each getter returns a default when its key is absent.
 * Each saver for a sidebar setting commits the value and then calls startIntent, so the bar
 * service is started with a "preference" extra after every change. The info and full-version flags
 * are saved without that service start. PreferenceFragment seeds its controls from these getters
 * and calls the savers from its listeners.
 */
package infamous.apps.wp10sidebar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pollfish.main.PollFish;

public class PreferencesBase {

	/**
	 * Return width of sidebar when opened or use it in swipe mode
	 */
	public static int getWidth(Context context){
				
		// This is the same stored pixel width the size seek bar writes, 40 dp by default.
		int width = getProgressSizeSeekBar(context);
		
		return width;
	}
	
	/**
	 * Return height of sidebar
	 */
	public static int getHeight(Context context){
		
		// WRAP_CONTENT is the layout constant -2, not a pixel height, so callers must treat it as
		// a layout flag.
		int height = LayoutParams.WRAP_CONTENT;
		
		return height;
	}
	
	/**
	 * Return half of the screen height without the status bar
	 */
	public static int getClosedHeight(Context context){
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		
		int result = 0;
		// The status bar height is looked up by name among the platform dimensions. An id of 0
		// means it was not found, so result stays 0 and the full height is halved. For example,
		// 1920 px tall with a 72 px bar gives (1920 - 72) / 2 = 924.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
		    result = context.getResources().getDimensionPixelSize(resourceId);
		}
		
		return (metrics.heightPixels - result) / 2;
	}
	
	public static int getClosedWidth(Context context){
		
		// 12 dp in pixels, truncated, which is 36 at density 3. PreferenceFragment subtracts it
		// from the size range so the saved width never drops below it.
		int closedWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
		
		return closedWidth;
	}
	
	public static boolean getMode(Context context){
		
		SharedPreferences settings = context.getSharedPreferences(
	    	      "myPreference", Context.MODE_PRIVATE);
		
		// The result is true when "mode" is "finger" or missing. Any other string, such as
		// "arrow", gives false.
		boolean result = settings.getString("mode", "finger").equals("finger");
		
		return result;
	}
	
	public static void saveMode(Context context, String result){
		
		SharedPreferences settings = context.getSharedPreferences(
	    	      "myPreference", Context.MODE_PRIVATE);
		
		// commit writes synchronously, so the value is already stored when startIntent starts the
		// service.
		settings.edit().putString("mode", result).commit();
		
		startIntent(context);
	}
	
	public static int getColor(Context context){
		
		SharedPreferences settings = context.getSharedPreferences(
	    	      "myPreference", Context.MODE_PRIVATE);
		
		// Black is the default when no color has been saved.
		int result = settings.getInt("color", Color.BLACK);
		
		return result;
	}
	
	public static void saveColor(Context context, int result){
		
		SharedPreferences settings = context.getSharedPreferences(
	    	      "myPreference", Context.MODE_PRIVATE);
		
		settings.edit().putInt("color", result).commit();
		
		startIntent(context);
	}
	
	/**
	 * Return width of arrow for finger
	 */
	public static int getArrowWidth(Context context){
		
		// A fixed 18 dp that depends on no stored setting.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
		
		return width;
	}
	
	/**
	 * The gravity to apply with the view to which this layout parameters are associated 
	 */
	public static int getGravity(Context context){
		
		SharedPreferences settings = context.getSharedPreferences(
	    	      "myPreference", Context.MODE_PRIVATE);
		
		String gravityString = settings.getString("gravity", "left");
		// NO_GRAVITY remains for any string other than "left" or "right".
		int gravity = Gravity.NO_GRAVITY;
		if (gravityString.equals("left")) 
			gravity = Gravity.LEFT;
		else if (gravityString.equals("right"))
			gravity = Gravity.RIGHT;
		
		return gravity;
	}
	
	public static void saveGravity(Context context, String result){
		
		SharedPreferences settings = context.getSharedPreferences(
	    	      "myPreference", Context.MODE_PRIVATE);
		
		settings.edit().putString("gravity", result).commit();
		
		startIntent(context);
	}
	
	public static int getMaxSizeSeekBar(Context context){
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// A third of the shorter screen side, so the limit is the same in portrait and landscape;
		// 1080x1920 gives 360.
		int max = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels/3 : metrics.heightPixels/3;
		
		return max;
	}
	
	public static int getProgressSizeSeekBar(Context context){
		
		SharedPreferences settings = context.getSharedPreferences(
	    	      "myPreference", Context.MODE_PRIVATE);
		
		// The default is 40 dp in pixels, or 120 at density 3. A saved value already includes the
		// closed width because the fragment adds it before saving.
		int result = settings.getInt("width", (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics()));
		
		return result;
	}
	
	public static void saveProgressSizeSeekBar(Context context, int result){
		
		SharedPreferences settings = context.getSharedPreferences(
	    	      "myPreference", Context.MODE_PRIVATE);
		
		settings.edit().putInt("width", result).commit();
		
		startIntent(context);
	}
	
	public static int getMaxPaddingSeekBar(Context context){
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// An eighteenth of the shorter side, for example 60 for a 1080 px wide screen.
		int max = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels/18 : metrics.heightPixels/18;
		
		return max;
	}
	
	public static int getProgressPaddingSeekBar(Context context){
		
		SharedPreferences settings = context.getSharedPreferences(
	    	      "myPreference", Context.MODE_PRIVATE);
		
		// 0 dp converts to 0 px, so the default padding is zero at any density.
		int result = settings.getInt("padding", (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, context.getResources().getDisplayMetrics()));
		
		return result;
	}
	
	public static void saveProgressPaddingSeekBar(Context context, int result){
		
		SharedPreferences settings = context.getSharedPreferences(
	    	      "myPreference", Context.MODE_PRIVATE);
		
		settings.edit().putInt("padding", result).commit();
		
		startIntent(context);
	}
	
	public static int getMaxSpaceSeekBar(Context context){
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Half the shorter side, for example 540 for a 1080 px wide screen.
		int max = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels/2 : metrics.heightPixels/2;
		
		return max;
	}
	
	public static int getProgressSpaceSeekBar(Context context){
		
		SharedPreferences settings = context.getSharedPreferences(
	    	      "myPreference", Context.MODE_PRIVATE);
		
		int result = settings.getInt("space", (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, context.getResources().getDisplayMetrics()));
		
		return result;
	}
	
	public static void saveProgressSpaceSeekBar(Context context, int result){
		
		SharedPreferences settings = context.getSharedPreferences(
	    	      "myPreference", Context.MODE_PRIVATE);
		
		settings.edit().putInt("space", result).commit();
		
		startIntent(context);
	}
	
	public static float getProgressTransparencySeekBar(Context context){
		
		SharedPreferences settings = context.getSharedPreferences(
	    	      "myPreference", Context.MODE_PRIVATE);
		
		// The default is 1. The fragment stores (100 - progress) / 100, so saved values lie
		// between 0 and 1, and 1 corresponds to the bar at 0.
		float result = settings.getFloat("transparency", 1);
		
		return result;
	}
	
	public static void saveProgressTransparencySeekBar(Context context, float result){
		
		SharedPreferences settings = context.getSharedPreferences(
	    	      "myPreference", Context.MODE_PRIVATE);
		
		settings.edit().putFloat("transparency", result).commit();
		
		startIntent(context);
	}
	
	public static boolean getHideOutside(Context context){
		
		SharedPreferences settings = context.getSharedPreferences(
	    	      "myPreference", Context.MODE_PRIVATE);
		
		// Both hide flags default to false when unset.
		boolean result = settings.getBoolean("hideOutside", false);
		
		return result;
	}
	
	public static void saveHideOutside(Context context, boolean result){
		
		SharedPreferences settings = context.getSharedPreferences(
	    	      "myPreference", Context.MODE_PRIVATE);
		
		settings.edit().putBoolean("hideOutside", result).commit();
		
		startIntent(context);
	}
	
	public static boolean getHideAfter(Context context){
		
		SharedPreferences settings = context.getSharedPreferences(
	    	      "myPreference", Context.MODE_PRIVATE);
		
		boolean result = settings.getBoolean("hideAfter", false);
		
		return result;
	}
	
	public static void saveHideAfter(Context context, boolean result){
		
		SharedPreferences settings = context.getSharedPreferences(
	    	      "myPreference", Context.MODE_PRIVATE);
		
		settings.edit().putBoolean("hideAfter", result).commit();
		
		startIntent(context);
	}
	
	/**
	 * start new intent, for update service
	 */
	public static void startIntent(Context context){
		
		// An explicit intent to BarService carrying the "preference" extra. If the service is
		// already running, startService delivers the intent to it again rather than creating a
		// second instance.
		Intent service = new Intent(context, BarService.class);
		service.putExtra("infamous.apps.wp10sidebar.info", "preference");
		context.startService(service);
	}
	
	/**
	 * show dialog for information
	 */
	public static void showInfo(final Context context){
		
		// Builds the instruction dialog from the info layout with two radio buttons that switch
		// the text and picture. Each button's handler unchecks the other itself. The dialog opens
		// with dc checked and R.string.infodc shown.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.instruction));
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View alertDialog = inflater.inflate(R.layout.info, null);
		final TextView text = (TextView) alertDialog.findViewById(R.id.text);
		final ImageView image = (ImageView) alertDialog.findViewById(R.id.image);
		final RadioButton dc = (RadioButton) alertDialog.findViewById(R.id.dc);
		final RadioButton a = (RadioButton) alertDialog.findViewById(R.id.a);
		
		dc.setChecked(true);
		text.setText(context.getString(R.string.infodc));
        image.setImageDrawable(context.getResources().getDrawable(R.drawable.white_arrow));
        // This call replaces the drawable set on the line above, so the double_click image is what
        // appears first.
        image.setImageResource(R.drawable.double_click);
		
		dc.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				a.setChecked(false);
				text.setText(context.getString(R.string.infodc));
		        image.setImageDrawable(context.getResources().getDrawable(R.drawable.double_click));
			}
		});
		a.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				dc.setChecked(false);
				text.setText(context.getString(R.string.infoa));
		        image.setImageDrawable(context.getResources().getDrawable(R.drawable.finger_arrow));
			}
		});
		
		// The Ok handler is empty, and AlertDialog dismisses on any button press. Because of
		// setCanceledOnTouchOutside(false), taps outside the dialog do not close it.
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	               
	           }
	       });
		
        builder.setView(alertDialog);
        
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
	}
	
	/**
	 * Unlike the setting savers, this does not start the service.
	 */
	public static void saveInfo(Context context, boolean result) {
		
		SharedPreferences settings = context.getSharedPreferences(
	    	      "myPreference", Context.MODE_PRIVATE);
		
		settings.edit().putBoolean("info", result).commit();
	}
	
	public static boolean getInfo(Context context){
		
		SharedPreferences settings = context.getSharedPreferences(
	    	      "myPreference", Context.MODE_PRIVATE);
		
		// Returns false until saveInfo stores true.
		boolean result = settings.getBoolean("info", false);
		
		return result;
	}
	
	/**
	 * The go listener is attached after show. dialog is final so the listener can cancel it after
	 * opening the system accessibility settings.
	 */
	public static void showAccessibilityInfo(final Context context){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.read_it));
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View alertDialog = inflater.inflate(R.layout.info_accessibility, null);
		TextView goText = (TextView) alertDialog.findViewById(R.id.go_text);
		Button go = (Button) alertDialog.findViewById(R.id.go);
		
		builder.setView(alertDialog);
		
		final Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		go.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent( android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS );
				context.startActivity( intent );
				
				dialog.cancel();
			}
		});
	}
	
	/**
	 * The No button only dismisses the dialog; Ok dismisses it and calls PollFish.show().
	 */
	public static void showSurvey(final Context context){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.survey_title));
		builder.setMessage(context.getString(R.string.survey_message));
		builder.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				PollFish.show();
			}
		});
		
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	public static boolean getFullVersion(Context context){
		
		// Mode 0 is the value of MODE_PRIVATE, so this reads the same file as the other methods.
		SharedPreferences settings = context.getSharedPreferences(
	    	      "myPreference", 0);
		
		boolean result = settings.getBoolean("fullVersion", false);
		
		return result;
	}
	
	public static void saveFullVersion(Context context){
		
		SharedPreferences settings = context.getSharedPreferences(
	    	      "myPreference", 0);
		
		// This only ever stores true, and nothing here clears the flag.
		settings.edit().putBoolean("fullVersion", true).commit();
	}
}
