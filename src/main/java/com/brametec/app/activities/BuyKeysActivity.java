/*
 * Builds a screen of five stacked buttons for getting keys: a free grant, a rewarded ad, two key
 * packs and ad removal. The buttons are sized from the screen area below the status and action
 * bars. onCreate reuses or creates the shared BillingManager and registers for its callbacks, then
 * createButtons inflates each button and wires taps to onButton. The two free buttons each get a
 * one-second Timer that calls setupWatchAdButton to swap the icon and a countdown from a stored
 * timestamp. onDestroy undoes the key listener, the timers and the billing registrations.
 */
package com.brametec.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brametec.app.AdShowChecker;
import com.brametec.app.DrawerHelper;
import com.brametec.app.R;
import com.brametec.app.ViewHelper;
import com.brametec.app.billing.BillingManager;
import com.brametec.app.listeners.DefaultOnKeyNumberChangeListener;
import com.brametec.app.singletones.KeysSingleton;
import com.brametec.app.singletones.Singleton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Reports RESULT_OK to its caller and closes itself when BillingManager signals that its data has
 * loaded.
 */
public class BuyKeysActivity extends Activity implements BillingManager.OnLoadedInterface {
    Activity activity;
    BillingManager billingManager;
    DefaultOnKeyNumberChangeListener onKeyNumberChangeListener;
    RelativeLayout mainRelativeLayout;
    Toast showingToast;
    // The buttons' timers, cancelled in onDestroy.
    final ArrayList<Timer> timers = new ArrayList<>();

    @Override
    public void billingInfoLoaded() {
        finish();
    }

    /**
     * Cancelling the timers stops their background threads from posting updates to views of a
     * destroyed activity. Clearing the static activityForErrors keeps BillingManager from holding
     * this finished activity.
     */
    @Override
    protected void onDestroy() {
        KeysSingleton.getInstance(this).removeListener(onKeyNumberChangeListener);
        for (Timer timer : timers) {
            timer.cancel();
        }
        if (billingManager != null) {
            billingManager.removeOnLoadedListener(this);
            BillingManager.activityForErrors = null;
        }
        super.onDestroy();
    }

    /**
     * Purchase results are forwarded only when an Intent came back and a billing manager exists. A
     * result with null data is dropped here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && billingManager != null) {
            billingManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.key_seller_layout);
        // The result is set before any early finish, so the caller sees RESULT_OK on every exit
        // path.
        setResult(Activity.RESULT_OK);
        mainRelativeLayout = findViewById(R.id.key_seller_layout_relative_layout);
        mainRelativeLayout.setBackgroundColor(Singleton.getColor("backgorund_color", this));

        TextView tView = findViewById(R.id.main_view_logo_text);
        tView.setTextColor(Singleton.getColor("text_color", this));
        tView.setShadowLayer(1.0f, 1.0f, 1.0f, Singleton.getColor("text_shadow_color", this));

        onKeyNumberChangeListener = new DefaultOnKeyNumberChangeListener(this);
        KeysSingleton.getInstance(this).addListener(onKeyNumberChangeListener);

        activity = this;
        // The manager kept on DrawerHelper is reused while checkHelper() accepts it. Otherwise a
        // new one is created and stored there, so later screens share it.
        billingManager = DrawerHelper.billingManager;
        if (billingManager == null || !billingManager.checkHelper()) {
            billingManager = new BillingManager(this);
            DrawerHelper.setBillingManager(billingManager);
        }

        if (billingManager == null) {
            finish();
            return;
        }
        billingManager.addOnLoadedListener(this);
        BillingManager.activityForErrors = this;

        RelativeLayout buttonAreaRelativeLayout = findViewById(R.id.key_seller_button_relative_layout);

        Resources res = getResources();
        DisplayMetrics dispMetr = res.getDisplayMetrics();
        final int actionBarHeight = (int)res.getDimension(R.dimen.my_action_bar_height);
        final int statusBarHeight = ViewHelper.getStatusBarHeight(this);
        // Button layout uses only the height left below the status bar and action bar, for example
        // 1920 − 168 − 72 = 1680 px.
        final int _h = dispMetr.heightPixels - actionBarHeight - statusBarHeight;
        final int _w = dispMetr.widthPixels;
        createButtons(buttonAreaRelativeLayout, _w, _h);
    }

    /**
     * These values index strings, prices and left_images in createButtons and pick the case in
     * onButton, so the array order must match them.
     */
    final int FREE_KEY = 0;
    final int WATCH_AD = 1;
    final int BUY_50_KEYS = 2;
    final int BUY_100_KEYS = 3;
    final int REMOVE_AD = 4;

    interface TimeString {
        String GetTimeString(long timeRemains);
    }

    /**
     * Lays out five equal slots top to bottom. Each slot gets the timer layout (FREE_KEY,
     * WATCH_AD) or the simple layout, a label, a price and a click handler that passes its index
     * to onButton.
     */
    void createButtons(final RelativeLayout buttonAreaRelativeLayout, int _w, int _h) {
        String[] strings = {
                "Взять 2 ключа",
                "Посмотреть рекламу\n+4 ключа",
                "Купить 50 ключей",
                "Купить 100 ключей",
                "Отключить рекламу\n+∞ ключей"
        };
        // Store prices are read once when the buttons are built; the two free entries are fixed
        // text.
        String[] prices = {
                "FREE",
                "FREE",
                billingManager.getKeys50PriceString(),
                billingManager.getKeys100PriceString(),
                billingManager.getPremiumPriceString(),
        };
        int[] left_images = {
                R.drawable.hd_key_circle_06,
                R.drawable.hd_key_circle_07,
                R.drawable.hd_key_circle_08,
                R.drawable.hd_key_circle_09,
                R.drawable.hd_key_circle_010
        };

        Resources res = getResources();
        int butWidth100Percent = (int)res.getDimension(R.dimen.buy_keys_activity_button_max_width);
        int butHeight100Percent = (int)res.getDimension(R.dimen.buy_keys_activity_button_max_height);
        // Buttons get 5% side margins unless that exceeds the maximum width, in which case they
        // are centred. For example, _w = 1080 gives margin 54 and width 972; with a 800 px cap,
        // margin becomes (1080 − 800) / 2 = 140.
        int leftMargin = (int)(_w * 0.05f);
        int butWidth = _w - leftMargin * 2;
        if (butWidth > butWidth100Percent) {
            butWidth = butWidth100Percent;
            leftMargin = (_w - butWidth) / 2;
        }
        // Each of the five slots is _h/5 high, with 5/6 for the button. For example, _h = 1500
        // gives slot 300, button 250 and gap 300/6*5/6 = 41, so button i sits at 291*i + 41. If
        // the height cap applies, the leftover height is split into six equal gaps.
        int topMarginSum = _h / 5;
        int butHeight = topMarginSum * 5 / 6;

        int topMargin = topMarginSum / 6 * 5 / 6;
        if (butHeight > butHeight100Percent) {
            butHeight = butHeight100Percent;
            topMargin = (_h - 5 * butHeight) / 6;
        }
        // The alternative geometry uses 18/19 of a slot and nearly full width. With slot 300, the
        // button is 284 high and the gap 300/19*5/6 = 12.
        int butHeightForSmallText = topMarginSum * 18 / 19;

        int topMarginForSmallText = topMarginSum / 19 * 5 / 6;
        int leftMarginForSmallText = (int)(_w * 0.015f);
        int butWidthForSmallText = _w - 2 * leftMarginForSmallText;
        final int buttonRes = Singleton.getDrawRes("close_9_patch_button_sel", this);
        final int textColor = Singleton.getColor("text_color", this);
        for (int i = 0; i < 5; i++) {
            final RelativeLayout _tmpRLay;
            if (i == FREE_KEY || i == WATCH_AD)
                _tmpRLay = (RelativeLayout)getLayoutInflater().inflate(R.layout.relative_layout_timer_button, buttonAreaRelativeLayout, false);
            else
                _tmpRLay = (RelativeLayout)getLayoutInflater().inflate(R.layout.relative_layout_simple_button, buttonAreaRelativeLayout, false);
            _tmpRLay.setBackgroundResource(buttonRes);
            RelativeLayout.LayoutParams _params = (RelativeLayout.LayoutParams)_tmpRLay.getLayoutParams();
            TextView _descTextView = (TextView)_tmpRLay.findViewById(R.id.relative_layout_description_text_view);

            // When five text lines would not fit the normal button height, the button switches to
            // the taller, wider geometry and the label shrinks by 2 px.
            if (_descTextView.getLineHeight() * 5 > butHeight) {
                _params.width = butWidthForSmallText;
                _params.height = butHeightForSmallText;
                _params.topMargin = (topMarginForSmallText + butHeightForSmallText) * i + topMarginForSmallText;
                _params.leftMargin = leftMarginForSmallText;
                _descTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, _descTextView.getTextSize() - 2);
            } else {
                _params.width = butWidth;
                _params.height = butHeight;
                _params.topMargin = (topMargin + butHeight) * i + topMargin;
                _params.leftMargin = leftMargin;
            }
            _descTextView.setTextColor(textColor);
            if (i == REMOVE_AD) {
                // enlarge and bold the "+∞" part
                Spannable span = new SpannableString(strings[i]);
                // Characters 18–19 of this label are "+" and "∞", after the 17-character first
                // line and the newline, so editing the label text shifts these offsets.
                span.setSpan(new RelativeSizeSpan(1.4f), 18, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new StyleSpan(Typeface.BOLD), 18, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                _descTextView.setText(span);
            } else {
                _descTextView.setText(strings[i]);
            }
            if (i != WATCH_AD && i != FREE_KEY) {
                ImageView imageView = (ImageView)_tmpRLay.findViewById(R.id.relative_layout_button_image_view);
                imageView.setImageDrawable(ContextCompat.getDrawable(this, left_images[i]));
            } else {
                final TextView _timerTextView = (TextView)_tmpRLay.findViewById(R.id.relative_layout_timer_text_view);
                _timerTextView.setTextColor(textColor);
                final SharedPreferences sPref = AdShowChecker.getSharedPreferences(activity);
                final ImageView imageView = _tmpRLay.findViewById(R.id.relative_layout_button_image_view);

                imageView.setImageDrawable(ContextCompat.getDrawable(this, left_images[i]));
                if (Singleton.getInstance(this).isDarkMode())
                    imageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                // Cooldowns in ms: 5 min for the ad, 6 h for the free key.
                final long cooldownTime = i == WATCH_AD ? AdShowChecker.REWARD_AD_SHOWN_COOLDOWN_MILIS : AdShowChecker.FREE_KEY_GET_COOLDOWN_MILIS;

                // Picks which SharedPreferences timestamp this button's countdown reads.
                final String timeKey = (i == WATCH_AD ? AdShowChecker.REWARD_AD_SHOWN_TIME_KEY : AdShowChecker.FREE_KEY_GET_TIME_KEY);
                final TimeString timeString;
                if (i == WATCH_AD) {
                    timeString = new TimeString() {
                        @Override
                        public String GetTimeString(long timeRemains) {
                            // Formats as minutes and seconds: 125000 ms gives 125 s, 2 min, 5 s,
                            // shown as "02:05".
                            int sec = (int)(timeRemains / 1000);
                            int min = (int)Math.floor(sec / 60);
                            sec -= min * 60;
                            return String.format(Locale.US, "%02d:%02d", min, sec);
                        }
                    };
                } else {
                    timeString = new TimeString() {
                        @Override
                        public String GetTimeString(long timeRemains) {
                            // Formats as hours, minutes and seconds: 3725000 ms gives 3725 s, 62
                            // min and 1 h, which reduce to "01:02:05".
                            int sec = (int)(timeRemains / 1000);
                            int min = (int)Math.floor(sec / 60);
                            int h = (int)Math.floor(min / 60);
                            sec -= min * 60;
                            min -= h * 60;
                            return String.format(Locale.US, "%02d:%02d:%02d", h, min, sec);
                        }
                    };
                }
                // The first call draws the state immediately; the timer then refreshes it every
                // 1000 ms starting with no delay.
                setupWatchAdButton(sPref, timeKey, cooldownTime, imageView, _timerTextView, timeString);

                Timer timer = new Timer();
                timers.add(timer);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setupWatchAdButton(sPref, timeKey, cooldownTime, imageView, _timerTextView, timeString);
                    }
                }, 0L, 1000L);
            }
            TextView _priceTextView = (TextView)_tmpRLay.findViewById(R.id.relative_layout_price_text_view);
            _priceTextView.setText(prices[i]);
            _priceTextView.setTextColor(textColor);
            buttonAreaRelativeLayout.addView(_tmpRLay);

            final int index = i;
            _tmpRLay.setOnClickListener(new RelativeLayout.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onButton(index);
                }
            });
        }
    }

    /**
     * Computes the cooldown left from the last stored time and shows either the icon, once it has
     * expired, or the formatted countdown. It is called from a Timer thread, so view changes are
     * posted to the UI thread.
     */
    void setupWatchAdButton(SharedPreferences sPref, String timeKey, long cooldownTime, final ImageView imageView, final TextView _timerTextView, TimeString timeString) {
        // A missing timestamp defaults to −10000, so the elapsed time exceeds any cooldown and the
        // button shows as ready.
        long lastShownTime = sPref.getLong(timeKey, -10000L);
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long timeRemains = cooldownTime - (currentTime - lastShownTime);
        if (timeRemains < 0) {
            // The ready state is posted only when the icon is not yet visible, so an idle button
            // does not queue a UI update every second.
            if (imageView.getVisibility() != View.VISIBLE) {
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setVisibility(View.VISIBLE);
                        _timerTextView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        } else {
            final String showString = timeString.GetTimeString(timeRemains);
            _timerTextView.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setVisibility(View.INVISIBLE);
                    _timerTextView.setVisibility(View.VISIBLE);
                    _timerTextView.setText(showString);
                }
            });
        }
    }

    /**
     * Cancelling the previous toast makes rapid taps replace the message instead of queuing
     * several.
     */
    void showToast(String text) {
        if (showingToast != null)
            showingToast.cancel();
        showingToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        showingToast.show();
    }

    void onButton(final int index) {
        // Every button except the free key needs a network connection; without one, only a toast
        // is shown.
        if (index != FREE_KEY && !Singleton.isNetworkConnected(BuyKeysActivity.this)) {
            showToast(getString(R.string.not_internet_toast_message));
            return;
        }
        switch (index) {
            case BUY_100_KEYS:
                billingManager.buy100Keys(this);
                break;
            case BUY_50_KEYS:
                billingManager.buy50Keys(this);
                break;
            case REMOVE_AD:
                billingManager.buyPremium(this);
                break;
            case WATCH_AD:
                // The rewarded-ad screen opens only if AdShowChecker says its cooldown has passed.
                if (AdShowChecker.checkRewardAdTime(activity)) {
                    activity.startActivity(new Intent(BuyKeysActivity.this, RewardVideoActivity.class));
                } else {
                    showToast(getString(R.string.reward_ad_cooldown_toast_message));
                }
                break;
            case FREE_KEY:
                if (AdShowChecker.checkFreeKeyTime(activity)) {
                    // Grants 2 keys, matching the "Взять 2 ключа" label. Storing the time
                    // afterwards restarts the 6 h cooldown, and the next timer tick shows it.
                    final int freeKeys = 2;
                    KeysSingleton.getInstance(this).changeKeyNumber(this, freeKeys);
                    showToast(String.format(Locale.US, getString(R.string.received_keys_format_toast_message_singular), freeKeys));
                    AdShowChecker.setFreeKeyTime(activity);
                } else {
                    showToast(getString(R.string.reward_ad_cooldown_toast_message));
                }
                break;
        }
    }
}
