/*
 * Builds the sidebar settings screen. It inflates the preferences layout, seeds every control from
 * a PreferencesBase getter, and wires each control to write its new value back through the
 * matching PreferencesBase save method. onCreateView drives setup and calls the size, padding,
 * space and transparency helpers to configure the seek bars. The gravity pair and the swipe/arrow
 * pair are kept mutually exclusive by click listeners that check the tapped box and uncheck its
 * partner. Seek bars save only when a drag ends, while their labels update on every progress
 * change.
 */
package infamous.apps.wp10sidebar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import infamous.apps.wp10sidebar.ColorPickerDialog.OnColorSelectedListener;

public class PreferenceFragment extends Fragment implements OnClickListener {

	private Context context;
	private Resources res;
	private CheckBox swipe;
	private CheckBox arrow;
	private TextView arrowText;
	private ImageView arrowColor;
	private TextView size;
	private TextView padding;
	private TextView space;
	private TextView transparency;
	private SeekBar sizeSeek;
	private SeekBar paddingSeek;
	private SeekBar spaceSeek;
	private SeekBar transparencySeek;
	private CheckBox hideOutside;
	private CheckBox hideAfter;
	private CheckBox left;
	private CheckBox right;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		
		// context and res are assigned first because the helpers called below and every listener
		// read them.
		context = getActivity();
		res = context.getResources();
		
		View view = inflater.inflate(R.layout.preferences, null);
		
		left = (CheckBox) view.findViewById(R.id.gravity_left);
		right = (CheckBox) view.findViewById(R.id.gravity_right);
		
		left.setOnClickListener(gravityListener);
		right.setOnClickListener(gravityListener);
		
		// Any stored gravity other than LEFT shows the right box checked, including the NO_GRAVITY
		// that getGravity returns for an unknown string.
		if (PreferencesBase.getGravity(context) == Gravity.LEFT)
			left.setChecked(true);
		else
			right.setChecked(true);
		
	
		swipe = (CheckBox) view.findViewById(R.id.swipe);
		arrow = (CheckBox) view.findViewById(R.id.arrow);
		
		swipe.setOnClickListener(this);
		arrow.setOnClickListener(this);
		
		arrowText = (TextView) view.findViewById(R.id.arrowText);
		arrowColor = (ImageView) view.findViewById(R.id.arrowColor);
		
		// Swipe mode hides the arrow color label and swatch, and arrow mode shows them, matching
		// what onClick does on later taps.
		if (PreferencesBase.getMode(context)){
			swipe.setChecked(true);
			arrow.setChecked(false);
			arrowText.setVisibility(View.GONE);
			arrowColor.setVisibility(View.GONE);
		}
		else{
			swipe.setChecked(false);
			arrow.setChecked(true);
			arrowText.setVisibility(View.VISIBLE);
			arrowColor.setVisibility(View.VISIBLE);
		}

		// The swatch shows the stored color, which is black when none has been saved, framed by
		// the border from adjustBackground.
		arrowColor.setBackgroundDrawable(adjustBackground(PreferencesBase.getColor(context)));
		
		arrowColor.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// When a color is chosen, it is saved first and the swatch is then redrawn with
				// it.
				ColorPickerDialog colorPickerDialog = new ColorPickerDialog(context, Color.WHITE, new OnColorSelectedListener() {
					
					@Override
					public void onColorSelected(int color) {
						
						PreferencesBase.saveColor(context, color);
						arrowColor.setBackgroundDrawable(adjustBackground(color));
					}
					
				});
				
				colorPickerDialog.show();
			} 
							
		});
		
		// Each helper looks up its label and seek bar in this inflated view, so it must receive
		// this view and not the activity's.
		size(view);
		
		padding(view);
		
		space(view);
		
		transparency(view);
		
		hideOutside = (CheckBox) view.findViewById(R.id.hideOutside);
		hideAfter = (CheckBox) view.findViewById(R.id.hideAfter);
		
		// Saved states are applied before the listeners are attached, so loading them does not
		// fire a save and a service start.
		hideOutside.setChecked(PreferencesBase.getHideOutside(context));
		hideAfter.setChecked(PreferencesBase.getHideAfter(context));
		
		hideOutside.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferencesBase.saveHideOutside(context, isChecked);
			}
		});
		
		hideAfter.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferencesBase.saveHideAfter(context, isChecked);
			}
		});
		
		return view;
	}

	/**
	 * The size range is offset by the closed width so the bar cannot go below it. For example, at
	 * 1080x1920 and density 3 the max is 360 px and the closed width is 36 px, so the bar max is
	 * 324; the default of 40 dp (120 px) gives progress 84, and releasing at 84 saves 84 + 36 =
	 * 120.
	 */
	public void size(View view){
		
		size = (TextView) view.findViewById(R.id.size);
		sizeSeek = (SeekBar) view.findViewById(R.id.size_seek);
		
		// append adds the value to the layout's own label text once; later the listener rebuilds
		// the whole text from R.string.size.
		size.append(" -> " + PreferencesBase.getProgressSizeSeekBar(context) + "px");
		
		// the seek bar progress is the width without the closed width
		sizeSeek.setMax(PreferencesBase.getMaxSizeSeekBar(context) - PreferencesBase.getClosedWidth(context));
		// setMax runs before setProgress because SeekBar clamps progress to its current max.
		sizeSeek.setProgress(PreferencesBase.getProgressSizeSeekBar(context) - PreferencesBase.getClosedWidth(context));
		
		sizeSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				// The value is saved only on release, with the closed width added back. Each save
				// starts the bar service, so a drag sends one update rather than one per step.
				PreferencesBase.saveProgressSizeSeekBar(context, seekBar.getProgress() + PreferencesBase.getClosedWidth(context));
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				
				int value = progress + PreferencesBase.getClosedWidth(context);
				size.setText(res.getString(R.string.size) + " -> " + value + "px");				
			}
		});
	}

	
	/**
	 * The stored value is the seek bar progress in pixels, with no offset unlike size. The range
	 * runs from 0 to a eighteenth of the shorter screen side.
	 */
	public void padding(View view){
		
		padding = (TextView) view.findViewById(R.id.padding);
		paddingSeek = (SeekBar) view.findViewById(R.id.padding_seek);
		
		padding.append(" -> " + PreferencesBase.getProgressPaddingSeekBar(context) + "px");
		paddingSeek.setMax(PreferencesBase.getMaxPaddingSeekBar(context));
		paddingSeek.setProgress(PreferencesBase.getProgressPaddingSeekBar(context));
		
		paddingSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				PreferencesBase.saveProgressPaddingSeekBar(context, seekBar.getProgress());
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				
				padding.setText(res.getString(R.string.padding) + " -> " + progress + "px");				
			}
		});
	}
	
	/**
	 * Same scheme as padding, with a max of half the shorter screen side.
	 */
	public void space(View view){
		
		space = (TextView) view.findViewById(R.id.space);
		spaceSeek = (SeekBar) view.findViewById(R.id.space_seek);
		
		space.append(" -> " + PreferencesBase.getProgressSpaceSeekBar(context) + " px");
		spaceSeek.setMax(PreferencesBase.getMaxSpaceSeekBar(context));
		spaceSeek.setProgress(PreferencesBase.getProgressSpaceSeekBar(context));
		
		spaceSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				PreferencesBase.saveProgressSpaceSeekBar(context, seekBar.getProgress());
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				

			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				
				space.setText(res.getString(R.string.space) + " -> " + progress + "px");				
			}
		});
	}
	
	/**
	 * The stored float is the inverse of the bar, which shows (1 - stored) * 100 percent. The
	 * default of 1 shows 0%, and releasing at 25 saves (100 - 25) / 100 = 0.75, which reads back
	 * as 25.
	 */
	public void transparency(View view){
		
		transparency = (TextView) view.findViewById(R.id.transparency);
		transparencySeek = (SeekBar) view.findViewById(R.id.transparency_seek);
		
		transparency.append(" -> " + (int)((1 - PreferencesBase.getProgressTransparencySeekBar(context))*100) + "%");
		transparencySeek.setMax(100);
		transparencySeek.setProgress((int)((1 - PreferencesBase.getProgressTransparencySeekBar(context))*100));
		
		transparencySeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				PreferencesBase.saveProgressTransparencySeekBar(context, (100 - seekBar.getProgress())/(100f));
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				

			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				
				transparency.setText(res.getString(R.string.transparency) + " -> " + progress + "%");				
			}
		});
	}

	/**
	 * A CheckBox toggles itself before its click listener runs, so the tapped box is explicitly
	 * checked again. Without this, tapping the side that is already checked would leave neither
	 * box checked. The other box is unchecked and the tapped side is saved as "left" or "right".
	 */
	private OnClickListener gravityListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// id stays 0 for any other view, which unchecks both boxes and saves nothing.
			int id = 0;
			
			switch(v.getId()){
			case R.id.gravity_left:
				id = R.id.gravity_left;
				break;
			case R.id.gravity_right:
				id = R.id.gravity_right;
				break;
			}

			if (id != R.id.gravity_left)
				left.setChecked(false);
			else {
				PreferencesBase.saveGravity(context, "left");
				left.setChecked(true);
			}
			if (id != R.id.gravity_right)
				right.setChecked(false);
			else {
				PreferencesBase.saveGravity(context, "right");
				right.setChecked(true);
			}
					
		}
	};
	
	/**
	 * Follows the same pattern for the mode pair: the tapped box is checked again, its partner is
	 * unchecked, the mode is saved as "finger" or "arrow", and the arrow color controls are shown
	 * only in arrow mode.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.swipe:
			
			swipe.setChecked(true);
			arrow.setChecked(false);
			PreferencesBase.saveMode(context, "finger");
			arrowText.setVisibility(View.GONE);
			arrowColor.setVisibility(View.GONE);
			
			break;
		case R.id.arrow:
			
			swipe.setChecked(false);
			arrow.setChecked(true);
			PreferencesBase.saveMode(context, "arrow");
			arrowText.setVisibility(View.VISIBLE);
			arrowColor.setVisibility(View.VISIBLE);
			
			break;
		}		
	}
	
	/**
	 * Builds the swatch background as a rectangle filled with the given color and a 1 dp border in
	 * a fixed color. The border width is converted to pixels, for example 3 px at density 3.
	 */
	private GradientDrawable adjustBackground(int color) {
		
		GradientDrawable back = new GradientDrawable();
		back.setShape(GradientDrawable.RECTANGLE);
		back.setColor(color);
		back.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, res.getDisplayMetrics()), Color.parseColor("#1DADE2"));
		
		return back;
	}
}
