/*
 * Robolectric tests around the app's lifecycle: the one-time bonus after an update, the backup
 * request on start, back with the drawer open, and recovery when folder or riddle screens are
 * rebuilt with lost state. The update test edits the package info Robolectric serves. The drawer
 * test advances the looper and draws frames so the drawer can move. The last test clears
 * DrawerHelper.billingManager so the screens act as after a process restart.
 */
package com.brametec.app;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.brametec.app.activities.AboutUniversalActivity;
import com.brametec.app.activities.DipToMainActivity;
import com.brametec.app.activities.ListViewImagesActivity;
import com.brametec.app.activities.UpdateBonusKeysActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 to 15: the update bonus, the backup and the way back. */
public class LifecycleTest extends AppTestBase {

    @Test
    public void updateBonusIsGivenOnceAfterAnUpdate() throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // Pins the manifest's versionCode at 129, so a version change fails here first instead of
        // inside the bonus checks.
        assertEquals(129, info.versionCode);
        // A lastUpdateTime later than firstInstallTime is what marks the app as updated;
        // installing the edited info makes the package manager return it.
        info.lastUpdateTime = info.firstInstallTime + 1000;
        shadowOf(app.getPackageManager()).installPackage(info);

        ListViewImagesActivity main = startMain();
        UpdateBonusKeysActivity bonus = startNext(main, UpdateBonusKeysActivity.class);
        // The 10 bonus keys, from 0, are already credited when the bonus screen has started,
        // before its pop-out is read.
        assertEquals(10, keys());
        idle();
        assertEquals("ОБНОВЛЕНИЕ\n+10 ключей", popOutText());
        // The bonus screen stays open while the pop-out shows and finishes once it is dismissed.
        assertFalse(bonus.isFinishing());
        latestPopup().dismiss();
        assertTrue(bonus.isFinishing());

        // A second start opens no bonus screen, so the bonus is given once.
        main = startMain();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void startAsksForABackupByTheAppsAgent() {
        startMain();
        // Robolectric's BackupManager shadow records the dataChanged call made during start; the
        // manifest must name MyBackupAgent as the agent.
        assertTrue(shadowOf(new BackupManager(app)).isDataChanged());
        assertEquals(MyBackupAgent.class.getName(), app.getApplicationInfo().backupAgentName);
    }

    /** The drawer slides as the host draws frames. */
    private static void drawFrames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // A canvas the size of the decor view lets each draw reach every view; ten rounds of 100
        // ms give the drawer a second of looper time.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            decor.draw(canvas);
        }
    }

    @Test
    public void backClosesTheOpenDrawerFirst() {
        ListViewImagesActivity main = startMain();
        main.findViewById(R.id.drawer_button).performClick();
        drawFrames(main);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

        // The first back press only closes the drawer; the second one finishes the activity.
        main.onBackPressed();
        drawFrames(main);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void lostStateWalksBackToTheMainScreen() {
        // The main screen is set up first so that it lies below the folder and riddle screens that
        // finish.
        ActivityController<ListViewImagesActivity> main = Robolectric.buildActivity(ListViewImagesActivity.class).setup();
        // the process was restarted under an open folder: nothing holds the billing manager
        DrawerHelper.billingManager = null;
        // Extras as the main screen sends them; with billingManager null, the folder finishes at
        // once.
        Intent folderIntent = new Intent(app, DipToMainActivity.class)
                .putExtra("Position_Key", 2).putExtra("Name", "Майор Анискин");
        DipToMainActivity folder = Robolectric.buildActivity(DipToMainActivity.class, folderIntent).setup().get();
        assertTrue(folder.isFinishing());

        Intent riddleIntent = new Intent(app, AboutUniversalActivity.class).putExtra("Zagadka_nomer", 0)
                .putExtra("sortedTitles", new String[] {"Жертва налета"}).putExtra("NomerSherloka", 2);
        AboutUniversalActivity riddle = Robolectric.buildActivity(AboutUniversalActivity.class, riddleIntent).setup().get();
        assertTrue(riddle.isFinishing());
        // The finishing riddle sets returnToMainActivity; the main screen's restart clears it and
        // keeps the main screen open.
        assertTrue(DrawerHelper.returnToMainActivity);

        main.stop().restart().start();
        assertFalse(DrawerHelper.returnToMainActivity);
        assertFalse(main.get().isFinishing());
    }
}
