/*
 * Keeps one screen's key counter views current: KeysSingleton passes each change to
 * onKeyNumberChange once this listener is added to it, and onSettingsChange repaints both views
 * and rereads the stored count.
 */
package com.brametec.app.listeners;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brametec.app.R;
import com.brametec.app.singletones.KeysSingleton;
import com.brametec.app.singletones.Singleton;

import java.util.Locale;

/**
 * Shows the key count in the screen's key_number_text_view and the last change, signed, in its
 * key_number_offset_text_view.
 */
public class DefaultOnKeyNumberChangeListener implements OnSettingChangeListener {
    Activity activity;
    TextView keyNumberTextView;
    TextView keyNumberOffsetTextView;

    public DefaultOnKeyNumberChangeListener(Activity activity) {
        this.activity = activity;
        keyNumberTextView = (TextView) activity.findViewById(R.id.key_number_text_view);
        keyNumberOffsetTextView = (TextView) activity.findViewById(R.id.key_number_offset_text_view);
        // Called here so the views show the current colours and count from the start; the offset
        // view is left alone until a change arrives.
        onSettingsChange();
    }

    public void onKeyNumberChange(int keyNumber, int offset) {
        showKeyNumber(keyNumber);
        // %+d always prints a sign, e.g. +10, -1 or +0, and Locale.US keeps the digits ASCII.
        keyNumberOffsetTextView.setText(String.format(Locale.US, "%+d", offset));
        keyNumberOffsetTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSettingsChange() {
        int textColor = Singleton.getColor("text_color", activity);
        keyNumberTextView.setTextColor(textColor);
        keyNumberOffsetTextView.setTextColor(textColor);
        showKeyNumber(KeysSingleton.getInstance(activity).getKeyNumber());
    }

    void showKeyNumber(int keyNumber) {
        keyNumberTextView.setText(String.valueOf(keyNumber));
    }
}
