package com.brametec.app.listeners;

/**
 * Implementers say whether they consumed the back press; on false the caller applies its default.
 */
public interface BackButtonListener {
    boolean onBackButton();//return false - if not handled
}
