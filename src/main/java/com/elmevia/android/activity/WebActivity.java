/*
 * Shows the page from the intent's url extra in a WebView with a progress bar, a refresh action
 * and an open-in-browser action. For the site's own hosts, read from the webview_hosts resource,
 * each loaded URL gets an app marker and referral parameters, and the marker is removed again when
 * the page opens in an external browser. The chrome and web view clients work directly on this
 * activity's package-private fields, so onCreate must set those views before the first load. A
 * JavaScript bridge lets pages report a login.
 */
package com.elmevia.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.elmevia.android.application.FtbApplication;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.util.Analytics;
import com.elmevia.android.util.AndroidUtils;
import com.elmevia.android.util.EaseOutQuintInterpolator;
import com.elmevia.android.util.UriBuilder;

public class WebActivity extends android.support.v7.app.AppCompatActivity
{
  /**
   * Shared by every instance for the progress bar's slide-out.
   */
  private static final Interpolator interpolator = EaseOutQuintInterpolator.getInstance();

  /**
   * Empty until onCreate loads the resource, so isAllowedHost rejects every host before then.
   */
  public String[] hosts = new String[0];

  WebView webView;
  private final WebChromeClient chromeClient = new ChromeClient(this);
  final WebViewClient webViewClient = new WebClient(this);

  ProgressBar progressBar;
  ViewGroup webContainer;

  TranslateAnimation progressAnimation;
  android.support.v7.app.ActionBar actionBar;

  /**
   * Set from an intent extra; when true the app parameters are added whatever the host.
   */
  private boolean isGraphiqDomain;

  // Adds the app marker and referral parameters for the site's own hosts
  String buildUrl(String startingUrl) {
      Uri uri = Uri.parse(startingUrl);
      // Example: with an entry example.org, a link to news.example.org gets the mobileapp
      // parameter and referral parameters, while a link to another site is returned unchanged.
      if (isGraphiqDomain || isAllowedHost(uri.getHost())) {
        uri = UriBuilder.fromUri(uri).addParam("mobileapp", "").build();
        startingUrl = uri.toString();
        startingUrl = AndroidUtils.addReferralParams(startingUrl);
      }
      return startingUrl;
  }

  /**
   * Undoes the marker from buildUrl so the external browser gets the page without it; any
   * parameters added by addReferralParams stay.
   */
  private Uri buildBrowserUri(String startingUrl) {
    Uri uri = Uri.parse(startingUrl);
    if (isGraphiqDomain || isAllowedHost(uri.getHost())) {
      return UriBuilder.fromUri(uri).removeParam("mobileapp").build();
    }
    return uri;
  }

  /**
   * Accepts a host equal to a list entry or any subdomain of it, case-insensitively, with a
   * leading dot on an entry ignored. Example: entry .example.org allows example.org and
   * news.example.org but not badexample.org, because the suffix check requires the dot.
   */
  boolean isAllowedHost(String host){
    if (host == null) {
      return false;
    }
    // Locale.US keeps case folding independent of the device locale.
    String normalizedHost = host.toLowerCase(java.util.Locale.US);
    boolean isAllowed = false;
    for (String hostUri : this.hosts) {
      // Blank entries are skipped so they match nothing.
      if (hostUri == null || hostUri.isEmpty()) {
        continue;
      }
      String allowedHost = hostUri.toLowerCase(java.util.Locale.US);
      if (allowedHost.startsWith(".")) {
        allowedHost = allowedHost.substring(1);
      }
      if (normalizedHost.equals(allowedHost) || normalizedHost.endsWith("." + allowedHost)) {
        isAllowed = true;
        break;
      }
    }
    return isAllowed;
  }

  @Override protected void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_web);

    // Loaded before buildUrl runs below, which needs the list for its host check.
    hosts = getResources().getStringArray(R.array.webview_hosts);

    webView = (WebView) findViewById(R.id.dd_webview);
    webContainer = (ViewGroup) findViewById(R.id.webview_container);
    progressBar = (ProgressBar) findViewById(R.id.dd_progressbar);

    webView.setWebViewClient(webViewClient);
    webView.setWebChromeClient(chromeClient);
    // The main view's bridge is named android; popups get their own bridge under another name.
    webView.addJavascriptInterface(new JsBridge(webView), "android");

    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    // Both settings let pages open windows, which reach ChromeClient.onCreateWindow.
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setSupportMultipleWindows(true);

    CookieManager cookieManager = CookieManager.getInstance();
    for (String host : hosts) {
      // Sets an ltc cookie carrying the app's client id for each listed host.
      cookieManager.setCookie("." + host, "ltc=" + FtbApplication.clientId);
    }

    // Drops the window background, leaving the layout to draw everything behind the page.
    getWindow().setBackgroundDrawable(null);

    Intent intent = getIntent();

    actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setTitle(intent.getStringExtra("title"));
    actionBar.setElevation(0.0F);

    // Moves the bar from its place up by its own height, from 0 to -1 relative to itself, over 500
    // ms; the listener hides it when done.
    progressAnimation = new TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, -1f
    );
    progressAnimation.setInterpolator(interpolator);
    progressAnimation.setDuration(500);
    progressAnimation.setAnimationListener(new AnimationEndHider(this));

    // Must be read before buildUrl, which checks it.
    isGraphiqDomain = intent.getBooleanExtra("is_graphiq_domain", false);
    String url = buildUrl(intent.getStringExtra("url"));
    Log.i("WebActivity", url);
    webView.loadUrl(url);
  }

  @Override protected void onStart()
  {
    super.onStart();
    Analytics.trackScreen("WebviewScreen");
  }

  @Override protected void onResume()
  {
    super.onResume();
    AndroidUtils.activateFacebookApp(this);
  }

  @Override public void onBackPressed()
  {
    // The transition is set after the activity starts finishing so it replaces the default exit
    // animation.
    super.onBackPressed();
    overridePendingTransition(R.anim.fade_enter, R.anim.slide_right_leave);
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled = false;
    // Back first steps through the page history; only with no history left does the activity
    // handle it and close.
    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
      webView.goBack();
      handled = true;
    }

    return handled || super.onKeyDown(keyCode, event);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.web_main, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Up leaves the activity directly, without walking the page history that the back key
        // uses.
        onBackPressed();
        break;
      case R.id.action_refresh:
        webView.reload();
        break;
      case R.id.action_browser:
        // Uses the URL currently shown, not the one the activity started with.
        startActivity(new Intent(Intent.ACTION_VIEW, buildBrowserUri(webView.getUrl())));
        Analytics.trackEvent("Web", "Opened in Browser");
        break;
      default:
        return super.onOptionsItemSelected(item);
    }

    return true;
  }

  /**
   * Object exposed to page scripts; only methods marked JavascriptInterface are callable. Each
   * bridge records the view it serves, so the login host check uses the URL of the page that
   * actually called it.
   */
  final class JsBridge {
    final WebActivity activity = WebActivity.this;
    /** The view whose page calls this bridge. */
    final WebView page;

    JsBridge(WebView page) {
      this.page = page;
    }

    @JavascriptInterface public void login(int uid) {
      // Bridge calls arrive off the UI thread, so the work is posted to the view's thread.
      webView.post(new LoginScriptRunnable(this, uid));
    }
  }
}
