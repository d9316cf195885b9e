/*
 * Callback for a chosen gift, together with the index of that choice.
 */
package app.listeners;

import com.quadadex.customer.models.Gift;

public interface GiftSelectionListener {
    void onGiftSelected(Gift gift, int which);
}
