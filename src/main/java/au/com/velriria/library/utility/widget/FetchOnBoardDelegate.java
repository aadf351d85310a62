/*
 * Receives page changes and button clicks, each with its page index.
 */
package au.com.velriria.library.utility.widget;

public interface FetchOnBoardDelegate {

    void onPageSelected(FetchOnBoardingView view, int selectedPage);
    void onButtonClicked(FetchOnBoardingView view, int buttonOfPage);

}
