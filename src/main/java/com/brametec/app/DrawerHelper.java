/*
 * Wires the drawer's three buttons on the host activity and paints the action bar, page, drawer
 * and their texts with the theme colours from Singleton. The constructor looks up the views at
 * once, so a screen builds it after setting its layout, then forwards its onStart, back presses
 * and onDestroy to it. The two statics are shared by every screen: the billing manager last handed
 * in, and the flag that unwinds the back stack to the main screen.
 */
package com.brametec.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.brametec.app.activities.AdDisableActivity;
import com.brametec.app.activities.ListViewImagesActivity;
import com.brametec.app.billing.BillingManager;
import com.brametec.app.listeners.OnSettingChangeListener;
import com.brametec.app.singletones.Singleton;

/**
 * The action bar and the side drawer of main_activity: night mode and ad disabling. It also holds
 * the billing manager that the screens share.
 */
public class DrawerHelper {
    public static BillingManager billingManager;
    /**
     * While set, every screen but the main one closes on start, so the app walks back to it.
     */
    public static boolean returnToMainActivity;

    Activity activity;
    DrawerLayout drawerLayout;
    View drawerMenu;
    /**
     * Set only by the two-argument constructor; onDestroy compares the shared manager with it, so
     * a helper built without one leaves a set shared manager alone.
     */
    BillingManager ownBillingManager;

    public DrawerHelper(final Activity activity) {
        this.activity = activity;
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawerMenu = activity.findViewById(R.id.drawer_menu);

        activity.findViewById(R.id.drawer_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(drawerMenu);
            }
        });
        activity.findViewById(R.id.drawer_night_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchNightMode();
            }
        });
        activity.findViewById(R.id.drawer_ad_disable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is closed in both branches, before either the premium pop-out or the
                // purchase screen appears.
                drawerLayout.closeDrawer(drawerMenu);
                // Premium users get only a pop-out; the purchase screen opens only for the others.
                if (Singleton.getInstance(activity).isPremium) {
                    PopOuts.createPopOut(activity, drawerLayout, PopOuts.Message.ALREADY_GOT_PREMIUM, null);
                } else {
                    activity.startActivity(new Intent(activity, AdDisableActivity.class));
                }
            }
        });
        // Runs last, after drawerMenu has been found, because setupColor paints it.
        setupColor();
    }

    public DrawerHelper(Activity activity, BillingManager billingManager) {
        // The one-argument constructor runs first, so views and listeners are wired before the
        // manager is recorded.
        this(activity);
        ownBillingManager = billingManager;
        setBillingManager(billingManager);
    }

    public static void setBillingManager(BillingManager manager) {
        billingManager = manager;
    }

    /**
     * The new mode is stored before setupColor, which reads its colours back from Singleton; the
     * activity is told last, so it can repaint its own views in the new colours.
     */
    void switchNightMode() {
        Singleton singleton = Singleton.getInstance(activity);
        singleton.setDarkMode(!singleton.isDarkMode());
        setupColor();
        if (activity instanceof OnSettingChangeListener) {
            ((OnSettingChangeListener) activity).onSettingsChange();
        }
    }

    void setupColor() {
        // Colours are looked up by name for the current mode; the deeper one is shared by the
        // action bar and the drawer.
        int deeperColor = Singleton.getColor("backgorund_color_deeper", activity);
        int textColor = Singleton.getColor("text_color", activity);
        activity.findViewById(R.id.my_action_bar).setBackgroundColor(deeperColor);
        activity.findViewById(R.id.fragment_activity_layout)
                .setBackgroundColor(Singleton.getColor("backgorund_color", activity));
        drawerMenu.setBackgroundColor(deeperColor);
        TextView logoText = (TextView) activity.findViewById(R.id.main_view_logo_text);
        logoText.setTextColor(textColor);
        logoText.setShadowLayer(1.0f, 1.0f, 1.0f, Singleton.getColor("text_shadow_color", activity));
        // Only these three drawer entries are recoloured here.
        for (int id : new int[] {R.id.drawer_button, R.id.drawer_night_mode, R.id.drawer_ad_disable}) {
            ((TextView) activity.findViewById(id)).setTextColor(textColor);
        }
    }

    /**
     * Closes an open drawer and answers false; answers true when the back press is the caller's.
     */
    public boolean onBackButton() {
        if (drawerLayout.isDrawerOpen(drawerMenu)) {
            drawerLayout.closeDrawer(drawerMenu);
            return false;
        }
        return true;
    }

    /**
     * The shared manager is replaced before the return check, so even a screen that finishes at
     * once leaves its manager set.
     */
    public void onStart(Activity activity, BillingManager billingManager) {
        setBillingManager(billingManager);
        onStart(activity);
    }

    public void onStart(Activity activity) {
        // Night mode may have changed on another screen.
        setupColor();
        // While the flag is set, each started screen that is not the main one finishes, and the
        // main screen clears it, ending the walk back. Colours go to the helper's own activity;
        // the parameter is used only for this check.
        if (returnToMainActivity) {
            if (activity instanceof ListViewImagesActivity) {
                returnToMainActivity = false;
            } else {
                activity.finish();
            }
        }
    }

    /**
     * The main screen ends its billing manager with itself, so the others stop sharing it.
     */
    public void onDestroy() {
        // A manager that another screen handed in through onStart is left in place.
        if (billingManager == ownBillingManager) {
            billingManager = null;
        }
    }
}
