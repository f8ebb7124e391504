/*
 * Settings screen that stores reading preferences and sells a one-time in-app item that removes
 * ads. On creation it checks the radio buttons matching the stored font size, font choice and
 * day/night mode, binds to the Play billing service and loads a banner unless the pro flag is set.
 * Each later radio change is written through MySPEdit and followed by a broadcast. Tapping the
 * remove-ads row runs the billing query and purchase on a worker thread, which reports back
 * through a main-thread Handler; the purchase result arrives in onActivityResult and sets the pro
 * flag. The billing binding is released in onDestroy.
 */
package com.melderen.zidiancn;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.melderen.zidiancn.db.AppConstants;
import com.melderen.zidiancn.db.MySPEdit;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity
extends BaseFragmentActivity
implements RadioGroup.OnCheckedChangeListener, View.OnClickListener{
	
	private LinearLayout wrapLayout;
	
	/**
	 * Set by mServiceConn when the binding connects and cleared when it drops, so it is null until
	 * the connection callback has run.
	 */
	private IInAppBillingService mService;
	
	private MySPEdit mySPEdit;
	
	private ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, 
		IBinder service) {
			// Wraps the raw binder in the AIDL proxy; each call on it is a blocking remote call
			// into the store process.
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};
	
	/**
	 * Message codes sent from the purchase thread to handler; every message first dismisses the
	 * progress dialog, and only NETWORK_ERROR and ALREADY_BUY get further handling there.
	 */
	private final int BUY_SUCCESS = 0;
	
	private final int BUY_FAILURE = 1;
	
	private final int NETWORK_ERROR = 2;
	
	private final int RESTORE_SUCCESS = 3;
	
	private final int RESTORE_FAILURE = 4;
	
	private final int ALREADY_BUY = 5;
	
	private final int BUYING = 6;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mySPEdit = MySPEdit.getInstance(this);
		titleText = (TextView)findViewById(R.id.titleText);
		titleText.setText(R.string.settings);
		titleText.setOnClickListener(this);
		
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(this);
		// Children 0, 1 and 2 must stay in small, middle, big order. Because the listener is
		// already attached, setChecked fires onCheckedChanged, which rewrites the same value and
		// sends the broadcast.
		if(mySPEdit.getFontSize() == AppConstants.FONT_SMALL){
			RadioButton radio = (RadioButton)radioGroup.getChildAt(0);
			radio.setChecked(true);
		}
		else if(mySPEdit.getFontSize() == AppConstants.FONT_MIDDLE){
			RadioButton radio = (RadioButton)radioGroup.getChildAt(1);
			radio.setChecked(true);
		}
		else if(mySPEdit.getFontSize() == AppConstants.FONT_BIG){
			RadioButton radio = (RadioButton)radioGroup.getChildAt(2);
			radio.setChecked(true);
		}
		
		RadioGroup fontRadioGroup = (RadioGroup)findViewById(R.id.fontRadioGroup);
		fontRadioGroup.setOnCheckedChangeListener(this);
		if(mySPEdit.isAppFont()){
			RadioButton radio = (RadioButton)fontRadioGroup.getChildAt(0);
			radio.setChecked(true);
		}
		else{
			RadioButton radio = (RadioButton)fontRadioGroup.getChildAt(1);
			radio.setChecked(true);
		}
		
		RadioGroup modeRadioGroup = (RadioGroup)findViewById(R.id.modeRadioGroup);
		modeRadioGroup.setOnCheckedChangeListener(this);
		
		// The explicit package is required because implicit service intents are rejected from
		// Android 5.0 on; BIND_AUTO_CREATE starts the service if it is not running.
		Intent serviceIntent = 
		new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, 
		mServiceConn, Context.BIND_AUTO_CREATE);
		
		mAdView = (AdView)findViewById(R.id.adView);	
		// For pro users the banner is hidden and mAdView nulled, so the code that later hides it
		// checks for null first.
		if(MySPEdit.getInstance(this).getProState()){
			mAdView.setVisibility(View.GONE);
			mAdView = null;
		}
		else{
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
			mAdView.setVisibility(View.VISIBLE);
		}
		
		titleText = (TextView)findViewById(R.id.titleText);
		// wrapLayout must be found before the mode button is checked below, since that check fires
		// onCheckedChanged, which calls checkReadMode and paints wrapLayout.
		wrapLayout = (LinearLayout)findViewById(R.id.wrapLayout1);
		if(mySPEdit.getIsDayMode()){
			RadioButton radio = (RadioButton)modeRadioGroup.getChildAt(0);
			radio.setChecked(true);
		}
		else{
			RadioButton radio = (RadioButton)modeRadioGroup.getChildAt(1);
			radio.setChecked(true);
		}
		
		
	}
	
	/**
	 * Stores the choice for whichever of the three groups changed and logs it to analytics, then
	 * sends the font-size broadcast for every group, including the programmatic checks made in
	 * onCreate.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(group.getId() == R.id.modeRadioGroup){
			switch(checkedId){
			case R.id.modeRadio1:
				mySPEdit.setIsDayMode(true);
				break;
			case R.id.modeRadio2:
				mySPEdit.setIsDayMode(false);
				break;
			default:
				break;
			}
			// Repaints this screen at once so it shows the new mode without being reopened.
			checkReadMode();
			sendGAEvent("切换模式day:" + mySPEdit.getIsDayMode());
		}
		else if(group.getId() == R.id.radioGroup){
			switch(checkedId){
			case R.id.radio1:
				mySPEdit.setFontSize(AppConstants.FONT_SMALL);
				break;
			case R.id.radio2:
				mySPEdit.setFontSize(AppConstants.FONT_MIDDLE);
				break;
			case R.id.radio3:
				mySPEdit.setFontSize(AppConstants.FONT_BIG);
				break;
			default:
				break;
			}
			sendGAEvent("字体大小:" + mySPEdit.getFontSize());
		}
		else if(group.getId() == R.id.fontRadioGroup){
			// restart starts as the old value and fontRadio1 flips it, so only a change from false
			// to true relaunches. E.g. onCreate re-checking fontRadio1 while isAppFont is already
			// true gives restart false; fontRadio2 never relaunches.
			boolean restart = mySPEdit.isAppFont();
			switch(checkedId){
			case R.id.fontRadio1:
				mySPEdit.setIsAppFont(true);
				restart = !restart;
				break;
			case R.id.fontRadio2:
				mySPEdit.setIsAppFont(false);
				break;
			default:
				restart = false;
				break;
			}
			sendGAEvent("字体APP:" + mySPEdit.isAppFont());
			if(restart){
				// The 'usecount' value in the 'rate' preferences is lowered by one before the
				// relaunch; a missing value reads as 0 and is stored as -1.
				SharedPreferences preferences = getSharedPreferences("rate", MODE_PRIVATE);
				int useCount = preferences.getInt("usecount", 0);
				preferences.edit().putInt("usecount", useCount - 1).commit();
				Intent intent = new Intent(SettingActivity.this, MainActivity.class);
				// CLEAR_TOP finishes every activity above an existing MainActivity in the task,
				// this screen included.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
		Intent intent = new Intent();
		intent.setAction("com.melderen.change.font.size");
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The title text acts as the back button.
		case R.id.titleText:
			finish();
			break;
		case R.id.removeAdsLayout:
			getIapProducts();
			sendGAEvent("去除广告");
			break;
		case R.id.getMoreLayout:
			goMarketForMeldeRen();
			sendGAEvent("查看更多经典");
			break;
		case R.id.connectUsLayout:
			connectUs();
			sendGAEvent("联系我们");
			break;
		}
	}

	/**
	 * Any exception from building or starting the chooser is logged and reported with the no_email
	 * toast.
	 */
	private void connectUs(){
		try{
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback, getString(R.string.app_name)));
			startActivity(Intent.createChooser(intent, getString(R.string.select_email)));
		}
		catch(Exception e){
			e.printStackTrace();
			Toast.makeText(this, R.string.no_email, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * mTracker is inherited from the base activity; each call sends one analytics event in
	 * category Action with the given text as its action.
	 */
	private void sendGAEvent(String event){
		mTracker.send(new HitBuilders.EventBuilder().setCategory("Action")
				.setAction(event).build());
	}
	
	//跳转到google play的开发者应用搜索界面
	private void goMarketForMeldeRen(){
		try{
			Uri uri = Uri.parse("market://search?q=pub:Example Publisher");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	        startActivity(intent);
		}
		catch(Exception e){
			Toast.makeText(this, this.getString(R.string.toast_nomarket), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Created as a field on the main thread, so its callback runs there and may touch views, while
	 * the purchase thread only posts messages to it.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message arg0) {
			pDialog.dismiss();
			switch(arg0.what){
			case NETWORK_ERROR:
				Toast.makeText(SettingActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
				break;
			case ALREADY_BUY:
				new AlertDialog.Builder(SettingActivity.this).setTitle(R.string.congratulation).setMessage(
						R.string.already_buy).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						}).show();
				// Setting the pro flag makes screens that check getProState skip their banner;
				// here the banner is hidden unless mAdView was already nulled.
				mySPEdit.setProState(true);
				if(mAdView != null)mAdView.setVisibility(View.GONE);
				break;
			}
			return false;
		}
	});
	
	/**
	 * Purchasing needs Play services; when they are unavailable but user-fixable the platform's
	 * fix dialog is shown with request code 2404, and in every unavailable case the method returns
	 * without buying.
	 */
	private void getIapProducts(){
		GoogleApiAvailability api = GoogleApiAvailability.getInstance();
		boolean isReady = false;
		int errorCode = api.isGooglePlayServicesAvailable(this);
		if (errorCode != ConnectionResult.SUCCESS) {
			if (api.isUserResolvableError(errorCode)) {
				api.getErrorDialog(this, errorCode, 2404).show();
			}
		} else {
			isReady = true;
		}
		if(!isReady)return;
		pDialog.show();
		// Billing calls block, so they run on a new thread and report back only through handler.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<String> skuList = new ArrayList<String> ();
				skuList.add("com.melderen");
				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
				try{
					// Queries the single item with billing API version 3; a RESPONSE_CODE other
					// than 0 is reported as a network error.
					Bundle skuDetails = 
							mService.getSkuDetails(3, getPackageName(),
							"inapp", querySkus);
					int response = skuDetails.getInt("RESPONSE_CODE");
					if(response == 0){
						ArrayList<String> responseList
						= skuDetails.getStringArrayList("DETAILS_LIST");
						Log.e("ok", "responseList.size():" + responseList.size());
							Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
									"com.melderen", "inapp", "");
							int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");
							if(responseCode == 7){
								Message msg = new Message();
								msg.what = ALREADY_BUY;
								handler.sendMessage(msg);
							}
							else{
								PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
								// Opens the store's purchase screen; its result comes back to
								// onActivityResult with request code 1001.
								startIntentSenderForResult(pendingIntent.getIntentSender(), 
										1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
										Integer.valueOf(0));
								Message msg = new Message();
								msg.what = BUYING;
								handler.sendMessage(msg);
							}
					}
					else{
						Message msg = new Message();
						msg.what = NETWORK_ERROR;
						handler.sendMessage(msg);
					}
					
				}
				catch(Exception e){
					e.printStackTrace();
					Message msg = new Message();
					msg.what = NETWORK_ERROR;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	/**
	 * Success needs request 1001, RESULT_OK and purchase data that parses with a productId; a
	 * missing intent, a parse error or any other request code shows the failure dialog instead.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (requestCode == 1001) {           
	        try{
	        	int responseCode =  data.getIntExtra("RESPONSE_CODE", 0);
		        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		        String dataSignature = data.getStringExtra

		        ("INAPP_DATA_SIGNATURE");
		        Log.e("ok", "resultCode:" + resultCode);
		        Log.e("ok", "purchaseData present:" + (purchaseData != null));
		        Log.e("ok", "dataSignature present:" + (dataSignature != null));
		        
		        if (resultCode == RESULT_OK) {
		            try {
		                JSONObject jo = new JSONObject(purchaseData);
		                // getString throws JSONException when productId is absent, which leads to
		                // the failure dialog.
		                String sku = jo.getString("productId");
		                new AlertDialog.Builder(this).setTitle(R.string.congratulation).setMessage(
								R.string.remove_ads_success).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										arg0.dismiss();
									}
								}).show();
		                mySPEdit.setProState(true);
		        		if(mAdView != null)mAdView.setVisibility(View.GONE);
		                Log.e("ok", "You have bought the " + sku + ". Excellent choice, adventurer!");
		        	}catch (JSONException e) {
		        		Log.e("ok", "Failed to parse purchase data.");
		        		e.printStackTrace();
		        		showBuyFailDialog();
		        	}
		        }else{
		        	showBuyFailDialog();
		        }
	        }catch(Exception e){
	        	e.printStackTrace();
	        	showBuyFailDialog();
	        }
	    }else{
	    	showBuyFailDialog();
	    }
	}
	
	private void showBuyFailDialog(){
		new AlertDialog.Builder(SettingActivity.this).setTitle(R.string.buy_fail).setMessage(
				R.string.buy_fail_msg).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				}).show();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void checkReadMode(){
		super.checkReadMode();
		if(MySPEdit.getInstance(this).getIsDayMode()){
			wrapLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bg));

			((TextView)findViewById(R.id.adjustLightText)).setTextColor(ContextCompat.getColor(this, R.color.black));
			((TextView)findViewById(R.id.fontSizeText)).setTextColor(ContextCompat.getColor(this, R.color.black));
			((TextView)findViewById(R.id.fontText)).setTextColor(ContextCompat.getColor(this, R.color.black));
			((TextView)findViewById(R.id.moreText)).setTextColor(ContextCompat.getColor(this, R.color.black));
			((TextView)findViewById(R.id.removeAdsText)).setTextColor(ContextCompat.getColor(this, R.color.black));
			((TextView)findViewById(R.id.connectUsText)).setTextColor(ContextCompat.getColor(this, R.color.black));

		}
		else{
			wrapLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color_black));
			((TextView)findViewById(R.id.adjustLightText)).setTextColor(ContextCompat.getColor(this, R.color.gray_text_color));
			((TextView)findViewById(R.id.fontSizeText)).setTextColor(ContextCompat.getColor(this, R.color.gray_text_color));
			((TextView)findViewById(R.id.fontText)).setTextColor(ContextCompat.getColor(this, R.color.gray_text_color));
			((TextView)findViewById(R.id.moreText)).setTextColor(ContextCompat.getColor(this, R.color.gray_text_color));
			((TextView)findViewById(R.id.removeAdsText)).setTextColor(ContextCompat.getColor(this, R.color.gray_text_color));
			((TextView)findViewById(R.id.connectUsText)).setTextColor(ContextCompat.getColor(this, R.color.gray_text_color));
		}
	}
	
	@Override
	protected void onDestroy() {
		// The unbind call is skipped when mService is null, which is the case both before the
		// binding connects and after a disconnect.
		if (mService != null) {
			unbindService(mServiceConn);
		}
		super.onDestroy();
	}

}
