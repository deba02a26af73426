/*
 * Lets a user pick firmware binary files for an over-the-air update, checks them against the chip
 * version, and sends them for upload. Each browse button starts a file chooser with its own
 * request code, and onActivityResult routes the chosen path to a handler that checks the file name
 * and records the path in the shared FirmwareImage object. The update button first copies the
 * checkbox states into that object, then validates it, and only then starts the upload through
 * mGsNodeOtafu. A Wi-Fi lock and a progress dialog cover the upload, and the post callbacks
 * release and close them. The chip version comes from subclasses or from a local broadcast, and it
 * decides which fields are shown and which are required.
 */
package com.selneren.lib.firmwareupdate.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.selneren.lib.firmwareupdate.GSNodeOtafu;
import com.selneren.lib.firmwareupdate.callback.EntityPostResponseCallback;
import com.selneren.lib.firmwareupdate.model.FirmwareImage;
import com.selneren.lib.ui.common.UiHelper;
import com.ipaulpro.afilechooser.FileChooserActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Subclasses supply the chip version and connectivity hooks, and they must assign mGsNodeOtafu
 * before an update is started.
 */
public abstract class OtafuBaseUiFragment extends SherlockFragment {

	/**
	 * Only files with this extension are offered by the chooser; the name checks also strip this
	 * many characters (four) from the end of each path.
	 */
	private static final String EXTENSION_BIN = ".bin";

	// codes for file chooser
	private static final int REQUEST_CODE_APP_BINARIES = 1000;
	/**
	 * Each request code is distinct, because onActivityResult uses it alone to tell which field a
	 * returned file belongs to.
	 */
	private static final int REQUEST_CODE_WLAN_BINARY = 2000;
	private static final int REQUEST_CODE_WEBIMAGES = 3000;
	private static final int REQUEST_CODE_COMBINED_IMAGE = 4000;
	private static final int REQUEST_CODE_MAC_BINARY = 5000;
	
	/**
	 * Filled once in the static block and passed to every chooser intent as the extension filter.
	 */
	private static final ArrayList<String> INCLUDE_EXTENSIONS_LIST;

	/**
	 * Bundle key under which mFirmwareImage is saved in onSaveInstanceState and read back in
	 * onCreate.
	 */
	private static final String KEY_FIRMWARE_IMAGE = "key_firmware_image";
	static {
		INCLUDE_EXTENSIONS_LIST = new ArrayList<String>();
		INCLUDE_EXTENSIONS_LIST.add(EXTENSION_BIN);
	}



	protected Button mBtnAppBinaries;
	protected Button mBtnUpdate;
	protected Button mBtnWlanBinary;
	protected Button mBtnWebImage;
	protected Button mBtnCombinedFwImage;
	protected Button mBtnMacBinary;
	
	protected CheckBox mCbAppBinaries;
	protected CheckBox mCbWebImage;
	protected CheckBox mCbWlanBinaries;
	protected CheckBox mCbReplaceBackup;

	protected TextView mFileApp1;
	protected TextView mFileApp2;
	protected TextView mFileWlan;
	protected TextView mFileWebImage;
	protected TextView mFileMac;
	protected TextView mFileCombinedFwImage;

	protected TextView mLabelApp1;
	protected TextView mLabelApp2;
	protected TextView mLabelWlan;
	protected TextView mLabelWebImage;
	protected TextView mLabelMac;
	protected TextView mLabelCombinedFwImage;
	
	protected ProgressDialog mFileUploadDialog;
	/**
	 * Holds the chosen paths and include flags; it is what validateInputs checks and what is
	 * handed to the uploader.
	 */
	protected FirmwareImage mFirmwareImage;
	protected String mPathApp1;
	protected String mPathApp2;
	protected String mPathWlan;
	protected String mPathMac;
	protected String mPathWebImage;
	protected String mPathCombinedFwImage;

	/**
	 * Registered in onResume and unregistered in onPause or once a chip version arrives.
	 */
	protected ChipVersionReceiver mChipVersionReceiver;
	protected IntentFilter mChipVersionIntentFilter;
	protected LocalBroadcastManager mLocalBroadcastMgr;


	/**
	 * Directory of the last accepted app, WLAN, MAC or web file, so the next chooser opens there;
	 * it stays null until a file is chosen, and then no start path is sent.
	 */
	protected String mLastChosenDirectory;

	protected WifiManager mWifiManager;
	/**
	 * Held only while an upload is running, so Wi-Fi is not dropped partway through.
	 */
	protected WifiManager.WifiLock mWifiLock;

	/*
	 * Update the POJO with the current state of the UI 
	 */
	private void updateFwimagePojo() {
		// Runs just before validation on each update click, so the include flags always match the
		// checkboxes at that moment.
		mFirmwareImage.setIncludeAppImages(mCbAppBinaries.isChecked());
		mFirmwareImage.setIncludeWlanImages(mCbWlanBinaries.isChecked());
		mFirmwareImage.setIncludeWebImage(mCbWebImage.isChecked());
		mFirmwareImage.setReplaceBackup(mCbReplaceBackup.isChecked());

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mChipVersionReceiver = new ChipVersionReceiver();
		mLocalBroadcastMgr = LocalBroadcastManager.getInstance(getSherlockActivity().getApplicationContext());

		// A fresh FirmwareImage is made on first creation; after recreation the saved one restores
		// the chosen paths and flags.
		if (savedInstanceState == null){
			mFirmwareImage = new FirmwareImage();
		}else{
			mFirmwareImage = savedInstanceState.getParcelable(KEY_FIRMWARE_IMAGE);
		}

		mWifiManager = (WifiManager) getSherlockActivity().getSystemService(Context.WIFI_SERVICE);
		mWifiLock = mWifiManager.createWifiLock(getWifiLockType(), "SelneRen_OTAFU"); 

		mFileUploadDialog = new ProgressDialog(getSherlockActivity());
		mFileUploadDialog.setCancelable(true);
		mFileUploadDialog.setMessage(getResources().getString(R.string.uploading));
		mFileUploadDialog.setIndeterminate(true);
		// Cancelling the progress dialog releases the Wi-Fi lock, aborts the upload and reports
		// the cancellation as a failure.
		mFileUploadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dismissFirmwareUpgrade(getResources().getString(R.string.message_failure_user_cancelled));
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private int getWifiLockType(){
		// High-performance mode needs API 12 or later; older devices fall back to the plain full
		// mode.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1){
			return WifiManager.WIFI_MODE_FULL_HIGH_PERF;
		}else{
			return WifiManager.WIFI_MODE_FULL;
		}
	}


	private String extractDirectoryFromPath(String path){
		// Keeps everything before the last slash, so "/sdcard/fw/GS_App1.bin" gives "/sdcard/fw".
		return path.substring(0, path.lastIndexOf('/'));
	}

	
	
	protected void browseForAppBinaries(){
		clearValidationError(mFileApp1,mFileApp2);
		startFileChooserActivity(REQUEST_CODE_APP_BINARIES, mLastChosenDirectory);
	}

	private void onAppBinariesFileChosen(Uri data) {
		String path = data.getPath(); // file path
		mLastChosenDirectory = extractDirectoryFromPath(path);
		// Drops the last four characters and lowercases the rest, so "GS_APP1.bin" is tested as
		// "gs_app1" and the match ignores case.
		String pathWithoutExtension = path.substring(0,path.length()-EXTENSION_BIN.length()).toLowerCase();
		if (pathWithoutExtension.contains("app1")){
			mFileApp1.setText(path);
			mFirmwareImage.setApp1ImagePath(path);
		}else{
			indicateValidationError(mFileApp1, R.string.incorrect_chosen);
		}
		
		// Like the check above, the replace ignores case, and it keeps to the file name:
		// "/sdcard/fw/GS_App1.bin" gives "/sdcard/fw/GS_App2.bin". The app2 lookup runs even when
		// app1 failed its check, but never takes the chosen file itself.
		String path2 = mLastChosenDirectory + path.substring(mLastChosenDirectory.length()).replaceAll("(?i)(?<=app)1", "2");
		File app2 = new File(path2);
		if (!path2.equals(path) && app2.exists()){
			mFileApp2.setText(path2);
			mFirmwareImage.setApp2ImagePath(path2);
		}else{
			indicateValidationError(mFileApp2, R.string.incorrect_chosen);
		}
	}


	protected void browseForWlanBinary() {
		clearValidationError(mFileWlan);
		startFileChooserActivity(REQUEST_CODE_WLAN_BINARY, mLastChosenDirectory);
	}

	private void onWlanBinaryFileChosen(Uri data) {
		String path = data.getPath(); // file path
		mLastChosenDirectory = extractDirectoryFromPath(path);
		String pathWithoutExtension = path.substring(0,path.length()-EXTENSION_BIN.length()).toLowerCase();

		// A file name that contains either "wlan" or "wfw" is accepted as the WLAN binary.
		if (pathWithoutExtension.contains("wlan") || pathWithoutExtension.contains("wfw")){
			mFileWlan.setText(path);
			mFirmwareImage.setWlanImagePath(path);
		}else{
			indicateValidationError(mFileWlan, R.string.incorrect_chosen);
		}
	}

	protected void browseForMacBinary() {
		clearValidationError(mFileMac);
		startFileChooserActivity(REQUEST_CODE_MAC_BINARY, mLastChosenDirectory);
	}

	private void onMacBinaryFileChosen(Uri data) {
		String path = data.getPath(); // file path
		mLastChosenDirectory = extractDirectoryFromPath(path);
		String pathWithoutExtension = path.substring(0,path.length()-EXTENSION_BIN.length()).toLowerCase();
		// When the chip does not take a MAC binary, the chosen file is dropped silently: no path
		// is stored and no error is shown.
		if (FwupUtils.doesSupportMacBinary(getChipVersion())){
			if (pathWithoutExtension.contains("mac")){
				mFileMac.setText(path);
				mFirmwareImage.setMacImagePath(path);
			}else{
				indicateValidationError(mFileMac, R.string.incorrect_chosen);
			}

		}
	}

	
	
	protected void browseForWebImage() {
		clearValidationError(mFileWebImage);
		startFileChooserActivity(REQUEST_CODE_WEBIMAGES, mLastChosenDirectory);
	}

	private void onWebImageFileChosen(Uri data) {
		String path = data.getPath(); // file path
		mLastChosenDirectory = extractDirectoryFromPath(path);
		// no checks on the chosen web image
		mFileWebImage.setText(path);
		mFirmwareImage.setWebImagePath(path);
	}

	protected void browseForCombinedFirmwareImage() {
		clearValidationError(mFileCombinedFwImage);
		startFileChooserActivity(REQUEST_CODE_COMBINED_IMAGE, mLastChosenDirectory);
	}
	
	/**
	 * Unlike the other handlers, this one leaves mLastChosenDirectory unchanged.
	 */
	private void onCombinedFirmwareImageFileChosen(Uri data) {
		String path = data.getPath(); // file path
		// no checks on the chosen combined image
		mFileCombinedFwImage.setText(path);
		mFirmwareImage.setCombinedFirmwareImagePath(path);
	}
	
	protected void validateInputs() {
		boolean pass = true;

		// If the chip accepts a combined image, validate only that
		if (FwupUtils.shouldAcceptCombinedFirmwareImage(getChipVersion())) {
			if (mFirmwareImage.getCombinedFirmwareImagePath() == null) {
				indicateValidationError(mFileCombinedFwImage,R.string.not_chosen);
				return;
			}
		} else {

			// With no section ticked, a toast is shown instead of a field error, because there is
			// no single field to mark.
			if (!mFirmwareImage.shouldIncludeAppImages()
					&& !mFirmwareImage.shouldIncludeWebImage()
					&& !mFirmwareImage.shouldIncludeWlanImages()) {
				indicateValidationError(R.string.no_section_included);
				return;
			}

			// validate app images
			if (mFirmwareImage.shouldIncludeAppImages()){
				if (mFirmwareImage.getApp1ImagePath() == null) {
					indicateValidationError(mFileApp1,R.string.not_chosen);
					pass = false;
				} 

				if (mFirmwareImage.getApp2ImagePath() == null) {
					indicateValidationError(mFileApp2,R.string.not_chosen);
					pass = false;
				} 
			}

			// validate web image
			if (mFirmwareImage.shouldIncludeWebImage()){
				if (mFirmwareImage.getWebImagePath() == null) {
					indicateValidationError(mFileWebImage,R.string.not_chosen);
					pass = false;
				}
			}

			// validate wlan
			if (mFirmwareImage.shouldIncludeWlanImages()) {

				if (mFirmwareImage.getWlanImagePath() == null) {
					indicateValidationError(mFileWlan,
							R.string.not_chosen);
					pass = false;
				}

				// The MAC binary is required only when WLAN is included and the chip supports it,
				// which matches when toggleWlanBinariesDisplay shows the MAC field.
				if (FwupUtils.doesSupportMacBinary(getChipVersion()) && mFirmwareImage.getMacImagePath() == null){
					indicateValidationError(mFileMac,R.string.not_chosen);
					pass = false;
				}
			}
		}
		if (pass){
			performFirmwareUpgrade();
		}
		
	}


	protected void performFirmwareUpgrade() {
		// The callback order is onPrePost before the post, then exactly one of the success or
		// failure methods; each outcome path releases the lock and hides the progress dialog.
		mGsNodeOtafu.submitUploadFirmwareBinaries( mFirmwareImage,
				new EntityPostResponseCallback(){

			@Override
			public void onPrePost() {
				super.onPrePost();
				showProgress();
				acquireWifiLock();
			}

			@Override
			public void onPostSuccess(String responseBody) {
				releaseWifiLock();
				hideProgress();
				displaySuccessMessage(responseBody);
			}

			@Override
			public void onPostFailure(int statusCode) {
				super.onPostFailure(statusCode);
				releaseWifiLock();
				hideProgress();
				String errMsg;
				// For example, a 503 status is reported as a server error, while 404 or any other
				// status below 500 is reported as a lost connection.
				if (statusCode >= 500){
					errMsg = getResources().getString(R.string.message_failure_server_error);
				}else{
					errMsg = getResources().getString(R.string.message_failure_connection_lost);
				}
				displayError(errMsg);
			}

			@Override
			public void onPostFailure(Throwable error) {
				super.onPostFailure(error);
				releaseWifiLock();
				hideProgress();
				displayError(getResources().getString(R.string.message_failure_connection_lost));
			}

		});
	}
	
	/**
	 * Used for a user cancel; the lock is released first so it is not held while the error dialog
	 * is shown.
	 */
	protected void dismissFirmwareUpgrade(String errorMsg) {
		releaseWifiLock();
		mGsNodeOtafu.abortFirmwareUpload();
		displayError(errorMsg);
	}

	private void showProgress(){
		// Dismissing before showing means a dialog left open by an earlier upload is not stacked
		// under a new one.
		UiHelper.dismissProgressDialog(mFileUploadDialog);
		mFileUploadDialog.show();
	}

	private void hideProgress(){
		UiHelper.dismissProgressDialog(mFileUploadDialog);
	}

	private void acquireWifiLock(){
		// WifiLock counts references by default, so the isHeld checks keep repeated acquire or
		// release calls balanced at a single hold.
		if (!mWifiLock.isHeld()){
			mWifiLock.acquire();
		}
	}

	private void releaseWifiLock(){
		if (mWifiLock.isHeld()){
			mWifiLock.release();
		}
	}
	
	private void displaySuccessMessage(String html){
		TextView tv = new TextView(getSherlockActivity());
		String fwupMessage = getResources().getString(R.string.message_success);
		// The response text replaces the default success message; if extraction throws
		// IndexOutOfBoundsException, the default message_success string is shown instead.
		try{
			fwupMessage = FwupUtils.extractMessage(html);
		}catch(IndexOutOfBoundsException e){

		}

		tv.setText(fwupMessage);
		AlertDialog success = new AlertDialog.Builder(getSherlockActivity())
		.setTitle(R.string.title_complete)
		.setView(tv)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setNeutralButton(android.R.string.ok, null)
		.create();
		success.show();
	}

	private void displayError(String failureMessage){
		AlertDialog failure = new AlertDialog.Builder(getSherlockActivity())
		.setTitle(R.string.title_failure)
		.setMessage(failureMessage)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setNeutralButton(android.R.string.ok, null)
		.create();
		failure.show();
	}

	private void indicateValidationError(TextView view, int stringId){
		// A null view is skipped, so a field missing from the layout does not stop the other
		// errors from being shown.
		if (view != null){
			view.setError(getResources().getString(stringId));
		}
	}

	private void indicateValidationError(int stringId){
		Toast.makeText(getSherlockActivity(), stringId, Toast.LENGTH_LONG).show();
	}

	private void clearValidationError(TextView...views){
		for (TextView view:views){
			if (view != null){
				view.setError(null);
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// The filter is built once and reused, while the receiver is registered again on every
		// resume.
		if (mChipVersionIntentFilter == null){
			mChipVersionIntentFilter = new IntentFilter(Broadcasts.CHIP_VERSION_DETERMINED);
		}
		mLocalBroadcastMgr.registerReceiver(mChipVersionReceiver,mChipVersionIntentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		mLocalBroadcastMgr.unregisterReceiver(mChipVersionReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.firmware_update, container, false); // inflate it

		// ### Find the views by id
		mBtnAppBinaries = (Button)v.findViewById(R.id.btnBrowseAppBinaries);
		mBtnWlanBinary = (Button)v.findViewById(R.id.btnBrowseWlanBinary);
		mBtnMacBinary = (Button)v.findViewById(R.id.btnBrowseMacBinary);
		mBtnWebImage = (Button)v.findViewById(R.id.btnBrowseWebBinaries);
		mBtnCombinedFwImage = (Button)v.findViewById(R.id.btnBrowseCombinedImage);
		
		mBtnUpdate = (Button)v.findViewById(R.id.btnUpdate);

		mCbReplaceBackup = (CheckBox)v.findViewById(R.id.cbReplaceBackup);
		mCbAppBinaries = (CheckBox)v.findViewById(R.id.cbAppBinaries);
		mCbWlanBinaries = (CheckBox)v.findViewById(R.id.cbWlanBinaries);
		mCbWebImage = (CheckBox)v.findViewById(R.id.cbWebBinaries);

		mFileApp1 = (TextView)v.findViewById(R.id.fileApp1);
		mFileApp2 = (TextView)v.findViewById(R.id.fileApp2);
		mFileWlan = (TextView)v.findViewById(R.id.fileWlan);
		mFileWebImage = (TextView)v.findViewById(R.id.fileWeb);
		mFileMac = (TextView)v.findViewById(R.id.fileMac);
		mFileCombinedFwImage = (TextView)v.findViewById(R.id.fileCombined);

		mLabelApp1 = (TextView)v.findViewById(R.id.lblApp1);
		mLabelApp2 = (TextView)v.findViewById(R.id.lblApp2);
		mLabelWlan = (TextView)v.findViewById(R.id.lblWlan);
		mLabelMac = (TextView)v.findViewById(R.id.lblMac);
		mLabelWebImage = (TextView)v.findViewById(R.id.lblWeb);
		mLabelCombinedFwImage= (TextView)v.findViewById(R.id.lblCombined);
		
		// ### Set listeners
		UiHelper.setCheckedChangeListenerOnMultipleCompoundButtons(mCheckedChangeListener, mCbAppBinaries, mCbWebImage, mCbWlanBinaries,mCbReplaceBackup);
		UiHelper.setClickListenerOnMultipleViews(mButtonClickListener, mBtnAppBinaries,mBtnCombinedFwImage,mBtnUpdate,mBtnWebImage,mBtnWlanBinary,mBtnMacBinary);
		
		return v;
	}

	
	
	
	
	
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// When the chip version is already known, the layout is adjusted at once; otherwise it
		// waits for the CHIP_VERSION_DETERMINED broadcast.
		if (getChipVersion() != null){
			adjustUiAccordingToChipVersion(getChipVersion());
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(KEY_FIRMWARE_IMAGE, mFirmwareImage);
	}
	
	private class ChipVersionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter already matches it, and the
			// version is read from the CHIP_VERSION extra.
			if (isChipVersionBroadcast(intent.getAction())){
				onChipVersionDetermined(intent.getStringExtra(Extras.CHIP_VERSION));
			}
		}

		private boolean isChipVersionBroadcast(String action){
			return Broadcasts.CHIP_VERSION_DETERMINED.equals(action);
		}
	}

	
	
	protected abstract String getChipVersion();
	protected abstract void onConnectivityLost();
	protected abstract void onConnectivityRegained();

	protected void onChipVersionDetermined(String chipVersion) {
		// Unregistering stops more broadcasts until the next onResume registers the receiver
		// again.
		mLocalBroadcastMgr.unregisterReceiver(mChipVersionReceiver);
		adjustUiAccordingToChipVersion(chipVersion);
	}
	
	
	protected void adjustUiAccordingToChipVersion(
			String chipVersion) {
		// The combined-image case is tested first, so a chip that matches both rules only gets the
		// combined layout.
		if (FwupUtils.shouldAcceptCombinedFirmwareImage(chipVersion)){
			displayOnlyCombinedFirmwareImage();
		}else if (FwupUtils.doesSupportMacBinary(chipVersion)){
			displayMacBinaryField();
		}
	}

	
	private void displayMacBinaryField() {
		UiHelper.show(mFileMac, mLabelMac, mBtnMacBinary);
	}

	private void displayOnlyCombinedFirmwareImage() {
		// Uses getView(), so it can only run while the fragment's view exists.
		UiHelper.hide(getView().findViewById(R.id.container_individual_images));
		// For combined images the replace-backup flag is forced on and locked, so
		// updateFwimagePojo always sends it as true.
		mCbReplaceBackup.setChecked(true);
		mCbReplaceBackup.setClickable(false);
		mCbReplaceBackup.setEnabled(false);
		UiHelper.show(getView().findViewById(R.id.container_combined_image));
	}
	
	/**
	 * mCbReplaceBackup is registered with this listener but has no branch here; its state is only
	 * read when the update button is pressed.
	 */
	protected CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mCbAppBinaries == buttonView){
				toggleAppBinariesDisplay(isChecked);
			}else if (mCbWlanBinaries == buttonView){
				toggleWlanBinariesDisplay(isChecked);
			}else if (mCbWebImage == buttonView){
				toggleWebImageDisplay(isChecked);
			}
		}
	};
	
	protected void toggleWebImageDisplay(boolean isChecked) {
		UiHelper.changeVisibility(isChecked, mLabelWebImage, mFileWebImage, mBtnWebImage);
	}

	protected void toggleWlanBinariesDisplay(boolean isChecked) {

		UiHelper.changeVisibility(isChecked, mLabelWlan,mFileWlan,mBtnWlanBinary);
		// The MAC row is visible only when WLAN is ticked and the chip supports a MAC binary;
		// unticking WLAN hides both rows.
		UiHelper.changeVisibility(isChecked && FwupUtils.doesSupportMacBinary(getChipVersion()), mLabelMac,mFileMac,mBtnMacBinary);
	}

	protected void toggleAppBinariesDisplay(boolean isChecked) {
		UiHelper.changeVisibility(isChecked, mLabelApp1, mLabelApp2,mFileApp1, mFileApp2, mBtnAppBinaries);
	}
	
	private void startFileChooserActivity(int requestCode, String startingPath){
		// The extension filter is passed under the chooser's include-extensions key, and "path"
		// sets the folder it opens in.
		Intent fileChooserIntent = new Intent(getSherlockActivity(),FileChooserActivity.class)
		.putStringArrayListExtra("com.ipaulpro.afilechooser.EXTRA_FILTER_INCLUDE_EXTENSIONS", INCLUDE_EXTENSIONS_LIST);
		if (startingPath != null){
			fileChooserIntent.putExtra("path", startingPath);
		}
		startActivityForResult(fileChooserIntent, requestCode);
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_APP_BINARIES:
			// A cancelled chooser or a result without data leaves the field and the stored path
			// unchanged.
			if (resultCode == Activity.RESULT_OK && data != null){
				onAppBinariesFileChosen(data.getData());
			}
			break;
		case REQUEST_CODE_COMBINED_IMAGE:
			if (resultCode == Activity.RESULT_OK && data != null){
				onCombinedFirmwareImageFileChosen(data.getData());
			}
			break;
		case REQUEST_CODE_WEBIMAGES:
			if (resultCode == Activity.RESULT_OK && data != null){
				onWebImageFileChosen(data.getData());
			}
			break;
		case REQUEST_CODE_WLAN_BINARY:
			if (resultCode == Activity.RESULT_OK && data != null){
				onWlanBinaryFileChosen(data.getData());
			}
			break;
		case REQUEST_CODE_MAC_BINARY:
			if (resultCode == Activity.RESULT_OK && data != null){
				onMacBinaryFileChosen(data.getData());
			}
			break;
		default:
			break;
		}

		// super is called after the switch for every request code, including codes not handled
		// here.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// Handlers

	protected View.OnClickListener mButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Buttons are compared by reference against the fields set in onCreateView, so any
			// view not listed here is ignored.
			if (mBtnUpdate == v){
				updateFwimagePojo();
				validateInputs();
			}else if (mBtnAppBinaries == v){
				browseForAppBinaries();
			}else if (mBtnWlanBinary == v){
				browseForWlanBinary();
			}else if (mBtnMacBinary == v){
				browseForMacBinary();
			}else if (mBtnWebImage == v){
				browseForWebImage();
			}else if (mBtnCombinedFwImage == v){
				browseForCombinedFirmwareImage();
			}
		}

	};

	/**
	 * Not assigned in this class; performFirmwareUpgrade and dismissFirmwareUpgrade call through
	 * it, so it must be set before either runs.
	 */
	protected GSNodeOtafu mGsNodeOtafu;
	
}
