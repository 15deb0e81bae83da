package com.brametec.app;

/**
 * This is a single callback with no arguments, so receivers read the changed settings themselves.
 */
public interface OnSettingChange {
    void onSettingsChange();
}
