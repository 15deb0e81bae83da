/*
 * Robolectric tests of the ads shown between riddles, the offline GeneratorAd and the online
 * interstitial, and of the keys each one gives. A riddle is opened through openRiddle, the page's
 * next button is pressed, and the tests check which ad follows, its result and the pop-out text.
 * The interstitial test sets Singleton's private adShown field by reflection to reach that path.
 */
package com.brametec.app.activities;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brametec.app.AppTestBase;
import com.brametec.app.OfflineAdLinks;
import com.brametec.app.R;
import com.brametec.app.singletones.KeysSingleton;
import com.brametec.app.singletones.Singleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: ads between riddles and the keys they give. */
public class AdsTest extends AppTestBase {

    @Test
    public void offlineHouseAdBetweenRiddlesGivesTwoKeys() {
        // With no active network, the next button leads to the offline ad.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AboutUniversalActivity riddle = openRiddle("Инспектор Борг", 1, 0, "Хитроумная посылка");
        RiddleScreenTest.page(riddle).findViewById(R.id.next).performClick();

        GeneratorAd ad = startNext(riddle, GeneratorAd.class);
        // The id extra picks the ad GeneratorAd shows; the next test shows 120 linking to
        // com.example.apps.first.
        assertEquals(120, ad.getIntent().getIntExtra(OfflineAdLinks.SHOW_AD_ID_KEY, -1));
        assertNotNull(((TextView) ad.findViewById(R.id.ad_title)).getTypeface());
        ad.findViewById(R.id.generator_ad_download_button).performClick();
        // Offline, the download button only shows the no-internet toast.
        assertEquals(ad.getString(R.string.not_internet_toast_message), ShadowToast.getTextOfLatestToast());

        ad.findViewById(R.id.generator_cancel_button).performClick();
        // The riddle receives AD_VIEWED_RESULT as if the ad screen had returned it.
        shadowOf(riddle).receiveResult(ad.getIntent(), GeneratorAd.AD_VIEWED_RESULT, null);
        // +2 keys, one of them spent on the page shown
        assertEquals(1, keys());
        assertTrue(KeysSingleton.getInstance(app).isBought(1, 1));
        // Idling lets the pop-out show before its text is read.
        idle();
        assertEquals("+ 2 ключа за просмотр офлайн рекламы", popOutText());
    }

    @Test
    public void houseAdOpensTheStoreOnlineAndShowsAPictureForOtherApps() {
        Intent intent = new Intent(app, GeneratorAd.class).putExtra(OfflineAdLinks.SHOW_AD_ID_KEY, 120);
        GeneratorAd ad = Robolectric.buildActivity(GeneratorAd.class, intent).setup().get();
        ad.findViewById(R.id.generator_ad_download_button).performClick();
        // Online, the download button opens the store page for the ad's package, and the ad screen
        // finishes.
        assertEquals("market://details?id=com.example.apps.first",
                shadowOf(ad).getNextStartedActivity().getDataString());
        assertTrue(ad.isFinishing());

        // Id 121, on the same intent, shows a picture button with star_escaper instead.
        intent.putExtra(OfflineAdLinks.SHOW_AD_ID_KEY, 121);
        ad = Robolectric.buildActivity(GeneratorAd.class, intent).setup().get();
        ImageButton picture = ad.findViewById(R.id.generator_ad_button);
        assertEquals(R.drawable.star_escaper, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void closedInterstitialGivesThreeKeys() throws Exception {
        AboutUniversalActivity riddle = openRiddle("Инспектор Борг", 1, 0, "Хитроумная посылка");
        // as where Play services are present
        Field adShown = Singleton.class.getDeclaredField("adShown");
        adShown.setAccessible(true);
        adShown.set(Singleton.getInstance(app), true);

        RiddleScreenTest.page(riddle).findViewById(R.id.next).performClick();
        // Three keys arrive as soon as next is pressed; dismissing the pop-out spends one to open
        // the riddle isBought(1, 1) checks, leaving 2.
        assertEquals(3, keys());
        assertEquals("+ 3 ключа за просмотр онлайн рекламы", popOutText());
        latestPopup().dismiss();
        assertEquals(2, keys());
        assertTrue(KeysSingleton.getInstance(app).isBought(1, 1));
    }
}
