// Host for the app under Robolectric, which stands in for the Android device here: it starts a screen,
// follows each screen the app opens in turn, and describes the screen reached (activity and visible texts).
package com.talmenia.stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class AppHost {
  private AppHost() {
  }

  /** Lets the main looper run for the given time, so that delayed work and Rx results on it happen. */
  public static void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** Runs the main looper in small steps until the condition holds or the time is up. */
  public static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) {
    long end = System.currentTimeMillis() + millis;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        return false;
      }
      idle(50);
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return false;
      }
    }
    return true;
  }

  /** Creates, starts and resumes the activity that the intent names. */
  @SuppressWarnings("unchecked")
  public static Activity start(Intent intent) {
    try {
      Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      return Robolectric.buildActivity(type, intent).setup().get();
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The launcher activity whose class name contains the given word (the manifest has more than one). */
  public static Intent launcher(String word) {
    Application app = RuntimeEnvironment.getApplication();
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    for (android.content.pm.ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
      if (info.activityInfo.name.toLowerCase().contains(word.toLowerCase())) {
        return new Intent(main).setClassName(app, info.activityInfo.name);
      }
    }
    throw new IllegalStateException("No launcher activity named like " + word);
  }

  /** The next screen the app asked to start, if any. */
  public static Intent nextStarted() {
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  /**
   * Follows the screens the app opens from the given one, letting each run for the given time, and
   * returns the last one reached.
   */
  public static Activity follow(Activity current, long millisPerScreen) {
    for (int i = 0; i < 20; i++) {
      idle(millisPerScreen);
      Intent next = nextStarted();
      if (next == null || next.getComponent() == null) {
        return current;
      }
      current = start(next);
    }
    return current;
  }

  /** Clicks the row of the list that shows the given text. */
  public static void tap(ViewGroup list, String text) {
    for (int i = 0; i < list.getChildCount(); i++) {
      ArrayList<View> found = new ArrayList<>();
      list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
      if (!found.isEmpty()) {
        list.getChildAt(i).performClick();
        idle(100);
        return;
      }
    }
    throw new AssertionError("No row " + text + " in the list");
  }

  /** The texts shown on the activity's screen. */
  public static List<String> visibleTexts(Activity activity) {
    List<String> texts = new ArrayList<>();
    collect(activity.getWindow().getDecorView(), texts);
    return texts;
  }

  private static void collect(View view, List<String> texts) {
    if (!view.isShown()) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collect(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }

  public static String describe(Activity activity) {
    return "Screen: " + activity.getClass().getSimpleName() + "\nTexts: " + visibleTexts(activity);
  }
}
