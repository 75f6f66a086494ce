/*
 * Opens the terms, legal mentions and support screens and checks what each one shows. For terms,
 * it is the page asset picked by the default locale. Mentions must show its text, and support or
 * feedback the form URL with device details appended.
 */
package com.talmenia.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.webkit.WebView;

import com.talmenia.app.R;
import com.talmenia.app.ui.cgu.CguActivity;
import com.talmenia.app.ui.mentions.MentionsActivity;
import com.talmenia.app.ui.support.SupportActivity;
import com.talmenia.stubs.host.AppHost;

import java.io.InputStream;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {
  /**
   * Saved when the test instance is made and restored after each test, because Locale.setDefault
   * is process-wide and would leak into later tests.
   */
  private final Locale locale = Locale.getDefault();

  @After
  public void restoreLocale() {
    Locale.setDefault(locale);
  }

  private static String loadedUrl(Activity activity, int webView) {
    // The WebView shadow reports the last URL it was asked to load, which is the page the screen
    // chose to show.
    return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
  }

  @Test
  public void cguShowsTheAssetPageOfTheLocaleAndEnglishForOtherLanguages() throws Exception {
    Locale.setDefault(Locale.FRANCE);
    Activity cgu = AppHost.start(CguActivity.getStartIntent(RuntimeEnvironment.getApplication()));
    assertEquals("file:///android_asset/fr_cgu.html", loadedUrl(cgu, R.id.cguViewer));
    // Reading one byte checks that the French asset exists and is not empty, not only that the URL
    // names it.
    try (InputStream page = cgu.getAssets().open("fr_cgu.html")) {
      assertTrue(page.read() > 0);
    }

    // For Japanese the screen is expected to fall back to the English page.
    Locale.setDefault(Locale.JAPAN);
    Activity other = AppHost.start(CguActivity.getStartIntent(RuntimeEnvironment.getApplication()));
    assertEquals("file:///android_asset/en_cgu.html", loadedUrl(other, R.id.cguViewer));
  }

  @Test
  public void mentionsShowsItsPage() {
    Activity mentions = AppHost.start(MentionsActivity.getStartIntent(RuntimeEnvironment.getApplication()));
    assertTrue(AppHost.visibleTexts(mentions).contains(mentions.getString(R.string.mentions_content)));
  }

  @Test
  public void supportAndFeedbackLoadTheirFormWithTheOsAndModel() {
    Activity support = AppHost.start(SupportActivity.Companion.getStartIntent(RuntimeEnvironment.getApplication(), true));
    String url = loadedUrl(support, R.id.webView);
    // The expected URL fixes the OS name and API level of the test runtime, while model and
    // manufacturer come from Build.
    assertEquals("https://tally.so/r/3NqjrO?osVersion=Android VANILLA_ICE_CREAM&osApiLevel=35&model=" + Build.MODEL
        + "&manufacturer=" + Build.MANUFACTURER + "&version=2.1.0", url);
    assertTrue(AppHost.visibleTexts(support).contains(support.getString(R.string.support_title)));

    Activity feedback = AppHost.start(SupportActivity.Companion.getStartIntent(RuntimeEnvironment.getApplication(), false));
    // The boolean argument picks the form: true gives the support form, and false the feedback
    // form, at its own address but with the same query.
    assertTrue(loadedUrl(feedback, R.id.webView).startsWith("https://tally.so/r/wkAyA1?osVersion=Android VANILLA_ICE_CREAM&"));
  }
}
