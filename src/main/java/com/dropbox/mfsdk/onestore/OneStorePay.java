/*
 * Runs one ONE store in-app purchase inside an invisible activity through a chain of asynchronous
 * callbacks. onCreate connects the PurchaseClient. The connection starts a billing-support check,
 * whose success queries owned IN_APP and AUTO purchases. The IN_APP answer either consumes
 * leftover purchases or starts the purchase flow for the sku taken from the intent. Each purchase
 * is verified through MFApi.verifyPurchase, recorded in StatsManager and consumed; only a
 * successful consume reports success and finishes. Most error paths end in failPurchase, which
 * reports failure and finishes, and onDestroy terminates the client.
 */
package com.dropbox.mfsdk.onestore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dropbox.mfsdk.MFApi;
import com.dropbox.mfsdk.MFConfig;
import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.stats.StatsManager;
import com.dropbox.mfsdk.callback.ApiCallback;
import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import java.util.List;

public class OneStorePay extends Activity {
	/**
	 * Public and static, and read only when onCreate builds the PurchaseClient, so it has to be
	 * assigned before this activity starts.
	 */
	public static String base64PublicKey = "";
	/**
	 * Created in onCreate and used by every later step. The null checks in the helper methods only
	 * log, and the chain stops there.
	 */
	private PurchaseClient purchaseClient;
	private ProgressDialog progressDialog;

	/**
	 * Both are replaced in onCreate by the intent extras, which are null if the launching intent
	 * did not set them.
	 */
	private String sku="";
	private String extraData="";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		final LinearLayout layout = new LinearLayout(this);
		// Swallowing every touch keeps taps on the empty layout from doing anything while store
		// screens and dialogs run.
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true ;
			}
		});
		layout.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		layout.setBackgroundDrawable(null);
		this.setContentView(layout);


		super.onCreate(savedInstanceState);


		sku=getIntent().getStringExtra("sku");
		extraData = getIntent().getStringExtra("extraData");

		// The outcome arrives in serviceConnectionListener. The progress dialog is shown at once
		// and stays until the purchase query answers.
		purchaseClient = new PurchaseClient(this, base64PublicKey);
		purchaseClient.connect(serviceConnectionListener);
		showProgress(this);
	}
	///////////////////////// PurchaseFlowListener //////////////////////////
	PurchaseClient.PurchaseFlowListener purchaseFlowListener = new PurchaseClient.PurchaseFlowListener()
	{
		// A finished purchase is not reported yet. It still goes through server verification and
		// consumption, and only consumption success reports to the SDK listener.
		@Override
		public void onSuccess(PurchaseData purchaseData)
		{
			Log.d("OneStorePay", "launchPurchaseFlowAsync onSuccess, " + purchaseData.toString());
			consumeItem(purchaseData);
		}

		@Override
		public void onError(IapResult iapResult)
		{
			Log.e("OneStorePay", "launchPurchaseFlowAsync onError0, " + iapResult.toString());
			showToast(iapResult.getDescription());
			failPurchase();
		}

		@Override
		public void onErrorRemoteException()
		{
			Log.e("OneStorePay", "launchPurchaseFlowAsync onError1, 원스토어 서비스와 연결을 할 수 없습니다");
			showToast("원스토어 서비스와 연결을 할 수 없습니다");
			failPurchase();
		}

		@Override
		public void onErrorSecurityException()
		{
			Log.e("OneStorePay","launchPurchaseFlowAsync onError2, 비정상 앱에서 결제가 요청되었습니다");
			showToast("비정상 앱에서 결제가 요청되었습니다");
			failPurchase();
		}

		@Override
		public void onErrorNeedUpdateException()
		{
			Log.e("OneStorePay","launchPurchaseFlowAsync onError3, 원스토어 서비스앱의 업데이트가 필요합니다");
			launchUpdateFlow();
		}
	};
	/////////////////// ServiceConnectionListener //////////////////////
	PurchaseClient.ServiceConnectionListener serviceConnectionListener = new PurchaseClient.ServiceConnectionListener()
	{
		@Override
		public void onConnected()
		{
			Log.d("OneStorePay", "Service connected");
			// Second step of the chain: nothing is queried until this callback arrives.
			checkBillingAndLoadPurchases();
		}

		@Override
		public void onDisconnected()
		{
			Log.d("OneStorePay", "Service disconnected");
		}

		@Override
		public void onErrorNeedUpdateException()
		{
			Log.e("OneStorePay","connect onError, 원스토어 서비스앱의 업데이트가 필요합니다");
			launchUpdateFlow();
		}
	};
	/////////////////// BillingSupportedListener //////////////////////
	PurchaseClient.BillingSupportedListener billingSupportedListener = new PurchaseClient.BillingSupportedListener()
	{
		@Override
		public void onSuccess()
		{
			Log.d("OneStorePay", "isBillingSupportedAsync onSuccess");
			loadPurchases();
		}

		@Override
		public void onError(IapResult iapResult)
		{
			Log.e("OneStorePay", "isBillingSupportedAsync onError, " + iapResult.toString());
			// Only a need-login result opens the login prompt. Any other error here is only logged
			// and does not call failPurchase.
			if (IapResult.RESULT_NEED_LOGIN.equals(iapResult))
			{
				loadLoginFlow();
			}
		}

		@Override
		public void onErrorRemoteException()
		{
			Log.e("OneStorePay", "isBillingSupportedAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");
			showToast("원스토어 서비스와 연결을 할 수 없습니다");
			failPurchase();
		}

		@Override
		public void onErrorSecurityException()
		{
			Log.e("OneStorePay","isBillingSupportedAsync onError, 비정상 앱에서 결제가 요청되었습니다");
			showToast("비정상 앱에서 결제가 요청되었습니다");
			failPurchase();
		}

		@Override
		public void onErrorNeedUpdateException()
		{
			Log.e("OneStorePay","isBillingSupportedAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
			launchUpdateFlow();
		}
	};
	/**
	 * Opens the store's update or install screen and fails the purchase right away. After
	 * updating, the user has to start the purchase again.
	 */
	private void launchUpdateFlow()
	{
		PurchaseClient.launchUpdateOrInstallFlow(this);
		failPurchase();
	}

	/**
	 * The value 5 is passed as the first argument of every PurchaseClient request in this class.
	 */
	private void checkBillingAndLoadPurchases()
	{
		Log.d("OneStorePay", "checkBillingSupportedAndLoadPurchases()");

		if(purchaseClient == null)
			Log.d("OneStorePay", "PurchaseClient is not initialized");
		else
			purchaseClient.isBillingSupportedAsync(5,
					billingSupportedListener);
	}

//////////////////// QueryPurchaseListener //////////////////////
	PurchaseClient.QueryPurchaseListener queryPurchaseListener = new PurchaseClient.QueryPurchaseListener()
	{
		@Override
		public void onSuccess(List<PurchaseData> purchaseDataList, String productType)
		{
			// loadPurchases issues two queries, so this runs once per product type. The progress
			// dialog is dismissed by whichever answer arrives first.
			Log.d("OneStorePay", "queryPurchasesAsync onSuccess, " + purchaseDataList.toString());
			dismissProgress();
			// Only the IN_APP answer continues the flow; the AUTO answer is received and ignored.
			if (IapEnum.ProductType.IN_APP.getType().equalsIgnoreCase(productType)) {
				processPurchaseList(purchaseDataList);
			} else if (IapEnum.ProductType.AUTO.getType().equalsIgnoreCase(productType)) {

			}
		}

		@Override
		public void onError(IapResult iapResult)
		{
			Log.e("OneStorePay", "queryPurchasesAsync onError, " + iapResult.toString());
			showToast(iapResult.getDescription());
			failPurchase();
		}

		@Override
		public void onErrorRemoteException()
		{
			Log.e("OneStorePay", "queryPurchasesAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");
			showToast("원스토어 서비스와 연결을 할 수 없습니다");
			failPurchase();
		}

		@Override
		public void onErrorSecurityException()
		{
			Log.e("OneStorePay","queryPurchasesAsync onError, 비정상 앱에서 결제가 요청되었습니다");
			showToast("비정상 앱에서 결제가 요청되었습니다");
			failPurchase();
		}

		@Override
		public void onErrorNeedUpdateException()
		{
			Log.e("OneStorePay","queryPurchasesAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
			launchUpdateFlow();
		}
	};


	/**
	 * Both queries are sent back to back without waiting. Their answers return independently to
	 * queryPurchaseListener.
	 */
	private void loadPurchases()
	{
		Log.d("OneStorePay", "loadPurchases()");
		loadPurchaseType(IapEnum.ProductType.IN_APP);
		loadPurchaseType(IapEnum.ProductType.AUTO);
	}

	private void loadPurchaseType(IapEnum.ProductType productType)
	{
		Log.i("OneStorePay", "loadPurchase() :: productType - " + productType.getType());
		if(purchaseClient == null)
			Log.d("OneStorePay", "PurchaseClient is not initialized");
		else
			purchaseClient.queryPurchasesAsync(5,
					productType.getType(),
					queryPurchaseListener);
	}
	/**
	 * Owned IN_APP purchases are consumed instead of buying anything new. For example, with one
	 * leftover purchase the requested sku is not bought in this session: the leftover is verified
	 * and consumed, and its consume success reports success and finishes. Only an empty list
	 * launches a new purchase.
	 */
	private void processPurchaseList(List<PurchaseData> purchaseDataList)
	{
		Log.i("OneStorePay", "onLoadPurchaseInApp() :: purchaseDataList - " + purchaseDataList.toString());
		if (purchaseDataList.size() > 0) {
			for(PurchaseData purchaseData : purchaseDataList)
			{
				consumeItem(purchaseData);
			}
		}else {
			// The screen's result comes back to onActivityResult under REQ_CODE_IAP_PURCHASE and
			// is passed to handlePurchaseData. The outcome is then delivered to
			// purchaseFlowListener.
			purchaseClient.launchPurchaseFlowAsync(
					5,
					this,
					REQ_CODE_IAP_PURCHASE,
					sku,						// 구매할 상품 아이디
					"",
					"inapp",        // contentType(inapp 고정)
					extraData,            // payload
					"",
					false,
					purchaseFlowListener);
		}
	}

	//////////////////// ConsumeListener //////////////////////
	PurchaseClient.ConsumeListener consumeListener = new PurchaseClient.ConsumeListener()
	{
		@Override
		public void onSuccess(PurchaseData purchaseData)
		{
			Log.d("OneStorePay", "consumeAsync onSuccess, " + purchaseData.toString());
			// Success is reported only here, after server verification, stats recording and
			// consumption have all succeeded.
			MFSdk.mfContext.listener.onSuccess(3,"success");
			finish();
		}

		@Override
		public void onError(IapResult iapResult)
		{
			Log.e("OneStorePay", "consumeAsync onError, " + iapResult.toString());
			showToast(iapResult.getDescription());
			failPurchase();
		}

		@Override
		public void onErrorRemoteException()
		{
			Log.e("OneStorePay", "consumeAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");
			showToast("원스토어 서비스와 연결을 할 수 없습니다");
			failPurchase();
		}

		@Override
		public void onErrorSecurityException()
		{
			Log.e("OneStorePay","consumeAsync onError, 비정상 앱에서 결제가 요청되었습니다");
			showToast("비정상 앱에서 결제가 요청되었습니다");
			failPurchase();
		}

		@Override
		public void onErrorNeedUpdateException()
		{
			Log.e("OneStorePay","consumeAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
			launchUpdateFlow();
		}
	};



	/**
	 * Sends the raw purchase data, signature and developer payload to MFApi.verifyPurchase. Only
	 * an exact "ok" reply leads to recording and consumption. Any other reply, or a failed call,
	 * fails the purchase and leaves the item unconsumed.
	 */
	private void consumeItem(final PurchaseData purchaseData)
	{
		Log.e("OneStorePay", "consumeItem() :: getProductId - " + purchaseData.getProductId() + " getPurchaseId -" + purchaseData.getPurchaseId());
		MFApi.verifyPurchase(purchaseData.getPurchaseData(),
				purchaseData.getSignature(),
				purchaseData.getDeveloperPayload(),
				new ApiCallback<String>() {
					@Override
					public void onSuccess(String msg) {
						if(msg.equals("ok")){
							// Parsed on each verified purchase. For example, "4.99" becomes 4.99,
							// while a non-numeric string throws NumberFormatException inside this
							// callback.
							double price = Double.valueOf(MFConfig.price);
							StatsManager.getInstance().recordPurchase(purchaseData.getDeveloperPayload(),price);
							// Consuming lets the item be bought again. Its result goes to
							// consumeListener, which holds the only success exit.
							purchaseClient.consumeAsync(5, purchaseData, consumeListener);
						}else{
							failPurchase();
						}
					}
					@Override
					public void onFailed(int code, String msg) {
						failPurchase();
					}
				});
	}



	public void showToast(String message)
	{
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	////////////////// LoginFlowListener ////////////////////
	PurchaseClient.LoginFlowListener loginFlowListener = new PurchaseClient.LoginFlowListener()
	{
		@Override
		public void onSuccess()
		{
			Log.d("OneStorePay", "launchLoginFlowAsync onSuccess");
			// Even a successful login ends with a failure report, so the user must start the
			// purchase again to continue.
			failPurchase();
		}

		@Override
		public void onError(IapResult iapResult)
		{
			Log.e("OneStorePay", "launchLoginFlowAsync onError0, " + iapResult.toString());
			showToast(iapResult.getDescription());
			failPurchase();
		}

		@Override
		public void onErrorRemoteException()
		{
			Log.e("OneStorePay", "launchLoginFlowAsync onError1, 원스토어 서비스와 연결을 할 수 없습니다");
			showToast("원스토어 서비스와 연결을 할 수 없습니다");
			failPurchase();
		}

		@Override
		public void onErrorSecurityException()
		{
			Log.e("OneStorePay","launchLoginFlowAsync onError2, 비정상 앱에서 결제가 요청되었습니다");
			showToast("비정상 앱에서 결제가 요청되었습니다");
			failPurchase();
		}

		@Override
		public void onErrorNeedUpdateException()
		{
			Log.e("OneStorePay","launchLoginFlowAsync onError3, 원스토어 서비스앱의 업데이트가 필요합니다");
			launchUpdateFlow();
		}
	};

	/**
	 * Reached only from the billing check's need-login error. Login starts only from the dialog's
	 * Yes button; No just closes the dialog.
	 */
	private void loadLoginFlow()
	{
		Log.d("OneStorePay", "loadLoginFlow()");
		if(purchaseClient == null)
			Log.d("OneStorePay", "PurchaseClient is not initialized");
		else {
			showConfirmDialog("원스토어 계정 정보를 확인 할 수 없습니다. 로그인 하시겠습니까?", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The login screen's result returns to onActivityResult under
					// REQ_CODE_IAP_LOGIN.
					purchaseClient.launchLoginFlowAsync(5, OneStorePay.this,
							REQ_CODE_IAP_LOGIN, loginFlowListener);
				}
			});

		}
	}

	/**
	 * These distinct codes let onActivityResult tell the login screen's result from the purchase
	 * screen's.
	 */
	private static final int REQ_CODE_IAP_LOGIN = 1001;
	private static final int REQ_CODE_IAP_PURCHASE = 2001;
	public void showConfirmDialog(final String message, final DialogInterface.OnClickListener listener) {
		// runOnUiThread lets this be called from any thread. On the UI thread it runs immediately.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(OneStorePay.this)
						.setMessage(message)
						.setPositiveButton("Yes", listener)
						.setNegativeButton("No", null)
						.create()
						.show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.e("OneStorePay", "onActivityResult resultCode " + resultCode);

		// A RESULT_OK result is handed back to the client so its listener can continue the flow.
		// Any other result code counts as a cancel and fails the purchase. Other request codes are
		// ignored.
		switch(requestCode) {
			case REQ_CODE_IAP_LOGIN:
				if(resultCode == RESULT_OK) {
					// A false return is only logged, and no result is reported from here.
					if(!purchaseClient.handleLoginData(data))
						Log.e("OneStorePay", "onActivityResult handleLoginData false ");
				}

				else {
					Log.e("OneStorePay", "onActivityResult user canceled");
					failPurchase();
				}
				break;
			case REQ_CODE_IAP_PURCHASE:
				if(resultCode == RESULT_OK) {
					if(!purchaseClient.handlePurchaseData(data))
						Log.e("OneStorePay", "onActivityResult handlePurchaseData false ");
				}
				else {
					Log.e("OneStorePay", "onActivityResult user canceled");
					failPurchase();
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.d("OneStorePay", "onDestroy()");

		// Terminating here releases the client on every exit path, since finish leads to
		// destruction whichever path called it.
		if(purchaseClient != null)
			purchaseClient.terminate();
	}

	public void showProgress(final Context context) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A new dialog is built only when none is showing, so repeated calls do not stack
				// dialogs.
				if(progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = new ProgressDialog(context);
					progressDialog.setMessage("Server connection...");
					progressDialog.show();
				}

			}
		});

	}

	public void dismissProgress() {
		// Null until showProgress has run, and finish can call this before any dialog exists.
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void finish() {
		// Dismissing before finishing keeps the dialog from outliving the activity's window.
		dismissProgress();
		super.finish();
	}

	public void failPurchase() {
		// Reports 3, -1 and "failed" to the SDK listener. The same first value 3 is passed with
		// success in consumeListener.
		MFSdk.mfContext.listener.onFaild(3,-1,"failed");
		finish();
	}
}
