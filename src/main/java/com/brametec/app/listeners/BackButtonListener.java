package com.brametec.app.listeners;

/**
 * Implementers say whether the back press is left to the caller: on true the caller applies its
 * default, on false the implementer has handled it.
 */
public interface BackButtonListener {
    boolean onBackButton();//return true - if not handled
}
