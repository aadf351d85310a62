/*
 * Callbacks for featured-list changes, a received review, and the three purchase-outcome cases.
 */
package au.com.valvaza.components.managers.vod;

import au.com.valvaza.model.RottenTomatoMovieReview;

public interface IVideoOnDemandManagerListener {
    void featuredItemsChanged();
    void onRottenTomatoReviewReceived(RottenTomatoMovieReview result);
    void purchaseSucceeded();
    void purchaseFailed();
    void purchaseWrongPin();
}
