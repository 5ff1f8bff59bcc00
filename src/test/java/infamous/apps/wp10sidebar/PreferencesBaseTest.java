/*
 * Tests PreferencesBase: the default and stored settings, and how saving a setting starts the
 * sidebar service. It also checks the instructions dialog, whose two radio buttons swap its text
 * and picture. The later tests cover the accessibility prompt shown when an action is ticked on
 * and the survey prompt in the menu, driven through mainScreen.
 */
package infamous.apps.wp10sidebar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PreferencesBaseTest
{
	Application	app	= RuntimeEnvironment.getApplication();

	@Test
	public void defaultsThenStoredValues()
	{
		// Defaults: swipe mode (getMode is true), left side, black arrow, width 40, full opacity,
		// and every flag off.
		assertTrue(PreferencesBase.getMode(app));
		assertEquals(Gravity.LEFT, PreferencesBase.getGravity(app));
		assertEquals(Color.BLACK, PreferencesBase.getColor(app));
		assertEquals(40, PreferencesBase.getWidth(app));
		assertEquals(1f, PreferencesBase.getProgressTransparencySeekBar(app), 0);
		assertFalse(PreferencesBase.getHideOutside(app) || PreferencesBase.getInfo(app) || PreferencesBase.getFullVersion(app));

		PreferencesBase.saveMode(app, "arrow");
		PreferencesBase.saveGravity(app, "right");
		PreferencesBase.saveProgressSizeSeekBar(app, 90);
		PreferencesBase.saveInfo(app, true);
		PreferencesBase.saveFullVersion(app);
		assertFalse(PreferencesBase.getMode(app));
		assertEquals(Gravity.RIGHT, PreferencesBase.getGravity(app));
		// The stored slider size is what getWidth returns, so 90 in gives 90 out.
		assertEquals(90, PreferencesBase.getWidth(app));
		assertTrue(PreferencesBase.getInfo(app) && PreferencesBase.getFullVersion(app));
		PreferencesBase.saveGravity(app, "top");
		// A side of top reads back as NO_GRAVITY.
		assertEquals(Gravity.NO_GRAVITY, PreferencesBase.getGravity(app));
	}

	@Test
	public void aSavedSettingReachesTheSidebarAndTheFirstRunFlagDoesNot()
	{
		PreferencesBase.saveHideAfter(app, true);
		// Saving a setting starts BarService, tagged with preference in the info extra.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(BarService.class.getName(), service.getComponent().getClassName());
		assertEquals("preference", service.getStringExtra("infamous.apps.wp10sidebar.info"));
		PreferencesBase.saveInfo(app, true);
		// The first-run flag is saved without starting the service.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void instructionsSwapTextAndPictureWithTheRadioButtons()
	{
		Activity activity = Robolectric.setupActivity(Activity.class);
		PreferencesBase.showInfo(activity);
		AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
		TextView text = (TextView) info.findViewById(R.id.text);
		ImageView image = (ImageView) info.findViewById(R.id.image);
		assertEquals(app.getString(R.string.infodc), text.getText().toString());
		// The dc button is checked first and shows the double-click text and picture. The a button
		// switches to the arrow text and picture and unchecks dc, and dc switches back.
		assertEquals(R.drawable.double_click, shadowOf(image.getDrawable()).getCreatedFromResId());
		info.findViewById(R.id.a).performClick();
		assertEquals(app.getString(R.string.infoa), text.getText().toString());
		assertEquals(R.drawable.finger_arrow, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertFalse(((android.widget.RadioButton) info.findViewById(R.id.dc)).isChecked());
		info.findViewById(R.id.dc).performClick();
		assertEquals(app.getString(R.string.infodc), text.getText().toString());
		assertFalse(((android.widget.RadioButton) info.findViewById(R.id.a)).isChecked());
	}

	/** Opens the main screen and closes the first run's instructions. */
	Start mainScreen()
	{
		Start start = new Start();
		start.launch();
		start.command("click Ok");
		return start;
	}

	@Test
	public void tickingAnActionOnOpensTheAccessibilityInfoWhoseButtonOpensTheSettingsAndClosesIt()
	{
		Start start = mainScreen();
		start.command("page Actions");
		start.command("tick Home");
		Dialog dialog = start.dialog();
		// The dialog's go button leads to the accessibility settings screen and closes the dialog.
		dialog.findViewById(R.id.go).performClick();
		start.system();
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, start.opened.get(0).getAction());
		assertFalse(dialog.isShowing());
		start.command("tick Home");
		// Only ticking an action on shows the prompt; ticking it off shows nothing.
		assertNull("ticking one off tells nothing", start.dialog());
	}

	@Test
	public void theMenusSurveyOkAsksTheSdkToShowAndNoDoesNot()
	{
		Start start = mainScreen();
		start.command("menu Survey");
		start.command("click No");
		// Answering No leaves the PollFish log empty, and answering OK adds exactly one survey
		// request.
		assertTrue(ShadowLog.getLogsForTag("PollFish").isEmpty());
		start.command("menu Survey");
		start.command("click OK");
		assertEquals(1, ShadowLog.getLogsForTag("PollFish").size());
	}
}
