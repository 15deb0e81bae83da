/*
 * Shows a full-screen offline ad for another app, chosen by the id in the SHOW_AD_ID_KEY extra.
 * One id gets a layout that plays a GIF asset in a WebView; any other id gets an image button
 * whose drawable comes from OfflineAdLinks. Tapping the ad opens the app's store page if the
 * network is up, and shows a toast otherwise. The result code is set during creation, so leaving
 * by cancel, by back or by download all report it.
 */
package com.brametec.app.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brametec.app.OfflineAdLinks;
import com.brametec.app.R;
import com.brametec.app.singletones.Singleton;

/**
 * Full-screen offline ad for another app. The ad id comes from the SHOW_AD_ID_KEY extra.
 */
public class GeneratorAd extends Activity {
    /**
     * Result code set in onCreate; the caller compares it in onActivityResult.
     */
    public static final int AD_VIEWED_RESULT = 177;

    /**
     * Last toast shown, kept so it can be cancelled before a new one appears.
     */
    Toast savedToast;

    /**
     * Returns a WebView scale in percent so that a 300-pixel-wide image fills the screen width.
     * For example, a width of 1080 gives 1080/300 = 3.6, which becomes 360; intValue truncates any
     * fraction.
     */
    private int getScale() {
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        Double val = new Double(width) / new Double(300);
        val = val * 100d;
        return val.intValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives -1, which falls into the drawable branch below.
        final int shownAdId = getIntent().getIntExtra(OfflineAdLinks.SHOW_AD_ID_KEY, -1);
        final GeneratorAd ad = this;
        View.OnClickListener clickListener =
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (Singleton.isNetworkConnected(ad)) {
                            String appName = OfflineAdLinks.getAppName(shownAdId);
                            // The store app's URI is tried first. If no activity handles it,
                            // startActivity throws and the web address is opened instead.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                            } catch (Exception e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
                            }
                            finish();
                        } else {
                            // Repeated taps while offline replace the toast instead of queueing
                            // several.
                            if (savedToast != null) savedToast.cancel();
                            savedToast = Toast.makeText(ad,
                                    getResources().getText(R.string.not_internet_toast_message),
                                    Toast.LENGTH_SHORT);
                            savedToast.show();
                        }
                    }
                },
                cancelClickListener = new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                };
        // Only APP_0 (id 120) uses the animated GIF layout. Every other id shows a drawable looked
        // up by OfflineAdLinks.
        if (shownAdId == OfflineAdLinks.APP_0) {

            setContentView(R.layout.generator_ad_gif);
            TextView title = (TextView) findViewById(R.id.ad_title);
            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "BD_Cartoon_Shout.ttf");
            title.setTypeface(myTypeface);

            Button cancelButton = (Button) findViewById(R.id.generator_cancel_button);
            cancelButton.setOnClickListener(cancelClickListener);

            findViewById(R.id.generator_ad_download_button).setOnClickListener(clickListener);

            WebView webView = (WebView) findViewById(R.id.generator_ad_web_view);
            webView.setOnClickListener(clickListener);
            webView.loadUrl("file:///android_asset/ad_gif.gif");
            webView.setPadding(0, 0, 0, 0);
            // The scale must be set after the layout is known, so the GIF fits the screen width.
            webView.setInitialScale(getScale());

        } else {
            setContentView(R.layout.generator_ad);
            Button cancelButton = (Button) findViewById(R.id.generator_cancel_button);
            cancelButton.setOnClickListener(cancelClickListener);
            ImageButton imgButton = (ImageButton) findViewById(R.id.generator_ad_button);
            imgButton.setImageDrawable(ContextCompat.getDrawable(
                    this, OfflineAdLinks.getDrawableId(shownAdId)));
            imgButton.setOnClickListener(clickListener);
        }
        // Set before any user action, so every way of leaving this screen returns this code.
        setResult(AD_VIEWED_RESULT);
        // Before API 16 only the window fullscreen flag is available; later versions hide the
        // status bar through the decor view's system UI flags.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            // Hide the status bar.
            if (Build.VERSION.SDK_INT >= 16) {
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
    }

    @SuppressLint("NewApi")
    public static Drawable getDrawable(int drawID, Context context) {
        final int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk < 16) {
            return context.getResources().getDrawable(drawID);
        } else if (sdk < 21) {
            return context.getResources().getDrawable(drawID);
        } else {
            return context.getDrawable(drawID);
        }
    }
}
