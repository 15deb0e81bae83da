/*
 * Registers the default shared preferences, the KeysSingleton file and the "DipToMainActivity"
 * file with Android backup under one key; requestBackup reports changed data.
 */
package com.brametec.app;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupManager;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;

import com.brametec.app.singletones.KeysSingleton;

public class MyBackupAgent extends BackupAgentHelper {
    static final String MY_PREFS_BACKUP_KEY = "myprefs";

    static final String PREFS_DISPLAY = "displayprefs";

    @Override
    public void onCreate() {
        SharedPreferencesBackupHelper prefsBackupHelper =
                new SharedPreferencesBackupHelper(this, getPackageName() +
                        "_preferences", KeysSingleton.KEYS_SHARED_PREFS, "DipToMainActivity");

        addHelper(MY_PREFS_BACKUP_KEY, prefsBackupHelper);
    }

    public static void requestBackup(Context c) {
        BackupManager bm = new BackupManager(c);
        bm.dataChanged();
    }
}
