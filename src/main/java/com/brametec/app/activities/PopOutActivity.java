/*
 * Closes itself at creation after setting result code POP_OUT_VIEWED_RESULT, so the caller gets
 * only that code back. The other methods build a popup: createAdDisableOffer sizes the window from
 * the screen and adds a cancel button, then createButtons stacks three offer buttons below it.
 * Each button checks the network, then opens the key purchase, ad-disable or reward video screen,
 * and closes the popup either way.
 */
package com.brametec.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brametec.app.AdShowChecker;
import com.brametec.app.R;
import com.brametec.app.singletones.Singleton;

public class PopOutActivity extends AppCompatActivity {
    public final static int POP_OUT_VIEWED_RESULT = 187;

    Toast showingToast;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is set before finish so the caller receives 187 when this screen closes.
        setResult(POP_OUT_VIEWED_RESULT);
        finish();
    }

    void createAdDisableOffer(RelativeLayout relativeLayout) {
        ((View)relativeLayout.getParent()).setBackgroundColor(Color.TRANSPARENT);
        Resources res = getResources();
        DisplayMetrics dispMetr = res.getDisplayMetrics();
        int cancelButtonSize = (int) res.getDimension(R.dimen.cancel_button_size);

        // The window takes 80% of the screen width and 60% of its height plus the cancel button
        // size, which createButtons uses as its top offset: a 1080 by 1920 screen gives 864 wide
        // and 1152 plus that size tall.
        int height = (int) (dispMetr.heightPixels * 0.6f);
        int width = (int) (dispMetr.widthPixels * 0.8f);
        getWindow().setLayout(width, height + cancelButtonSize);

        Button cancelButton = (Button) getLayoutInflater().inflate(R.layout.cancel_button, relativeLayout, false);
        relativeLayout.addView(cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        createButtons(relativeLayout, width, height, cancelButtonSize);
    }

    void showToast(String text) {
        // A previous toast is cancelled first so repeated taps replace the message instead of
        // queueing.
        if (showingToast != null)
            showingToast.cancel();
        showingToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        showingToast.show();
    }

    void createButtons(RelativeLayout relativeLayout, int width, int height, int topMargin) {
        String strings[] = new String[] {"Купить Ключи", "Отключить рекламу", "Посмотреть рекламу\n+ 3 ключа"};
        Resources res = getResources();
        int maxButtonWidth = (int)res.getDimension(R.dimen.buy_keys_activity_button_max_width);
        int maxButtonHeight = (int)res.getDimension(R.dimen.buy_keys_activity_button_max_height);

        // Buttons get a 10% margin on each side unless the width passes the maximum, in which case
        // the capped button is centered: width 864 gives margin 86 and button 692, and a 600 cap
        // gives margin 132.
        int horizontalMargin = (int)(width * 0.1f);
        int buttonWidth = width - horizontalMargin * 2;
        if (buttonWidth > maxButtonWidth) {
            buttonWidth = maxButtonWidth;
            horizontalMargin = (width - buttonWidth) / 2;
        }

        // Height is split into three slots, each button taking two thirds of one: height 1152
        // gives slots of 384, buttons of 256 and gaps of 96 with integer division. A height cap
        // instead spreads the leftover over four equal gaps, above, between and below the buttons.
        int buttonSpace = height / 3;
        int buttonHeight = buttonSpace * 2 / 3;
        int verticalMargin = buttonSpace / 3 * 3 / 4;
        if (buttonHeight > maxButtonHeight) {
            buttonHeight = maxButtonHeight;
            verticalMargin = (height - buttonHeight * 3) / 4;
        }
        int buttonRes = Singleton.getDrawRes("close_9_patch_button_sel", this);
        int textColor = Singleton.getColor("text_color", this);
        for (int i = 0; i < 3; ++i) {
            Button simpleButton = (Button) getLayoutInflater().inflate(R.layout.simple_button, relativeLayout, false);
            simpleButton.setTextColor(textColor);
            simpleButton.setBackgroundResource(buttonRes);
            simpleButton.setText(strings[i]);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)simpleButton.getLayoutParams();
            layoutParams.width = buttonWidth;
            layoutParams.height = buttonHeight;
            // Each button starts below the cancel offset, one gap down, then one button plus gap
            // per index: with gap 96 and height 256, button 1 starts at topMargin plus 448.
            layoutParams.topMargin = topMargin + verticalMargin + (verticalMargin + buttonHeight) * i;
            layoutParams.leftMargin = horizontalMargin;
            relativeLayout.addView(simpleButton);

            // A final copy of the loop counter lets each click handler pick its own action.
            final int index = i;
            simpleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a network only a toast is shown and no screen is opened.
                    if(!Singleton.isNetworkConnected(getApplicationContext())) {
                        showToast(getString(R.string.not_internet_toast_message));
                    } else {
                        switch (index) {
                            case 0:
                                startActivity(new Intent(getApplicationContext(), BuyKeysActivity.class));
                                break;
                            case 1:
                                startActivity(new Intent(getApplicationContext(), AdDisableActivity.class));
                                break;
                            case 2:
                                Context context = getApplicationContext();
                                // The reward video opens only when AdShowChecker allows it;
                                // RewardVideoActivity stores the time after a reward, which starts
                                // the wait.
                                if (AdShowChecker.checkRewardAdTime(context)) {
                                    startActivity(new Intent(context, RewardVideoActivity.class));
                                } else {
                                    showToast(getString(R.string.reward_ad_cooldown_toast_message));
                                }
                                break;
                        }
                    }
                    // The popup closes after every click, whether or not a screen was opened.
                    finish();
                }
            });
        }
    }
}
