/*
 * A screen with no layout that adds UPDATE_BONUS_KEYS to the key count as soon as it is created,
 * then ends once the pop-out is closed.
 */
package com.brametec.app.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.brametec.app.PopOuts;
import com.brametec.app.singletones.KeysSingleton;
import com.brametec.app.singletones.Singleton;

/**
 * Gives the update bonus of 10 keys, tells it in the UPDATE_BONUS pop-out and closes with it.
 */
public class UpdateBonusKeysActivity extends Activity {
    static final int UPDATE_BONUS_KEYS = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A blank view in the page background colour fills the screen and serves as the pop-out's
        // anchor.
        final View view = new View(this);
        view.setBackgroundColor(Singleton.getColor("backgorund_color", this));
        setContentView(view);

        // The keys are added before the pop-out, so they are kept even when it cannot be shown.
        KeysSingleton.getInstance(this).changeKeyNumber(this, UPDATE_BONUS_KEYS);
        // The pop-out needs the window, which is attached after onCreate.
        view.post(new Runnable() {
            @Override
            public void run() {
                boolean shown = PopOuts.createPopOut(UpdateBonusKeysActivity.this, view,
                        PopOuts.Message.UPDATE_BONUS, new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                finish();
                            }
                        });
                // With no pop-out shown there is no dismiss to wait for, so the screen ends here.
                if (!shown) {
                    finish();
                }
            }
        });
    }
}
