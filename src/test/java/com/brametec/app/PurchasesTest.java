/*
 * Robolectric tests of purchases through DrawerHelper.billingManager. Without a store connection,
 * the keys and ad-removal buttons only show a toast. Purchases count only when handIn passes them
 * to onPurchasesUpdated, as the billing library does. handIn uses billingManager, so each test
 * starts the main screen before calling it. The tests then check key counts, premium flags and
 * pop-out texts.
 */
package com.brametec.app;

import android.view.ViewGroup;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.brametec.app.activities.AdDisableActivity;
import com.brametec.app.activities.BuyKeysActivity;
import com.brametec.app.activities.ListViewImagesActivity;
import com.brametec.app.singletones.KeysSingleton;
import com.brametec.app.singletones.Singleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10 and the purchases: nothing is bought but what the store reports as bought. */
public class PurchasesTest extends AppTestBase {
    /**
     * The toast both paid buttons show when the store cannot be reached.
     */
    static final String STORE_UNAVAILABLE = "Магазин недоступен, покупка невозможна";

    static void handIn(String productId) throws Exception {
        // Builds a Purchase from order JSON that the billing library parses; the token is derived
        // from the product id, so each product gets its own token and a repeat of a product
        // repeats its token.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.brametec.app\","
                + "\"productId\":\"" + productId + "\",\"purchaseTime\":1,\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-" + productId + "\",\"acknowledged\":false}", "signature");
        // Calls the purchase listener directly with an OK result, the route a completed purchase
        // takes through the billing library.
        DrawerHelper.billingManager.onPurchasesUpdated(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
    }

    @Test
    public void withoutStoreNothingIsBoughtAndTheScreensSaySo() {
        ListViewImagesActivity main = startMain();
        BuyKeysActivity keysScreen = Robolectric.buildActivity(BuyKeysActivity.class).setup().get();
        ((ViewGroup) keysScreen.findViewById(R.id.key_seller_button_relative_layout)).getChildAt(2).performClick();
        assertEquals(STORE_UNAVAILABLE, ShadowToast.getTextOfLatestToast());
        assertEquals(0, keys());

        main.findViewById(R.id.drawer_ad_disable).performClick();
        AdDisableActivity adDisable = startNext(main, AdDisableActivity.class);
        Button buy = adDisable.findViewById(R.id.ad_disable_buy_button);
        // The button text is "КУПИТЬ - " followed by the price.
        assertTrue(buy.getText().toString().startsWith("КУПИТЬ - "));
        ShadowToast.reset();
        buy.performClick();
        assertEquals(STORE_UNAVAILABLE, ShadowToast.getTextOfLatestToast());
        assertFalse(Singleton.getInstance(app).isPremium);
    }

    @Test
    public void boughtKeysAreGivenOnceAndCloseTheKeysScreen() throws Exception {
        startMain();
        BuyKeysActivity keysScreen = Robolectric.buildActivity(BuyKeysActivity.class).setup().get();
        handIn("keys_50");
        // From 0 keys, 50 are credited; the screen shows "+50" and closes itself.
        assertEquals(50, keys());
        assertEquals("+50", text(keysScreen, R.id.key_number_offset_text_view));
        assertTrue(keysScreen.isFinishing());

        // The same purchase, with the same token, adds nothing the second time; keys_100 then adds
        // 100, for 150.
        handIn("keys_50");
        assertEquals(50, keys());
        handIn("keys_100");
        assertEquals(150, keys());
    }

    @Test
    public void premiumOpensRiddlesWithoutKeysShowsNoAdAndTheDrawerSaysSo() throws Exception {
        ListViewImagesActivity main = startMain();
        handIn("premium");
        assertTrue(DrawerHelper.billingManager.mIsPremium);
        assertTrue(Singleton.getInstance(app).isPremium);
        // With premium, tryOpenRiddle succeeds with 0 keys and spends none.
        assertTrue(KeysSingleton.getInstance(app).tryOpenRiddle(app, 5, 3));
        assertEquals(0, keys());
        // False on two calls in a row, so premium shows no ad on later calls either, not only on
        // the first.
        assertFalse(Singleton.getInstance(app).checkAds(main));
        assertFalse(Singleton.getInstance(app).checkAds(main));

        main.findViewById(R.id.drawer_ad_disable).performClick();
        // With premium the drawer's ad-disable item starts no screen, only a pop-out.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("У вас неограниченное количество ключей и отключена реклама", popOutText());
    }
}
