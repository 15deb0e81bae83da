/*
 * A single-method callback through which a list's owner learns which card was tapped.
 */
package com.brametec.app.listeners;

import android.view.View;

/**
 * A tap on a card of a list: its position in the whole list and the card's view.
 */
public interface MyOnClickListener {
    void onItemClick(int position, View view);
}
