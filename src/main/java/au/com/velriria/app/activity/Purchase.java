/*
 * Shows the purchase and rental options for one title, asks for a PIN through a child fragment,
 * then sends the purchase through the view model and reports the outcome to the parent fragment.
 * The PurchaseDetails set by newInstance drive everything: initialiseView splits its price rules
 * by the sign of their duration into rent and buy buttons. A button click records the chosen rule
 * and opens the PIN fragment. The PIN result comes back through onResult into onResultImpl, which
 * observes the purchase LiveData and either returns a PurchaseResult to the parent or opens an
 * error fragment whose result comes back through onResult again. purchaseDetails must be set
 * before onCreateView runs, because initialiseView dereferences it without a null check.
 */
package au.com.velriria.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.account.PinFragment;
import au.com.velriria.app.miscellaneous.APIParameterImpl;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.recyclerviewobject.Refreshable;
import au.com.velriria.app.recyclerviewobject.viewmodel.PurchaseFragmentViewModel;
import au.com.velriria.app.recyclerviewobject.viewmodel.PurchaseFragmentViewModelFactory;
import au.com.velriria.library.app.common.EntitlementManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.entity.MessageInfo;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData;
import au.com.velriria.library.communication.entity.MetaResponse;
import au.com.velriria.library.communication.entity.PriceRule;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.communication.type.ResponseState;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.type.PinRequest;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.video.util.VisualOnCommonFunctionality;
import au.com.velriria.network.repository.PurchaseRepository;

import java.util.ArrayList;
import java.util.List;

public class Purchase extends CoreFragment implements Refreshable, View.OnClickListener {

    // Fields
    private View fragmentView = null;
    /**
     * Text of the clicked option button, captured in onClick and passed to the PIN fragment as its
     * price line.
     */
    private String txtPricePin;
    /**
     * Price rule taken from the clicked button's tag; showPinPopup copies it into purchaseDetails
     * as the selected rule, and onResultImpl reads it back from there.
     */
    private PriceRule priceRule;
    /**
     * Overlay shown in place of purchaseDetailsLayout while a purchase is in flight or an error
     * fragment is up; the two views are toggled as a pair.
     */
    private FrameLayout purchasingOverlay;
    /**
     * Obtained in onCreateView, so it is null until the view has been created, and onResultImpl
     * depends on it.
     */
    private PurchaseFragmentViewModel viewModel;

    // Fields
    private Activity activity;
    private LinearLayout buyOptionsContainer;
    private LinearLayout rentOptionsContainer;
    private LinearLayout rentLabelContainer;
    private TextView rentalDurationTextView;

    // References to layout views
    private TextView buy;
    private TextView rent;
    private LinearLayout purchaseDetailsLayout;
    private TextView purchasedItemTitle;
    private TextView purchasedItemSubtitle;
    private TextView purchasedItemDescription;

    // Details about what is being purchased
    private PurchaseDetails purchaseDetails;

    // Whether back navigation is allowed; blocked while a purchase request is pending
    private boolean canGoBack = true;

    /**
     * Only stores the details; the other two overloads build on this one, so every instance gets
     * its purchaseDetails set here.
     */
    public static Purchase newInstance(PurchaseDetails purchaseDetails) {
        Purchase purchase = new Purchase();
        purchase.purchaseDetails = purchaseDetails;


        return purchase;
    }

    /**
     * Chains to the request-code overload and then records which fragment class should receive the
     * result.
     */
    public static Purchase newInstance(Class<?> resultTargetFragment, int selectIntentRequestCode, PurchaseDetails purchaseDetails) {
        Purchase purchase = newInstance(selectIntentRequestCode, purchaseDetails);
        purchase.setResultTargetFragment(resultTargetFragment);
        return purchase;
    }


    /**
     * The request code stored here is the one getRequestCode returns when the success or failure
     * result is sent to the parent.
     */
    public static Purchase newInstance(int requestCode, PurchaseDetails purchaseDetails) {
        Purchase purchase = newInstance(purchaseDetails);

        purchase.setRequestCode(requestCode);
        return purchase;
    }

    /**
     * A refresh simply delegates to the base fragment's refreshFragment.
     */
    @Override
    public void onRefreshAction() {
        refreshFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in a field, so a recreated view hierarchy reuses the same
        // widgets and the option buttons are not added a second time.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.activity_purchase, container, false);
            activity = getActivity();
            resize2ftIfNecessary();
            initialiseView();
        }

        // This runs on every onCreateView, but ViewModelProviders returns the same view model for
        // the same owner, so a pending purchase observer is not lost.
        viewModel = ViewModelProviders.of(this, new PurchaseFragmentViewModelFactory(
                au.com.velriria.app.BuildConfig.BASE_URL, new PurchaseRepository())).get(PurchaseFragmentViewModel.class);

        return fragmentView;
    }

    /**
     * On anything but a small device, the purchase panel is inset and given a translucent backdrop
     * so it floats over the screen.
     */
    private void resize2ftIfNecessary() {
        if (!isSmallDevice()) {
            View purchase_parent_view = fragmentView.findViewById(R.id.purchase_parent_view);
            if (purchase_parent_view != null) {
                int screenWidth = Functionality.getScreenWidth(activity);
                int sceeenHeight = Functionality.getScreenHeight(activity);
                // Each margin is a fixed fraction of the screen; a 1920×1080 screen gives 480 px
                // left and right and 135 px top and bottom.
                int hMargin = screenWidth / 4;
                int vMargin = sceeenHeight / 8;

                purchase_parent_view.setPadding(hMargin, vMargin, hMargin, vMargin);
                purchase_parent_view.setBackgroundColor(ContextCompat.getColor(
                        activity, R.color.black_opacity_75));

            }
        }
    }

    /**
     * Must run before any other setup step, because initialiseView and every later handler use
     * these fields directly.
     */
    private void bindViews() {
    /*
     * Bind XML views to member variables.
     * */
        purchasedItemTitle = fragmentView.findViewById(R.id.purchasedItemTitle);
        purchasedItemSubtitle = fragmentView.findViewById(R.id.purchasedItemSubtitle);
        purchasedItemDescription = fragmentView.findViewById(R.id.purchasedItemDescription);
        buyOptionsContainer = fragmentView.findViewById(R.id.buyOptionsContainer);
        rentOptionsContainer = fragmentView.findViewById(R.id.rentOptionsContainer);
        purchasingOverlay = fragmentView.findViewById(R.id.frameLayout_purchasing_overlay);

        rentLabelContainer = fragmentView.findViewById(R.id.ll_rent_label_container);
        rentalDurationTextView = fragmentView.findViewById(R.id.tv_rental_duration);
        purchaseDetailsLayout = fragmentView.findViewById(R.id.purchaseDetailsLayout);
        buy = fragmentView.findViewById(R.id.tv_buy);
        rent = fragmentView.findViewById(R.id.tv_rent);
    }

    // --------------------
    // Private Methods
    // --------------------
    private void initialiseView() {

        bindViews();

        /*
        * Set purchase item information, if they are available.
        * */
        purchasedItemTitle.setText(purchaseDetails.getPurchaseTitle());

        // Subtitle and description stay in their layout default state when null and are only shown
        // when the details supply them.
        if (purchaseDetails.getPurchaseSubtitle() != null) {
            purchasedItemSubtitle.setVisibility(View.VISIBLE);
            purchasedItemSubtitle.setText(purchaseDetails.getPurchaseSubtitle());
        }

        if (purchaseDetails.getPurchaseDescription() != null) {
            purchasedItemDescription.setVisibility(View.VISIBLE);
            purchasedItemDescription.setText(purchaseDetails.getPurchaseDescription());
        }


        /*
        * Add available rent options.
        * */
        addPurchaseOptions(rentOptionsContainer, getRentalPriceRules(), rent);

        /*
        * Display the duration of the rented content
        * */
        int vodRentExpireDays = getRentalDurationInDays();
        // A duration under one day, or no rental rule at all, gives 0, and the whole
        // rental-duration label is hidden.
        if (vodRentExpireDays > 0) {
            rentalDurationTextView.setText(String.format(getString(R.string.rental_duration), vodRentExpireDays));
        } else  {
            rentLabelContainer.setVisibility(View.GONE);
        }

        /*
        * Add available buy options.
        * */
        addPurchaseOptions(buyOptionsContainer, getBuyPriceRules(), buy);

        /*
         * Show the HD / 4K density hints that apply to this title.
         */
        addDensitySuggestion();

        // Set up the toolbar on this fragment.
        setCustomizedToolbar(this, getString(R.string.select_playback),
                R.id.toolbar, R.layout.common_actionbar,
                R.id.imageView_goback_parent, R.id.textview_title, fragmentView, false);
    }

    /**
     * Each density hint row is shown only when the details flag it, and is otherwise removed from
     * layout.
     */
    private void addDensitySuggestion() {
        fragmentView.findViewById(R.id.linearLayout_density_hd).setVisibility(purchaseDetails.isHDDensity ? View.VISIBLE : View.GONE);
        fragmentView.findViewById(R.id.linearLayout_density_4k).setVisibility(purchaseDetails.is4KDensity ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds one inflated option button per rule into the container and hides the section label
     * when the list is empty.
     */
    private void addPurchaseOptions(ViewGroup addTo, List<PriceRule> priceRules, TextView purchaseOptionsLabel) {
        purchaseOptionsLabel.setVisibility(priceRules.size() == 0 ? View.GONE : View.VISIBLE);
        for (PriceRule priceRule : priceRules) {

            // Each item is inflated with the container as parent for layout params but not
            // attached; addView below attaches it.
            View rentFragment = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.purchase_option_item,
                    addTo, false);

            ButtonFetchTv rentButton = rentFragment.findViewById(R.id.purchaseActionButton);

            // With a usable credit the label shows only the content format, otherwise it also
            // shows the price; ongoing titles use their own string variants in both cases.
            if (canUseCredit(priceRule)) {
                rentButton.setText(String.format(
                        getString(purchaseDetails.isOngoing() ? R.string.purchase_ongoing_with_credit : R.string.purchase_with_credit),
                        priceRule.getContentFormat().getValue())
                );
            } else {
                rentButton.setText(String.format(
                        getString((purchaseDetails.isOngoing() ? R.string.purchase_ongoing_without_credit : R.string.purchase_without_credit)),
                        priceRule.getContentFormat().getValue(),
                        priceRule.getPrice())
                );
            }

            // The rule travels on the button's tag so onClick can recover it without keeping any
            // index.
            rentButton.setTag(priceRule);
            rentButton.setOnClickListener(this);

            addTo.addView(rentFragment);
        }
    }

    /**
     * A credit applies only when the subtype and rule qualify in hasFreeCredit and the title is
     * flagged NPVOD.
     */
    private boolean canUseCredit(PriceRule rule) {
        return hasFreeCredit(purchaseDetails.contentSubType, rule) && purchaseDetails.isNPVOD;
    }

    // ------------------------
    // Public Members
    // ------------------------
    @Override
    public void onClick(View view) {
        // Assumes the clicked view is an option button created in addPurchaseOptions, the only
        // views given this listener, so its text and PriceRule tag are present.
        txtPricePin = ((Button) view).getText().toString();
        priceRule = (PriceRule) view.getTag();
        showPinPopup();
    }

    /**
     * Also reused by onResult for the retry path, so it always reads the most recently clicked
     * rule from the priceRule field.
     */
    private void showPinPopup() {

        // Storing the rule on purchaseDetails is what lets onResultImpl find it after the PIN
        // fragment returns.
        purchaseDetails.setSelectedPriceRule(priceRule);

        // The PIN fragment is created with request code 12003 and reports back to this class;
        // onResultImpl only purchases when it sees that code with result 12000.
        CoreFragment pinFragment = PinFragment.newInstance(Purchase.class, 12003);

        Bundle pinActivityBundle = new Bundle();
        pinActivityBundle.putInt("REQUEST_CODE", 12003);
        pinActivityBundle.putString("text_pin_title1", purchaseDetails.getPurchaseTitle());
        pinActivityBundle.putString("text_price_pin", txtPricePin);
        // A negative duration marks an outright buy, so the header reads as a purchase; any other
        // duration reads as a rental.
        pinActivityBundle.putString("text_header_activity",
                getString(priceRule.getDuration() < 0 ? R.string.label_buy_no_price : R.string.label_rent));
        pinActivityBundle.putInt("pin_activity_request", PinRequest.PurchasePin.getValue());
        pinActivityBundle.putString("text_title_pin_number",
                getString(R.string.enter_your_pin_to_confirm));
        pinFragment.setArguments(pinActivityBundle);
        loadChildFragment(pinFragment, R.id.childFragmentLayoutPurchase, FragmentLaunchType.FULL_SCREEN);
    }

    /**
     * Buy rules are those with a negative duration; a rule with duration 0 lands in neither this
     * list nor the rental list.
     */
    public List<PriceRule> getBuyPriceRules() {
        List<PriceRule> priceRules = new ArrayList<>();

        for (PriceRule rule : purchaseDetails.getPriceRules())
            if (rule.getDuration() < 0)
                priceRules.add(rule);

        return priceRules;
    }

    /**
     * Rental rules are those with a positive duration, kept in their original order.
     */
    public List<PriceRule> getRentalPriceRules() {
        List<PriceRule> priceRules = new ArrayList<>();

        for (PriceRule rule : purchaseDetails.getPriceRules())
            if (rule.getDuration() > 0)
                priceRules.add(rule);

        return priceRules;
    }

    /**
     * Routes the results of the error fragments opened by onResultImpl; any other code, including
     * the PIN result, goes to onResultImpl.
     */
    @Override
    protected void onResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 15003) {

            // For the incorrect-PIN retry, result 15001 hides the details behind the overlay
            // before the PIN prompt reopens; any other result reopens it over the current view.
            if (resultCode == 15001) {
                purchaseDetailsLayout.setVisibility(View.GONE);
                purchasingOverlay.setVisibility(View.VISIBLE);
            }

            showPinPopup();

        } else if (requestCode == 15009) {

            // The ISP-payment-unavailable error closes this fragment once dismissed.
            onBackPressed();

        } else if (requestCode == 15012) {

            // The generic purchase or rental failure is forwarded to the parent under 15012, with
            // result code 0 and no data.
            result(getParentFragment(), this, 15012, 0, null);

        } else {
            // Covers the PIN fragment's result and any other code not matched above.
            onResultImpl(requestCode, resultCode, data);
        }
    }

    // Handles the PIN entry result and, once the PIN is confirmed, performs the purchase.
    private void onResultImpl(int requestCode, int resultCode, Intent intent) {

        // Only a confirmed PIN starts the purchase; a cancelled PIN restores the details view in
        // the else-if branch below.
        if ((requestCode == 12003) && (resultCode == 12000)) {

            PriceRule priceRule = purchaseDetails.getSelectedPriceRule();
            String enteredPin = intent.getStringExtra("pin");
            purchasingOverlay.setVisibility(View.VISIBLE);
            purchaseDetailsLayout.setVisibility(View.GONE);
            // Blocks onBackPressed from cancelling while the request is pending; the response
            // callback sets it back to true.
            canGoBack = false;

            // Perform the actual purchase.
            ContentSubType contentSubType = purchaseDetails.contentSubType;
            APIParameterImpl apiParameters = new APIParameterImpl(activity);

            DeviceManager deviceManager = DeviceManager.getInstance();
            String deviceId = deviceManager.getLabel(activity);
            String os = deviceManager.getOs(activity);
            String uniqueId = VisualOnCommonFunctionality.getDRMUniqueIdentifier(activity);

            // With no network the failure result goes straight to the parent and no request is
            // made.
            if (!viewModel.isNetworkConnected()) {
                showPurchaseFailedMsg();
                return;
            }

            // The title id is sent as a string, the duration sign tells buy from rent, and the
            // credit flag is 1 only when hasFreeCredit holds for this subtype and rule.
            viewModel.purchase(apiParameters.getCookie(), apiParameters.getHttpCapabilities(), purchaseDetails.getTitleId() + "",
                    priceRule.getContentFormat().getValue(),
                    priceRule.getDuration(), hasFreeCredit(contentSubType, priceRule) ? 1 : 0, enteredPin,
                    deviceId, priceRule.getPrice(), uniqueId, os).observe(this, purchaseResponse -> {

                        /*
                         * All of the code below runs on the API callback.
                         * */
                canGoBack = true;

                // Starts as success and is replaced by the state-mapped callback only when the
                // response carries an error.
                TaskCallback purchaseResult = TaskCallback.Successful;
                String purchaseResultMessage = null;
                String purchaseResultTitle = null;

                // The response from the purchase API failed.
                if (purchaseResponse == null) {
                    showPurchaseFailedMsg();
                    return;
                }

                // Wraps the error code and message in a MetaResponse so StateManager can map it to
                // a title, a message and a TaskCallback; a non-empty server message wins over the
                // mapped default.
                if (purchaseResponse.getMeta().getError() != null) {
                    MetaResponse meta = new MetaResponse("",
                            purchaseResponse.getMeta().getError(),
                            purchaseResponse.getMeta().getMessage(), 0L, null);

                    ResponseState errorCode = meta.getResponseState();

                    String errorMessage = meta.getMessage();

                    MessageInfo messageInfo = StateManager.getInstance().getErrorMessage(activity, errorCode);
                    purchaseResult = messageInfo.getTaskCallback();
                    purchaseResultTitle = activity.getString(messageInfo.getTitleResId());
                    purchaseResultMessage = ObjectTool.isNullOrEmpty(errorMessage) ? activity.getString(messageInfo.getMessageResId()) : errorMessage;
                }

                // ERR_EXISTING_ENTITLEMENT, matched case-insensitively, falls through to the
                // success branch because the user already owns the content.
                if ((purchaseResponse.getMeta().getError() != null) && (!purchaseResponse.getMeta().getError().equalsIgnoreCase("ERR_EXISTING_ENTITLEMENT"))) {

                    /*
                     * If we have an error, show show an error message and allow the user the opportunity to try again.
                     * */
                    viewModel.addRentPurchaseSplunkEvent(priceRule, purchaseResult, purchaseResultMessage, purchaseDetails);
                    purchaseDetailsLayout.setVisibility(View.GONE);
                    purchasingOverlay.setVisibility(View.VISIBLE);

                    String headerText = getString((priceRule.getDuration() < 0 ? R.string.label_buy_no_price : R.string.label_rent));
                    String errorTitle = getString(priceRule.getDuration() < 0 ? R.string.label_purchase_failed : R.string.label_rental_failed);
                    String purchaseTypeLabel = getString(priceRule.getDuration() < 0 ? R.string.label_purchase : R.string.label_rental);

                    // Two mapped results get dedicated error screens and return early; every other
                    // error gets the generic failure screen below.
                    if (purchaseResult.equals(TaskCallback.IspPaymentUnavailable)) {
                        MessageInfo messageInfo = StateManager.getInstance().getErrorMessage(activity, ResponseState.ErrorIspPaymentUnavailable);
                        IntentManager.getInstance(activity).IntentErrorFragment(this, R.id.childFragmentLayoutPurchase, headerText,
                                errorTitle,
                                getString(messageInfo.getMessageResId(), purchaseTypeLabel), // Buy or rental
                                null, null, 15009, new Intent(), FragmentLaunchType.DEFAULT);
                        return;
                    } else if (purchaseResult.equals(TaskCallback.IncorrectPin)) {
                        IntentManager.getInstance(activity).IntentErrorFragment(this, R.id.childFragmentLayoutPurchase, headerText,
                                getString(R.string.label_incorrect_pin),
                                getString(R.string.label_please_check_and_try_again),
                                activity.getString(R.string.label_retry),
                                null,
                                15003,
                                new Intent(),
                                FragmentLaunchType.DEFAULT);
                        return;
                    }

                    // The detail text names the title and is chosen by duration sign: negative
                    // gives the purchase wording, otherwise the rental wording.
                    String errorDetails = priceRule.getDuration() < 0 ? String.format(getString(R.string.purchase_error_details), purchaseDetails.purchaseTitle) :
                            String.format(getString(R.string.rental_error_details), purchaseDetails.purchaseTitle);

                    IntentManager.getInstance().IntentErrorFragment(this,
                            R.id.childFragmentLayoutPurchase,
                            headerText,
                            errorTitle,
                            errorDetails,
                            getString(R.string.label_ok),
                            null,
                            15012,
                            new Intent(),
                            FragmentLaunchType.DEFAULT);
                } else {

                    /*
                     * Otherwise, we succeeded in purchasing or renting the content.
                     * */
                    String purchaseMessage = (purchaseResponse.getMeta().getError() == null) ? "" : purchaseResponse.getMeta().getMessage();
                    // An existing-entitlement response is logged as successful too, carrying the
                    // server's message; a clean success logs an empty message.
                    viewModel.addRentPurchaseSplunkEvent(priceRule, TaskCallback.Successful, purchaseMessage, purchaseDetails);

                    // Recording the entitlement and updating credits and wishlist is left to the
                    // view model, using the raw response.
                    viewModel.addEntitlementAndUpdateCreditWishlist(purchaseResponse, purchaseDetails, contentSubType);

                    // Close this fragment
                    purchasingOverlay.setVisibility(View.GONE);
                    // Status is always Successful here; title and message are non-null only on the
                    // existing-entitlement path, where the error mapping filled them.
                    PurchaseResult result = new PurchaseResult();
                    result.status = TaskCallback.Successful;
                    result.title = purchaseResultTitle;
                    result.message = purchaseResultMessage;

                    Intent data = new Intent();
                    data.putExtra("PURCHASE_RESULT", result);
                    data.putExtra("purchase_details", purchaseDetails);
                    // The result goes to the parent under the request code given to newInstance,
                    // with the details included so the parent knows what was bought.
                    result(getParentFragment(), this, getRequestCode(), Activity.RESULT_OK, data);
                    // canGoBack is true again at this point, so this also sends the parent a
                    // RESULT_CANCELED with request code 0 after the success result.
                    onBackPressed();
                }
            });

        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled PIN entry brings the details back and hides the overlay so the user can
            // pick again.
            purchaseDetailsLayout.setVisibility(View.VISIBLE);
            purchasingOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Reports a failure to the parent as a RESULT_OK result whose PurchaseResult status is Failed;
     * the parent must read the status, not the result code.
     */
    private void showPurchaseFailedMsg() {
        PurchaseResult result = new PurchaseResult();
        result.status = TaskCallback.Failed;
        result.title = activity.getString(R.string.label_purchase_failed);
        result.message = activity.getString(R.string.label_oops_something_went_wrong);

        Intent data = new Intent();
        data.putExtra("PURCHASE_RESULT", result);
        data.putExtra("purchase_details", purchaseDetails);
        result(getParentFragment(), this, getRequestCode(), Activity.RESULT_OK, data);
    }

    /**
     * Movie credits apply only to rentals (positive duration); episode credits apply only to zero
     * or negative durations; every other subtype never has a credit.
     */
    private boolean hasFreeCredit(ContentSubType contentType, PriceRule priceRule) {
        if ((contentType == ContentSubType.Movie) && (priceRule.getDuration() > 0))
            return EntitlementManager.getFreeVodCount() > 0;

        if ((contentType == ContentSubType.Episode) && (priceRule.getDuration() <= 0))
            return EntitlementManager.getFreeEpisodeCount() > 0;

        return false;
    }

    /**
     * Uses the first rule with a positive duration and divides it by 86400 seconds, so 172800
     * gives 2 and 100000 gives 1 by integer division.
     */
    public int getRentalDurationInDays() {
        for (PriceRule rule : purchaseDetails.getPriceRules())
            if (rule.getDuration() > 0)
                return rule.getDuration() / 86400;

        return 0;
    }

    /**
     * Always reports the back press as handled; the cancel result reaches the parent only while no
     * purchase request is pending.
     */
    @Override
    protected boolean onBackPressed() {
        if (canGoBack)
            result(getParentFragment(), this, 0, Activity.RESULT_CANCELED, null);

        return true;
    }

    /**
     * The details id is parsed with Integer.valueOf, so a non-numeric id throws
     * NumberFormatException; the wishlist id, title, subtitle and description are chosen by
     * createForTitle.
     */
    private static PurchaseDetails getPurchaseDetails(VisualTitleDetailsData details,
                                                      String wishListId,
                                                      String title,
                                                      String subtitle,
                                                      String description) {
        return new PurchaseDetails(
                Integer.valueOf(details.getTitleId()),
                wishListId,
                title,
                subtitle,
                description,
                details.getPriceRules(),
                details.getType(),
                details.getSubType(),
                details.getSeasonNumber(),
                details.isOngoing(),
                details.isHD(),
                details.is4k(),
                details.isNPVOD());
    }

    // ----------------------
    // Custom Types
    // ----------------------
    public static class PurchaseResult implements Parcelable {
        /**
         * Builds PurchaseResult instances from parcels for Intent extras, reading through the
         * protected Parcel constructor.
         */
        public static final Creator<PurchaseResult> CREATOR = new Creator<PurchaseResult>() {
            @Override
            public PurchaseResult createFromParcel(Parcel in) {
                return new PurchaseResult(in);
            }

            @Override
            public PurchaseResult[] newArray(int size) {
                return new PurchaseResult[size];
            }
        };
        /**
         * Parcelled as the string from toString and read back with Enum.valueOf, so that string
         * must equal the constant's name and status must be non-null before writing.
         */
        public TaskCallback status;
        public String title;
        public String message;

        public PurchaseResult() {
        }

        /**
         * Reads the fields in the same order writeToParcel writes them: status, title, message.
         */
        protected PurchaseResult(Parcel in) {
            status = Enum.valueOf(TaskCallback.class, in.readString());
            title = in.readString();
            message = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(status.toString());
            dest.writeString(title);
            dest.writeString(message);
        }
    }

    /*
     * Details of the title offered for purchase, its price rules and the
     * price rule the user selects.
     * */
    public static class PurchaseDetails implements Parcelable {
        /**
         * Used when the details are read back from an Intent extra, such as the purchase_details
         * extra sent to the parent.
         */
        public static final Creator<PurchaseDetails> CREATOR = new Creator<PurchaseDetails>() {
            @Override
            public PurchaseDetails createFromParcel(Parcel in) {
                return new PurchaseDetails(in);
            }

            @Override
            public PurchaseDetails[] newArray(int size) {
                return new PurchaseDetails[size];
            }
        };
        private static final String TAG = "PurchaseDetails";
        /**
         * Sent to the purchase API as a string and used for the parent's result.
         */
        private int titleId;
        private String wishListId;
        private String seasonNumber;
        private boolean isOngoing;
        private boolean isHDDensity;
        private boolean is4KDensity;
        private boolean isNPVOD;
        private ContentType contentType;
        private ContentSubType contentSubType;

        private String purchaseTitle;
        private String purchaseSubtitle;
        private String purchaseDescription;

        /**
         * Each rule's duration sign decides its role: negative is buy, positive is rental, zero is
         * neither.
         */
        private PriceRule[] priceRules;
        /**
         * Null until showPinPopup stores the rule the user clicked.
         */
        private PriceRule selectedPriceRule;

        /**
         * The selected rule always starts as null; the flags are stored exactly as given.
         */
        public PurchaseDetails(int titleId,
                               String wishListId,
                               String title,
                               String subtitle,
                               String description,
                               PriceRule[] prices,
                               ContentType type,
                               ContentSubType subType,
                               String seasonNumber,
                               boolean isOngoing,
                               boolean isHDDensity,
                               boolean is4KDensity,
                               boolean isNPVOD) {
            this.titleId = titleId;
            this.wishListId = wishListId;
            this.purchaseTitle = title;
            this.purchaseSubtitle = subtitle;
            this.purchaseDescription = description;
            this.priceRules = prices;
            selectedPriceRule = null;
            this.contentType = type;
            this.contentSubType = subType;
            this.seasonNumber = seasonNumber;
            this.isOngoing = isOngoing;
            this.isHDDensity = isHDDensity;
            this.is4KDensity = is4KDensity;
            this.isNPVOD = isNPVOD;
        }

        /**
         * Reads in writeToParcel's order; wishListId and the HD, 4K and NPVOD flags are not read
         * here and keep their defaults.
         */
        public PurchaseDetails(Parcel parcel) {
            titleId = parcel.readInt();
            purchaseTitle = parcel.readString();
            purchaseSubtitle = parcel.readString();
            purchaseDescription = parcel.readString();
            contentType = (ContentType) parcel.readSerializable();
            contentSubType = (ContentSubType) parcel.readSerializable();
            seasonNumber = parcel.readString();
            priceRules = parcel.createTypedArray(PriceRule.CREATOR);
            selectedPriceRule = (PriceRule) parcel.readValue(PriceRule.class.getClassLoader());
            // A single byte carries isOngoing, where 1 is true and any other value false.
            isOngoing = parcel.readByte() == 1;
        }

        /**
         * Builds details for a movie, season or episode; any other subtype is logged and gives
         * null, so callers must handle a null return.
         */
        public static PurchaseDetails createForTitle(Context context, VisualTitleDetailsData details) {
            if (details.getSubType() == ContentSubType.Movie) {
                String formattedDescription =
                        String.format(context.getString(R.string.movie_description_string),
                                details.getGenre(),
                                details.getYear(),
                                String.valueOf((details.getDuration() / 60)));

                // A movie's description uses its duration divided by 60 with integer division, so
                // 5400 becomes "90".
                return getPurchaseDetails(details, details.getTitleId(), details.getTitle(), null, formattedDescription);
            } else if (details.getSubType() == ContentSubType.Season) {

                String formattedSubtitle;
                String formattedDescription;

                // An ongoing season's description shows the child count and the episodes still to
                // come, e.g. 4 children of 10 episodes give "4" and "6".
                if (details.isOngoing()) {
                    formattedSubtitle = String.format(context.getString(R.string.ongoing_season_subtitle_string), details.getSeasonNumber());
                    formattedDescription = String.format(context.getString(R.string.ongoing_season_description_string),
                            String.valueOf(details.getChildren().size()),
                            String.valueOf(details.getEpisodesCount() - details.getChildren().size()));
                } else {
                    formattedSubtitle = String.format(context.getString(R.string.season_subtitle_string), details.getSeasonNumber());
                    formattedDescription = String.format(
                            context.getString(R.string.season_description_string), String.valueOf(details.getEpisodesCount()));
                }

                return getPurchaseDetails(details, details.getTitleId(), details.getRootItem().getTitle(), formattedSubtitle, formattedDescription);
            } else if (details.getSubType() == ContentSubType.Episode) {
                String formattedSubtitle =
                        String.format(context.getString(R.string.episode_subtitle_string), details.getSeasonNumber(), details.getEpisodeNumber());
                // An episode is filed under its parent's id as the wishlist id and titled by the
                // root item.
                return getPurchaseDetails(details, details.getParentId(), details.getRootItem().getTitle(), formattedSubtitle, null);
            } else {
                Log.e(TAG, "ContentType." + details.getType().name() + " not supported!");
            }

            // Reached only for unsupported subtypes after logging.
            return null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // The order of these writes must match the Parcel constructor exactly, or every later
            // field is read from the wrong place.
            parcel.writeInt(getTitleId());
            parcel.writeString(getPurchaseTitle());
            parcel.writeString(getPurchaseSubtitle());
            parcel.writeString(getPurchaseDescription());
            parcel.writeSerializable(getContentType());
            parcel.writeSerializable(getContentSubType());
            parcel.writeString(getSeasonNumber());
            parcel.writeTypedArray(getPriceRules(), 0);
            parcel.writeValue(selectedPriceRule);
            parcel.writeByte((byte) (isOngoing() ? 1 : 0));
        }

        public int getTitleId() {
            return titleId;
        }

        public String getPurchaseTitle() {
            return purchaseTitle;
        }

        public String getPurchaseSubtitle() {
            return purchaseSubtitle;
        }

        public String getPurchaseDescription() {
            return purchaseDescription;
        }

        /**
         * Returns an empty array instead of null, so the rule loops in Purchase run zero times
         * when no rules were given.
         */
        public PriceRule[] getPriceRules() {
            if (priceRules == null) return new PriceRule[]{};
            return priceRules;
        }

        public PriceRule getSelectedPriceRule() {
            return selectedPriceRule;
        }

        public void setSelectedPriceRule(PriceRule selectedPriceRule) {
            this.selectedPriceRule = selectedPriceRule;
        }

        public ContentSubType getContentSubType() {
            return contentSubType;
        }

        public String getSeasonNumber() {
            return seasonNumber;
        }

        public ContentType getContentType() {
            return contentType;
        }

        /**
         * Package-private, so only code in this package, such as Purchase's button labels and
         * parcelling, can read it.
         */
        boolean isOngoing() {
            return isOngoing;
        }
    }
}
