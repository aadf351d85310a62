/*
 * Notified by PlayerOnBoardingView when a page is shown or its button is clicked.
 */
package au.com.velriria.library.utility.widget;

public interface PlayerOnBoardDelegate {

    void onButtonClicked(PlayerOnBoardingView view, int buttonOfPage);
    void onPageSelected(PlayerOnBoardingView view, int selectedPage);

}
