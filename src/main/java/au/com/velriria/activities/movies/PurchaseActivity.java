/*
 * Runs the PIN-authorised purchase screen for the video-on-demand item held by
 * MovieDetailsActivity. When that item has child versions, a playback-select panel lists each one
 * as standard, HD or 3D with its price. Picking one, or the only child automatically, fills the
 * purchase panel with its price, rental days and format. Four single-digit PIN fields move focus
 * forward as digits arrive and back on Del. After the fourth digit the joined PIN goes to the
 * video-on-demand manager's purchase call. The activity registers as that manager's listener in
 * onCreate and unregisters in onDestroy, and the manager's success, failure and wrong-PIN
 * callbacks each end in a result dialog.
 */
package au.com.velriria.activities.movies;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.FetchTvActivity;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.components.managers.AnalyticAppManager;
import au.com.valvaza.components.managers.AnalyticAppManager.AnalyticEventType;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.vod.IVideoOnDemandManagerListener;
import au.com.valvaza.model.RottenTomatoMovieReview;
import au.com.valvaza.model.VideoOnDemand;
import au.com.valvaza.model.VideoOnDemandChild;

public class PurchaseActivity extends FetchTvActivity implements TextWatcher, OnFocusChangeListener, IVideoOnDemandManagerListener{

    /**
     * Shows and hides the soft keyboard for the PIN fields; it is bound in setupScreen, so it is
     * null until onCreate has run.
     */
    private InputMethodManager imm;
    private EditText pinOneEditText;
    private EditText pinTwoEditText;
    private EditText pinThreeEditText;    
    private EditText pinFourEditText; 
    
    private TextView mainTitleTextView;
    private TextView itemTitleTextView;
    private TextView itemInfoTextView;
    private TextView formatInfoTextView;
    private Button backBtn;
    private Button cancelBtn;
    private LinearLayout purchaseLinearLayout;
    private LinearLayout selectPlaybackLinearLayout;
    private ImageView vodTypeImageView;
    private Handler handler;
    
    private LinearLayout standardLinearLayout;
    private LinearLayout highDefinitionLinearLayout;
    private LinearLayout threeDLinearLayout;
    
    private TextView vodTitleTextView;
    
    private TextView standardPriceTextView;
    private TextView highDefinitionPriceTextView;
    private TextView threeDPriceTextView;
    
   
    
    // pin
    private String pin;
    
    // vod
    private VideoOnDemand vodItem = null;
    /**
     * True when vodItem has at least one child; purchaseSelected then reads the chosen child
     * instead of vodItem itself, and showLayout uses it to decide whether the back button can
     * appear.
     */
    private boolean multiPlayableItems = false;
    /**
     * Each format index is the position in vodChildrenList of the last child of that format, or -1
     * if there is none. If two children share a format, the later index overwrites the earlier
     * one.
     */
    private int sdIdx = -1;
    private int hdIdx = -1;
    private int threeDIdx = -1;
    /**
     * Id of the selected child or item, set by purchaseSelected; validatePin looks the item up by
     * it, and the purchase callbacks log analytics with it.
     */
    private int itemId;
    
    /********************************************
     * Life Cycle Callbacks
     *******************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setup screen elements
        setContentView(R.layout.purchase);
        
        // The handler must exist before setupScreen, because setupScreen reaches clearAllPin
        // through purchaseSelected, and clearAllPin posts to this handler.
        handler = new Handler();
        // Runs before setupScreen because showLayout sets backBtn's visibility, and backBtn is
        // only bound here.
        attachListener();
        setupScreen();
        
        // purchase callback listener
        FetchTvAppBase.getInstance().getVideoOnDemandManager().addListener(this);
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	// Matches the addListener call in onCreate, so purchase callbacks stop reaching this
    	// activity once it is destroyed.
    	FetchTvAppBase.getInstance().getVideoOnDemandManager().removeListener(this);
    }

    /********************************************
     * TextField Interface Listener
     *******************************************/   
    public void onFocusChange(View v, boolean hasFocus) {
        // Whenever any PIN field gains focus, focus is moved to the first empty field, or to the
        // fourth if all are filled. For example, with fields one and two filled, tapping field
        // four moves focus to field three, so digits always fill in order.
        if(hasFocus) {
            if(pinOneEditText.getText().toString().equals("")) pinOneEditText.requestFocus();
            else if(pinTwoEditText.getText().toString().equals("")) pinTwoEditText.requestFocus();
            else if(pinThreeEditText.getText().toString().equals("")) pinThreeEditText.requestFocus();
            else pinFourEditText.requestFocus();          
        }
    }
    
    // Using dispatchKeyEvent to capture the Del key
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean processed = false;

        // Del is handled on key-down and marked processed, so it never reaches the EditText.
        // removePin(false) instead clears the previous field and moves focus back to it.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            if(event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                removePin(false);
                processed = true;
            }
        }
        
        // Every other key, and Del key-up, goes through the normal dispatch.
        if(!processed) processed = super.dispatchKeyEvent(event);
        
        return processed;
    }    
    
    /**
     * Hides the keyboard before pausing; the window token is taken from the first PIN field.
     */
    @Override
    protected void onPause(){  
    	// hide keyboard
        imm.hideSoftInputFromWindow(pinOneEditText.getWindowToken(), 0);    	
    	
    	super.onPause();
    }
    
    /********************************************
     * TextWatcher implementation 
     *******************************************/
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {        
    }
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    public void afterTextChanged(Editable s) {
        
        // This callback fires for all four PIN fields. The length check ignores the empty text
        // left by the setText("") calls in clearAllPin and clearPin, so clearing never counts as a
        // new digit.
        if(s.length() > 0 ){
            try {
                // The parse result is thrown away; it only checks that the text is numeric. Any
                // non-numeric entry clears the focused field through removePin(true).
                Integer.parseInt(s.toString());
                pinEntered();
            }
            catch(Exception ex){
                // invalid input
            	ex.printStackTrace();
                
                // clear pin resource
                removePin(true);
            }
        }
    }  
    
    /********************************************
     * Screen Setup
     *******************************************/
    private void setupScreen(){

        // keyboard manager
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        mainTitleTextView = (TextView) findViewById(R.id.mainTitleTextView);
        
        // The item comes from the MovieDetailsActivity instance, so that activity must be holding
        // the item when this screen opens.
        vodItem = MovieDetailsActivity.getInstance().getVodItem();
        if(vodItem.vodChildrenList != null && vodItem.vodChildrenList.size() > 0)
        	multiPlayableItems = true;
        
        // setupPurchase binds the views that purchaseSelected, showLayout and clearAllPin need, so
        // it must run before any of them.
        setupPurchase();
        
        if(multiPlayableItems){
        	// setup select playback view
        	setupPlaybackSelect();
        	
        	// Two or more children open the select panel. Exactly one child skips straight to
        	// purchasing index 0. No children uses -1, which purchaseSelected never reads because
        	// it takes vodItem's own fields.
        	if(vodItem.vodChildrenList.size() > 1)
        		showLayout(false);
        	else // only have 1 item get default purchase selected
        		purchaseSelected(0);
        }
        else{
        	showLayout(true);
        	purchaseSelected(-1);
        }
    }
    
    /**
     * Shows one row per format found among the children, with its formatted price. 3D is checked
     * before HD, so a child flagged as both is treated as 3D. Each row's click listener reads its
     * index field when clicked, not when the listener is created.
     */
    private void setupPlaybackSelect(){
    	
    	selectPlaybackLinearLayout = (LinearLayout) findViewById(R.id.selectPlaybackLinearLayout);
    	standardLinearLayout = (LinearLayout) findViewById(R.id.standardLinearLayout);
    	highDefinitionLinearLayout = (LinearLayout) findViewById(R.id.highDefinitionLinearLayout);
    	threeDLinearLayout = (LinearLayout) findViewById(R.id.threeDLinearLayout);
    	
    	vodTitleTextView = (TextView) findViewById(R.id.vodTitleTextView);
    	
    	standardPriceTextView = (TextView) findViewById(R.id.standardPriceTextView);
    	highDefinitionPriceTextView = (TextView) findViewById(R.id.highDefinitionPriceTextView);
    	threeDPriceTextView = (TextView) findViewById(R.id.threeDPriceTextView);
    	
    	vodTitleTextView.setText(vodItem.title);
    	
    	for(int i = 0; i < vodItem.vodChildrenList.size();  i++){
    		VideoOnDemandChild vodChild = vodItem.vodChildrenList.get(i);
    		String priceFormat = GeneralFunctionality.getInstance().formatPrice(vodChild.getPackageId(), vodChild.getPrice());
    		
    		if(vodChild.is3D()){
    			threeDIdx = i;
    			
    			threeDLinearLayout.setVisibility(View.VISIBLE);
    			threeDPriceTextView.setText(priceFormat);
    			threeDLinearLayout.setOnClickListener(new OnClickListener() {			
    		    	public void onClick(View v) {
    		    		purchaseSelected(threeDIdx);
    		    	}
    			});
    			
    		}
    		else if(vodChild.isHighDefinition()){
    			hdIdx = i;
    			
    			highDefinitionLinearLayout.setVisibility(View.VISIBLE);
    			highDefinitionPriceTextView.setText(priceFormat);
    			highDefinitionLinearLayout.setOnClickListener(new OnClickListener() {			
    		    	public void onClick(View v) {
    		    		purchaseSelected(hdIdx);
    		    	}
    			});
    		}
    		else{ // standard
    			sdIdx = i;
    			
    			standardLinearLayout.setVisibility(View.VISIBLE);
    			standardPriceTextView.setText(priceFormat);
    			standardLinearLayout.setOnClickListener(new OnClickListener() {	    			
    		    	public void onClick(View v) {
    		    		purchaseSelected(sdIdx);
    		    	}
    			});
    		}
    		
    	}
    }
    
    /**
     * Binds the purchase panel and makes the four PIN fields numeric. This activity serves as both
     * the focus listener and the text watcher for every PIN field.
     */
    private void setupPurchase(){
        purchaseLinearLayout = (LinearLayout) findViewById(R.id.purchaseLinearLayout);
        
        pinOneEditText = (EditText)findViewById(R.id.pinOneEditText);
        pinTwoEditText = (EditText)findViewById(R.id.pinTwoEditText);
        pinThreeEditText = (EditText)findViewById(R.id.pinThreeEditText);
        pinFourEditText = (EditText)findViewById(R.id.pinFourEditText);
        
        itemTitleTextView = (TextView)findViewById(R.id.itemTitleTextView);
        itemInfoTextView = (TextView)findViewById(R.id.itemInfoTextView);
        formatInfoTextView = (TextView)findViewById(R.id.formatInfoTextView);
        vodTypeImageView = (ImageView)findViewById(R.id.vodTypeImageView);
        
        // numeric input for the pin fields
        pinOneEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        pinTwoEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);  
        pinThreeEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        pinFourEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        
        // capture focus change of the pin fields
        pinOneEditText.setOnFocusChangeListener(this);
        pinTwoEditText.setOnFocusChangeListener(this);
        pinThreeEditText.setOnFocusChangeListener(this);
        pinFourEditText.setOnFocusChangeListener(this);
        
        pinOneEditText.addTextChangedListener(this);
        pinTwoEditText.addTextChangedListener(this);
        pinThreeEditText.addTextChangedListener(this);
        pinFourEditText.addTextChangedListener(this);
        
        itemTitleTextView.setText(vodItem.title);
    }
    
    /**
     * Takes format, package id, price and id from the chosen child, or from vodItem when there are
     * no children, in which case itemIdx is ignored. It stores the id in itemId for the later
     * purchase. The info line shows the formatted price and purchaseDurationInSeconds divided by
     * 86400, the seconds in a day, so 172800 seconds reads as 2 days. It then shows the purchase
     * panel and resets the PIN.
     */
    private void purchaseSelected(int itemIdx){
    	
    	boolean isHD;
        boolean is3D;
        int itemPackageId;
        double itemPrice;
    	
    	if(multiPlayableItems){
    		VideoOnDemandChild vodChild = vodItem.vodChildrenList.get(itemIdx);
    		
    		isHD = vodChild.isHighDefinition();
    		is3D = vodChild.is3D();
    		
    		itemPackageId = vodChild.getPackageId();
    		itemPrice = vodChild.getPrice();
    		itemId = vodChild.getId(); 		
    	}
    	else{
    		isHD = vodItem.isHighDefinition();
    		is3D = vodItem.is3D();
    		
    		itemPackageId = vodItem.packageId;
    		itemPrice = vodItem.price;
    		itemId = vodItem.id;
    	}
    	
    	// setup relative info based on the selection
    	// ---------------------------------------
    	int stringResId;
        int imgResId;
        
        // Same precedence as setupPlaybackSelect: 3D wins over HD, and anything neither 3D nor HD
        // is labelled standard definition.
        if(is3D){
            stringResId = R.string.three_d_label;
            imgResId = R.drawable.ic_3d_l;
        }
        else if(isHD){
            stringResId = R.string.high_definition_label;
            imgResId = R.drawable.ic_hd_l;
        }
        else{
            stringResId = R.string.standard_definition_label;
            imgResId = R.drawable.ic_sd_l;
        }
        
        // Price Info
        String info = GeneralFunctionality.getInstance().formatPrice(itemPackageId, itemPrice) + " (" + (vodItem.purchaseDurationInSeconds/86400) + " " + getString(R.string.days_label) + ")";       
        
        //display info
        itemInfoTextView.setText(info);
        formatInfoTextView.setText(getString(stringResId));
        vodTypeImageView.setImageResource(imgResId);
        
        showLayout(true);
        // Each selection starts with empty PIN fields in their default background, with focus on
        // field one.
        clearAllPin();
    }
    
    /**
     * Toggles between the select panel (isPurchase false) and the purchase panel (true), and sets
     * the title to match. The back button only shows on the purchase panel, and only when there
     * are two or more children to go back to.
     */
    private void showLayout(boolean isPurchase){
    	int titleRes = R.string.select_playback_label;
    	int purcasheVisibility = View.GONE;
    	int selectPlaybacVisibility = View.VISIBLE;
    	int backButtonVisibility = View.GONE;
    	
    	if(isPurchase){
    		titleRes = R.string.purchase_title;
    		purcasheVisibility = View.VISIBLE;
    		selectPlaybacVisibility = View.GONE;
    		
    		// only display back button when there are several items to select from
    		if(multiPlayableItems && vodItem.vodChildrenList.size() > 1)
    			backButtonVisibility = View.VISIBLE;
    	}
    	
    	// setup elements
    	mainTitleTextView.setText(titleRes);
    	
    	// The select panel is only bound by setupPlaybackSelect, so it stays null for an item
    	// without children.
    	if(selectPlaybackLinearLayout != null)
    		selectPlaybackLinearLayout.setVisibility(selectPlaybacVisibility);
    	
    	purchaseLinearLayout.setVisibility(purcasheVisibility);
    	backBtn.setVisibility(backButtonVisibility);
    }
    
    /**
     * Back hides the keyboard and returns to the select panel; it can only be clicked when
     * showLayout made it visible. Cancel hides the keyboard and closes the activity without
     * setting a result.
     */
    private void attachListener(){
        backBtn = (Button)findViewById(R.id.backButton);
        backBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	imm.hideSoftInputFromWindow(pinOneEditText.getWindowToken(), 0);
            	showLayout(false);
            }
        });
        
        cancelBtn = (Button)findViewById(R.id.cancelButton);
        cancelBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	imm.hideSoftInputFromWindow(pinOneEditText.getWindowToken(), 0);
                finish();
            }
        });        
        
    }
    
    /**
     * Acts on whichever PIN field has focus: it marks that field entered with the bg_pin
     * background and moves focus to the next one. Each requestFocus also passes through
     * onFocusChange, which sends focus to the first empty field.
     */
    private void pinEntered(){
        
        // proceed with the next pin field
        if(pinOneEditText.hasFocus()){
            
            // mark the current PIN field as entered
            pinOneEditText.setBackgroundResource(R.drawable.bg_pin);
            pinTwoEditText.requestFocus();
        }
        else if(pinTwoEditText.hasFocus()){
            pinTwoEditText.setBackgroundResource(R.drawable.bg_pin);
            pinThreeEditText.requestFocus();
        }
        else if(pinThreeEditText.hasFocus()){
            pinThreeEditText.setBackgroundResource(R.drawable.bg_pin);
            pinFourEditText.requestFocus();
        }
        else if(pinFourEditText.hasFocus()){
            
            // mark the last PIN field as entered
            pinFourEditText.setBackgroundResource(R.drawable.bg_pin);
            // The last field gives up focus; the four texts are then joined in field order, so
            // digits 1, 2, 3, 4 give "1234".
            pinFourEditText.clearFocus();
            
            // get the entire 4 PIN
            String pinNumber = pinOneEditText.getText().toString() + pinTwoEditText.getText().toString() +  pinThreeEditText.getText().toString() +  pinFourEditText.getText().toString();
            processPurchase(pinNumber);
        }
    }
    
    /**
     * invalidPin true clears the focused field itself. False (Del) clears the field before it and
     * moves focus there. Del in field one does nothing, because that branch needs invalidPin, and
     * clearPin would otherwise be handed a null field.
     */
    private void removePin(boolean invalidPin){
        
        // Proceed to the previous pin fields
        if(pinOneEditText.hasFocus() && invalidPin){
            clearPin(pinOneEditText, null, invalidPin);
        }
        else if(pinTwoEditText.hasFocus()){
            clearPin(pinTwoEditText, pinOneEditText, invalidPin);
        }
        else if(pinThreeEditText.hasFocus()){
            clearPin(pinThreeEditText, pinTwoEditText, invalidPin);
        }
        else if(pinFourEditText.hasFocus()){
            clearPin(pinFourEditText, pinThreeEditText, invalidPin);
        }
    }
    
    /**
     * Resets all four fields. The focus request and keyboard display are posted to the handler, so
     * they run on a later pass of the main thread's loop rather than during the current call.
     */
    private void clearAllPin(){
        // wipe out PIN and background resource
        pinOneEditText.setText("");
        pinTwoEditText.setText("");
        pinThreeEditText.setText("");
        pinFourEditText.setText("");
        pinOneEditText.setBackgroundResource(R.drawable.bg_pin_deault);
        pinTwoEditText.setBackgroundResource(R.drawable.bg_pin_deault);
        pinThreeEditText.setBackgroundResource(R.drawable.bg_pin_deault);
        pinFourEditText.setBackgroundResource(R.drawable.bg_pin_deault);
        
        handler.post(new Runnable(){
            public void run(){
                pinOneEditText.requestFocus();
                imm.showSoftInput(pinOneEditText, 0);
            }
        });
    }
    
    /**
     * With invalidPin false, nextTextField is the field before the current one and must not be
     * null; it is emptied, reset and focused. With invalidPin true, only curTextField is emptied
     * and reset, and focus stays where it is.
     */
    private void clearPin(EditText curTextField, EditText nextTextField, boolean invalidPin){
        if(!invalidPin){
            nextTextField.setText("");
            nextTextField.setBackgroundResource(R.drawable.bg_pin_deault);
            nextTextField.requestFocus();
        }
        else
        {
            curTextField.setText("");
            curTextField.setBackgroundResource(R.drawable.bg_pin_deault);
        }
    }
    
    /**
     * Keeps the PIN in the pin field, hides the keyboard and shows the authorising progress
     * dialog. The new thread only posts back to the handler, so validatePin itself runs on the
     * main thread.
     */
    private void processPurchase(String pinNumber){ 
        pin = pinNumber;
        
        // hide keyboard
        imm.hideSoftInputFromWindow(((EditText)findViewById(R.id.pinOneEditText)).getWindowToken(), 0);     
        
        DialogManager.getInstance().showProgressDialog(PurchaseActivity.this, getText(R.string.authorisingPurchase).toString(), false, dialogKeyListener);   
        
        Thread thread = new Thread(new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        validatePin(pin);
                    }
                });
            }
        });
        thread.start();   
    }
    
    /**
     * Returns true for every key, so the progress dialog swallows all input. Back, on release,
     * dismisses it and closes the activity.
     */
    private DialogInterface.OnKeyListener dialogKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(final DialogInterface dialog, int keyCode,
                KeyEvent event) {
            
            if (keyCode == KeyEvent.KEYCODE_BACK) {  
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.dismiss();
                    finish();
                }
            }
            
            return true;
        }
        
    };
    
    /**
     * Re-reads the item by itemId and asks the manager to purchase it with the PIN. The outcome
     * arrives through purchaseSucceeded, purchaseFailed or purchaseWrongPin.
     */
    private void validatePin(String pin){
    	VideoOnDemand tempVod = FetchTvAppBase.getInstance().getVideoOnDemandManager().getVideoOnDemandById(itemId, false);
        FetchTvAppBase.getInstance().getVideoOnDemandManager().purchaseVideoOnDemand(tempVod, pin);
    }
    
    /**
     * Dismisses the progress dialog and shows the outcome with one OK button. On success, OK sets
     * RESULT_OK and finishes. On failure, the PIN is cleared at once, and OK forces the keyboard
     * back up for a new attempt.
     */
    private void purchaseResults(boolean purchaseSuccessful, String msg){
        
        // dismiss buy progress dialog        
        DialogManager.getInstance().dismissProgressDialog();
        
        int title = R.string.purchaseFailed;
        DialogInterface.OnClickListener onClickListener;
        
        if(purchaseSuccessful) {
            title = R.string.purchaseSuccessful;
            onClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
            
                    dialog.dismiss();
                    
                    // successfully purchased: return result
                    setResult(Activity.RESULT_OK);
                    finish();                    
                    
                }
            };
            
        }
        else {
            onClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // show the keyboard again for a new PIN
                    dialog.dismiss();
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            };
            
            // clear all the pin here
            clearAllPin();            
        }

        
        DialogManager.getInstance().showDialog(this, R.drawable.icon,getText(title).toString(), msg
                , getString(R.string.ok_button_label), onClickListener);       
    }    
    
    /**
     * Neither listener callback has any effect on this screen.
     */
    @Override
    public void featuredItemsChanged() {
        
    }

    @Override
    public void onRottenTomatoReviewReceived(RottenTomatoMovieReview rottenTomatoMovieReview) {
        
    }

    @Override
    public void purchaseSucceeded() {
    	
    	// Logs the success against the selected id, then re-reads the item by that id for the
    	// title in the message.
    	AnalyticAppManager.getInstance().logVodEvent(AnalyticEventType.VodCompletePurchaseSuccess, itemId);
    	
    	VideoOnDemand vod = FetchTvAppBase.getInstance().getVideoOnDemandManager().getVideoOnDemandById(itemId, false);
        purchaseResults(true, vod.title + " " + getString(R.string.successfully_purchased_msg));
    }

    @Override
    public void purchaseFailed() {
    	// Logs the failure with the selected id before showing the generic failure message.
    	AnalyticAppManager.getInstance().logVodEvent(AnalyticEventType.VodCompletePurchaseFailed, itemId);
    	
        String msg = getText(R.string.purchaseFailedMsg).toString();
        purchaseResults(false, msg);
        
    }

    @Override
    public void purchaseWrongPin() {
        // Unlike the other two outcomes, no analytics event is logged here; the PIN is cleared so
        // the user can retry.
        purchaseResults(false, getString(R.string.invalidPin));
    }
}
