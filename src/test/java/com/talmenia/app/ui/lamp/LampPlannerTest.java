/*
 * Runs the lamp planner end to end: a FakeShutter is paired, the home screen opens, and tapping
 * "My light" reaches the lamp screen. One programme is then added, listed, toggled, edited and
 * removed, with each step checked both in the visible texts and in the card's programme slots.
 * Dialogs are found through ShadowDialog: latestDialog waits for a new one, pickTime sets a time
 * through the picker's own TimePickerDialog, and row finds a list row by its text.
 */
package com.talmenia.app.ui.lamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.talmenia.app.R;
import com.talmenia.app.TalmeniaApplication;
import com.talmenia.app.ui.main.MainActivity;
import com.talmenia.lib.aero.model.CardCapacities;
import com.talmenia.lib.aero.model.ShutterSettings;
import com.talmenia.stubs.host.AppHost;
import com.talmenia.stubs.shutter.FakeShutter;
import com.talmenia.stubs.shutter.LightProgramme;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LampPlannerTest {

  @Test
  public void aProgrammeAddedInThePlannerIsListedToggledEditedAndRemoved() {
    // Unlike the ambiance capacities, the fourth flag is true here.
    FakeShutter card = new FakeShutter("AA:BB:CC:DD:EE:04", "1234", "c", "13");
    FakeShutter.enableBluetooth();
    card.putInRange();
    TalmeniaApplication.get(RuntimeEnvironment.getApplication()).getComponent().bleService()
        .setActiveDevice(new ShutterSettings(card.getMac(), "1234", "Pool light", null, false, null,
            new CardCapacities(true, true, true, true, true, false))).blockingAwait();
    Activity home = AppHost.start(MainActivity.getStartIntent(RuntimeEnvironment.getApplication()));
    assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(home).contains("My light"), 5000));
    AppHost.tap(home.findViewById(R.id.rvHome), "My light");
    // The intent started by the tap is captured and launched by hand.
    Activity lamp = AppHost.start(AppHost.nextStarted());
    assertTrue(AppHost.waitFor(() -> lamp.findViewById(R.id.toggleView).isShown(), 8000));

    lamp.findViewById(R.id.plannerButton).performClick();
    assertTrue(AppHost.waitFor(() -> shown(lamp, R.id.addPlannerButton), 5000));
    lamp.findViewById(R.id.addPlannerButton).performClick();
    Dialog sheet = latestDialog();
    // These times show as "From 08:30 to 22:15" and are stored on the card as "0830" and "2215".
    pickTime(sheet.findViewById(R.id.startTimePicker), 8, 30);
    pickTime(sheet.findViewById(R.id.endTimePicker), 22, 15);
    // Monday and Friday together are stored as the days string "0010001" and listed as "Monday,
    // Friday".
    sheet.findViewById(R.id.monday).performClick();
    sheet.findViewById(R.id.friday).performClick();
    ((EditText) sheet.findViewById(R.id.descriptionContent)).setText("Evening");
    sheet.findViewById(R.id.pulsationLightningMode).performClick();
    SeekBar brightness = sheet.findViewById(R.id.lightProgress);
    long now = SystemClock.uptimeMillis();
    // Taps mid-width near the top; the value is not assumed, only compared later with the bar's
    // progress.
    brightness.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, brightness.getWidth() / 2f, 1, 0));
    brightness.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, brightness.getWidth() / 2f, 1, 0));
    sheet.findViewById(R.id.saveButton).performClick();

    assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(lamp).contains("From 08:30 to 22:15"), 5000));
    assertTrue(AppHost.visibleTexts(lamp).containsAll(Arrays.asList("Evening", "Monday, Friday")));
    // The new programme lands in slot 1; the expected line joins days, start, end, name, mode and
    // state with single spaces.
    LightProgramme added = card.getProgrammes().get(1);
    assertEquals("0010001 0830 2215 Evening 1 true", added.days + " " + added.start + " " + added.end + " "
        + added.name + " " + added.mode + " " + added.state);
    assertEquals(brightness.getProgress(), added.brightness);

    View row = row(lamp, "Evening");
    // The row's state control must turn slot 1's state to false on the card.
    row.findViewById(R.id.state).performClick();
    assertTrue(AppHost.waitFor(() -> !card.getProgrammes().get(1).state, 5000));

    // Tapping the row opens an edit dialog filled with the saved description.
    row.findViewById(R.id.toggleContainer).performClick();
    Dialog edit = latestDialog();
    assertEquals("Evening", ((EditText) edit.findViewById(R.id.descriptionContent)).getText().toString());
    ((EditText) edit.findViewById(R.id.descriptionContent)).setText("Night");
    pickTime(edit.findViewById(R.id.endTimePicker), 23, 45);
    edit.findViewById(R.id.saveButton).performClick();
    assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(lamp).contains("From 08:30 to 23:45"), 5000));
    // The edit rewrites the same slot 1 and keeps mode "1".
    assertEquals("Night 2345 1", card.getProgrammes().get(1).name + " " + card.getProgrammes().get(1).end + " "
        + card.getProgrammes().get(1).mode);

    row(lamp, "Night").findViewById(R.id.toggleContainer).performClick();
    // Remove asks for confirmation; btnDark confirms, and the slot must then be free.
    latestDialog().findViewById(R.id.removeButton).performClick();
    latestDialog().findViewById(R.id.btnDark).performClick();
    assertTrue(AppHost.waitFor(() -> !AppHost.visibleTexts(lamp).contains("Night"), 5000));
    assertTrue(card.getProgrammes().get(1).isFree());
  }

  private static boolean shown(Activity activity, int id) {
    View view = activity.findViewById(id);
    return view != null && view.isShown();
  }

  /** Waits for a newly shown dialog and returns it. */
  private static Dialog latestDialog() {
    // The previous dialog is kept so the wait ends only on a different instance; if none appears
    // within 5 s, the old one is returned, since the wait's result is ignored.
    Dialog before = ShadowDialog.getLatestDialog();
    AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != before, 5000);
    AppHost.idle(100);
    return ShadowDialog.getLatestDialog();
  }

  private static void pickTime(View picker, int hour, int minute) {
    ((ViewGroup) picker).getChildAt(0).performClick();
    AppHost.idle(100);
    TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
    dialog.updateTime(hour, minute);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppHost.idle(100);
  }

  /**
   * Returns the first direct child of the list that holds a view with the text; throws
   * AssertionError when no row matches.
   */
  private static View row(Activity activity, String text) {
    ViewGroup list = activity.findViewById(R.id.plannerList);
    for (int i = 0; i < list.getChildCount(); i++) {
      ArrayList<View> found = new ArrayList<>();
      list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
      if (!found.isEmpty()) {
        return list.getChildAt(i);
      }
    }
    throw new AssertionError("No row " + text);
  }
}
