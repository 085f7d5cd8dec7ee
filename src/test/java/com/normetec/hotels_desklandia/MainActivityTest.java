/*
 * Drives MainActivity under Robolectric to check the WebView it builds. The start URL carries a
 * language code taken from the default locale, the loader image animates only between page start
 * and page finish, links load inside the same view, and Back walks the WebView history before
 * finishing the activity. Each test calls open first, which fills the shared activity and webView
 * fields that its later steps read.
 */
package com.normetec.hotels_desklandia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private MainActivity activity;
  private WebView webView;

  /**
   * Locale.setDefault changes the whole JVM and stays set after the test, so every test sets its
   * own language. The method returns the last URL the WebView shadow saw loaded.
   */
  private String open (String lang) {
    Locale.setDefault (new Locale (lang));
    activity = Robolectric.buildActivity (MainActivity.class).setup ().get ();
    webView = activity.findViewById (R.id.webview);
    return shadowOf (webView).getLastLoadedUrl ();
  }

  @Test
  public void opensSearchSite () {
    assertEquals ("https://hotels.example.com/?a_aid=YOUR_AFF_ID&brandid=YOUR_BRAND_ID&languageCode=DE", open ("de"));
    assertTrue (webView.getSettings ().getJavaScriptEnabled ());
    assertTrue (webView.getSettings ().getBuiltInZoomControls ());
  }

  @Test
  public void mapsDeviceLanguage () {
    // Device codes differ from the site's codes: "nb" is expected to give NO, and "fil" to give
    // TL.
    assertTrue (open ("nb").endsWith ("=NO"));
    assertTrue (open ("fil").endsWith ("=TL"));
  }

  @Test
  public void loaderRunsWhilePageLoads () {
    open ("de");
    ImageView loader = activity.findViewById (R.id.loaderImage);
    AnimationDrawable animation = (AnimationDrawable)loader.getDrawable ();
    WebViewClient client = shadowOf (webView).getWebViewClient ();
    // Hidden first, so the VISIBLE check below proves that onPageStarted showed the loader, not
    // the layout default.
    loader.setVisibility (View.GONE);
    client.onPageStarted (webView, "", null);
    // Runs any work posted to the main looper before the visibility and animation checks.
    shadowOf (Looper.getMainLooper ()).idle ();
    assertEquals (View.VISIBLE, loader.getVisibility ());
    assertTrue (animation.isRunning ());
    client.onPageFinished (webView, "");
    assertFalse (animation.isRunning ());
    assertEquals (View.GONE, loader.getVisibility ());
    assertEquals (View.VISIBLE, webView.getVisibility ());
  }

  @Test
  public void linksStayInApp () {
    open ("de");
    // A true result means the client handled the URL itself, and the next assert shows it loaded
    // the URL into the same WebView.
    assertTrue (shadowOf (webView).getWebViewClient ().shouldOverrideUrlLoading (webView, "https://a/b"));
    assertEquals ("https://a/b", shadowOf (webView).getLastLoadedUrl ());
  }

  @Test
  public void backStepsThroughHistoryThenCloses () {
    open ("de");
    // The shadow fakes history: the first press must call goBack once and keep the activity, and
    // the second, with no history, must finish it.
    shadowOf (webView).setCanGoBack (true);
    pressBack ();
    assertEquals (1, shadowOf (webView).getGoBackInvocations ());
    assertFalse (activity.isFinishing ());
    shadowOf (webView).setCanGoBack (false);
    pressBack ();
    assertTrue (activity.isFinishing ());
  }

  private void pressBack () {
    activity.dispatchKeyEvent (new KeyEvent (KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent (new KeyEvent (KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
  }
}
