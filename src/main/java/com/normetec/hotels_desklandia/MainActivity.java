/*
 * Builds a start URL from resource strings and the device language, loads it in a WebView, and
 * shows a looping loader image until each page finishes. The language code goes through the
 * two-letter map, then the three-letter map, then is used as is. The WebViewClient keeps every
 * link inside this WebView, and the back key walks its history.
 */
package com.normetec.hotels_desklandia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.appnext.appnextsdk.AppnextTrack;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends Activity {
  private Map<String, String> m_threeLetterMap, m_twoLetterMap;
  private AnimationDrawable m_animation;
  private ImageView         m_animImage;
  private WebView           m_webView;
  @Override
  public void onCreate (Bundle savedInstanceState) {
    super.onCreate (savedInstanceState);
    setContentView (R.layout.main);

    // initialize the loading animation
    m_animImage  = findViewById (R.id.loaderImage);
    // The cast only works when the loaderImage drawable in the layout is an AnimationDrawable; any
    // other drawable throws ClassCastException here.
    m_animation  = (AnimationDrawable)m_animImage.getDrawable ();

    m_twoLetterMap   = parseResourceString (R.array.two_letter_iso_map);
    m_threeLetterMap = parseResourceString (R.array.three_letter_iso_map);

    final String lang = Locale.getDefault ().getLanguage ().toUpperCase ();

    String langEq;
    // The two-letter table wins when both tables hold the key, and an unmatched language such as
    // "XX" falls through to itself.
    if ((langEq = m_twoLetterMap.get (lang)) == null) langEq = m_threeLetterMap.get (lang);
    if (langEq == null) langEq = lang;

    final String domain = getResources ().getString (R.string.aff_root);
    final String affId  = getResources ().getString (R.string.aff_id);
    final String brandId= getResources ().getString (R.string.brand_id);

    // Values are joined as they stand, with no URL encoding.
    String params       = "a_aid="+affId+"&brandid="+brandId+"&languageCode="+langEq;
    final String url    = domain+"?"+params;

    m_webView = findViewById (R.id.webview);
    final WebSettings webSettings = m_webView.getSettings ();
    webSettings.setJavaScriptEnabled (true);
    webSettings.setBuiltInZoomControls (true);

    m_webView.setWebViewClient (new WebViewClient () {
      @Override
      public void onPageStarted (WebView view, String url, Bitmap favicon) {
        //show loading animation
        m_animImage.post (new Runnable () {
          public void run () {
            m_animImage.setVisibility (View.VISIBLE);
            m_animation.start ();
          }
        });
      }
      @Override
      public boolean shouldOverrideUrlLoading (WebView view, String url) {
        view.loadUrl (url);
        // Returning true after loading the URL here means no link is ever handed off to an
        // external browser.
        return true;
      }
      @Override
      public void onPageFinished (WebView view, String url) {
        // hide loading animation, show WebView
        m_animation.stop ();
        findViewById (R.id.loaderImage).setVisibility (View.GONE);
        findViewById (R.id.webview).setVisibility (View.VISIBLE);
      }
    });

    m_webView.loadUrl (url);
    AppnextTrack.track (this);
  }

  @Override
  public boolean onKeyDown (int keyCode, KeyEvent event) {
    // Back is consumed only when there is page history; otherwise the default handling runs.
    if  (keyCode == KeyEvent.KEYCODE_BACK && m_webView.canGoBack ()) {
      m_webView.goBack ();
      return true;
    }
    return super.onKeyDown (keyCode, event);
  }

  public Map<String, String> parseResourceString (int resourceId) {
    final String []       stringArray    =  getResources ().getStringArray (resourceId);
    final Map <String, String> map       =  new HashMap<String, String> ();

    for (String s : stringArray) {
      // With a limit of 2, only the first "|" splits, so "EN|en|x" maps "EN" to "en|x". An entry
      // with no "|" throws ArrayIndexOutOfBoundsException, and a repeated key keeps its last
      // value.
      String [] splitResult              =  s.split ("\\|", 2);
      map.put (splitResult [0], splitResult [1]);
    }
    return map;
  }
}
