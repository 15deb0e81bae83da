/*
 * DrawerHelper calls it on its activity after switching night mode.
 */
package com.brametec.app.listeners;

/**
 * This is a single callback with no arguments, so receivers read the changed settings themselves.
 */
public interface OnSettingChangeListener {
    void onSettingsChange();
}
