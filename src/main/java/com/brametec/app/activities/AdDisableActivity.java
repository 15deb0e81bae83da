/*
 * Offers the premium purchase. It reuses the BillingManager held by DrawerHelper when checkHelper
 * accepts it, or else creates one and stores it back there. While open, the activity is registered
 * as the manager's load listener and as its static activityForErrors, and onDestroy undoes both.
 * The screen takes its colours and button drawable from Singleton, narrows the logo to half the
 * display width when it is wider, and labels the buy button with the premium price. Purchase
 * results reach the manager through onActivityResult.
 */
package com.brametec.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametec.app.DrawerHelper;
import com.brametec.app.R;
import com.brametec.app.billing.BillingManager;
import com.brametec.app.singletones.Singleton;

public class AdDisableActivity extends Activity implements BillingManager.OnLoadedInterface
{
    BillingManager billingManager;

    /**
     * Called by BillingManager through the listener added in onCreate. Reaching finish closes the
     * offer screen.
     */
    @Override
    public void billingInfoLoaded()
    {
        if (billingManager != null && billingManager.mIsPremium && false)
        {
            return;
        }

        finish();
    }

    @Override
    protected void onDestroy()
    {
        if (billingManager != null)
        {
            billingManager.removeOnLoadedListener(this);
            // Clears the static reference, so the manager no longer points at this destroyed
            // activity.
            BillingManager.activityForErrors = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results without data are not passed to the billing manager.
        if (data != null)
        {
            if (billingManager != null) billingManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final AdDisableActivity activity = this;
        setContentView(R.layout.ad_disable_layout);

        billingManager = DrawerHelper.billingManager;
        // The shared manager is kept when checkHelper accepts it. Otherwise a new one is built for
        // this activity and shared through DrawerHelper.
        if (billingManager != null && billingManager.checkHelper()) {}
        else
        {
            billingManager = new BillingManager(activity);
            DrawerHelper.setBillingManager(billingManager);
        }

        if (billingManager == null)
        {
            finish();
        }
        else
        {
            billingManager.addOnLoadedListener(this);
            BillingManager.activityForErrors = this;

            ImageView logoImageView = (ImageView) findViewById(R.id.app_icon_image_view);
            Drawable logoDrawable = logoImageView.getDrawable();
            // For example, a 1080 px wide display gives 540 px available, so a 600 px wide logo is
            // set to 540 and a 400 px logo keeps its own size.
            int drawableWidthOriginal = logoDrawable.getIntrinsicWidth();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int displayWidth = displayMetrics.widthPixels;
            float drawableWidthAvailable = displayWidth / 2.0f;
            int drawableWidthAvailableInt = (int) drawableWidthAvailable;
            if (drawableWidthAvailableInt < drawableWidthOriginal)
            {
                ViewGroup.LayoutParams logoLayoutParams = logoImageView.getLayoutParams();
                logoLayoutParams.width = drawableWidthAvailableInt;
            }

            final int ATTR_TEXT_COLOR = Singleton.getColor("text_color", activity);
            Button adDisableButton = (Button) findViewById(R.id.ad_disable_buy_button);
            Button backButton = (Button) findViewById(R.id.ad_disable_back_button);

            // Upper-cases whatever text the layout gave the back button.
            String text = backButton.getText().toString().toUpperCase();
            backButton.setText(text);

            // One selector drawable, looked up by name, serves both buttons.
            int drawSel = Singleton.getDrawRes("close_9_patch_button_sel", activity);
            adDisableButton.setBackgroundResource(drawSel);
            backButton.setBackgroundResource(drawSel);

            adDisableButton.setTextColor(ATTR_TEXT_COLOR);
            backButton.setTextColor(ATTR_TEXT_COLOR);

            View v = findViewById(R.id.ad_disable_layout_relative_layout);
            v.setBackgroundColor(Singleton.getColor("backgorund_color", activity));

            TextView logoText = (TextView) findViewById(R.id.main_view_logo_text);
            logoText.setTextColor(ATTR_TEXT_COLOR);

            TextView textShadow = (TextView) findViewById(R.id.main_view_logo_text_shadow);
            textShadow.setTextColor(Singleton.getColor("text_shadow_color", activity));

            TextView adDisableTextView = (TextView) findViewById(R.id.ad_disable_text_view);
            adDisableTextView.setTextColor(ATTR_TEXT_COLOR);

            // A fixed upper-cased prefix followed by the price string. The price is read once,
            // when the screen is created.
            adDisableButton.setText(
                    "Купить - ".toUpperCase() +
                    billingManager.getPremiumPriceString());
            adDisableButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The purchase is started with this activity, so its result returns through
                    // onActivityResult above.
                    if (billingManager != null) billingManager.buyPremium(activity);
                    else activity.finish();
                }
            });

            backButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    activity.finish();
                }
            });
        }
    }
}
