/*
 * Loads a rewarded video ad, shows it once loaded while the screen is running, and grants keys
 * when it closes after a reward. The ad is shown from onRewardedVideoAdLoaded when the screen is
 * in the foreground, or from onResume when it loaded while the screen was stopped; isRunning links
 * the two. onRewarded sets isGotReward, and onRewardedVideoAdClosed reads it to add 4 keys and
 * store the reward time, or to report a cancel, then closes the screen. No network at start or a
 * failed load shows a toast and closes the screen.
 */
package com.brametec.app.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.brametec.app.AdShowChecker;
import com.brametec.app.R;
import com.brametec.app.singletones.KeysSingleton;
import com.brametec.app.singletones.Singleton;

import java.util.Locale;

public class RewardVideoActivity extends AppCompatActivity implements RewardedVideoAdListener {

    private RewardedVideoAd mRewardedVideoAd;
    private String noInternetString;
    private ProgressBar progressBar;
    private Activity activity;
    boolean isShowingAd;
    boolean isRunning;
    boolean isGotReward;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_layout);
        RelativeLayout mainRelativeLayout = (RelativeLayout) findViewById(R.id.ad_layout_relative_layout);
        mainRelativeLayout.setBackgroundColor(Singleton.getColor("backgorund_color", this));
        progressBar = (ProgressBar) findViewById(R.id.ad_layout_progress_bar);
        activity = this;
        noInternetString = getString(R.string.not_internet_toast_message);
        // Without a network the screen closes at once and no ad object is created.
        if(!Singleton.isNetworkConnected(this)) {
            showToast(noInternetString);
            finish();
        } else {
            // Use an activity context to get the rewarded video instance.
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            mRewardedVideoAd.setRewardedVideoAdListener(this);
            loadRewardedVideoAd();
        }
    }

    void showAd() {
        mRewardedVideoAd.show();
    }

    void showToast(String text) {
        Toast notLoadedToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        notLoadedToast.show();
    }

    private void loadRewardedVideoAd() {
        if (mRewardedVideoAd != null)
            mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
    }

    @Override
    protected void onDestroy() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(this);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        isRunning = true;
        // A loaded ad is shown here, covering a load that finished while the screen was stopped;
        // otherwise the ad is only resumed.
        if (isShowingAd || !mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.resume(this);
        } else {
            showAd();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        // Cleared here so a load finishing in the background waits for onResume instead of showing
        // at once.
        isRunning = false;
        super.onStop();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The progress bar is hidden as soon as loading ends, whether or not the ad is shown now.
        progressBar.setVisibility(View.INVISIBLE);
        if (isRunning)
            showAd();
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (isGotReward) {
            // The grant is a fixed 4 keys, and the stored reward time is what
            // AdShowChecker.checkRewardAdTime later checks.
            KeysSingleton.getInstance(this).changeKeyNumber(this, 4);
            showToast(String.format(Locale.US, getString(R.string.received_keys_format_toast_message), 4));
            AdShowChecker.setRewardAdTime(this);
        } else {
            showToast("Просмотр отменен");
        }
        activity.finish();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // This flag is read later in onRewardedVideoAdClosed. The screen stays until then: its
        // onDestroy destroys the ad, which would drop that close.
        isGotReward = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // The network is checked again to tell a lost connection apart from another load error;
        // the screen closes in both cases.
        if (!Singleton.isNetworkConnected(this)) {
            showToast(noInternetString);
        } else {
            showToast("Ошибка загрузки");
        }
        finish();
    }
}
