/*
 * Callback fired when the rating summary at a list position changes.
 */
package app.listeners;

import com.quadadex.customer.models.RatingSummary;

public interface RatingChangeListener {
    void onRatingChanged(int position, RatingSummary summary);
}
