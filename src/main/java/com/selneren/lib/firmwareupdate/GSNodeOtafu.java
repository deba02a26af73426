package com.selneren.lib.firmwareupdate;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.selneren.lib.common.callback.PostResponseCallback;
import com.selneren.lib.common.core.GSNode;
import com.selneren.lib.common.nw.AsyncTaskUtils;
import com.selneren.lib.common.nw.MultipartPostTask;
import com.selneren.lib.common.nw.RestResult;
import com.selneren.lib.common.nw.RestTaskCallback;
import com.selneren.lib.firmwareupdate.callback.EntityPostResponseCallback;
import com.selneren.lib.firmwareupdate.model.FirmwareImage;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeoutException;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * GSNode that uploads firmware images over REST. One upload is tracked in mOtafuTask, with its
 * timeout in mTimeoutRunnable.
 */
public class GSNodeOtafu extends GSNode{		
	private static final String GS_REST_URL_FWUP = "/selneren/system/fwuploc";
	/**
	 * Measured from submission of the upload, not from the last progress.
	 */
	private static final long OTAFU_UPLOAD_TIMEOUT = 90000; //90 seconds


	protected MultipartPostTask mOtafuTask;
	
	/**
	 * Bound to the Looper of the constructing thread, which must have one. The timeout callback
	 * runs on that thread.
	 */
	protected Handler mHandler = new Handler();
	
	protected OtafuTimeoutRunnable mTimeoutRunnable;
	
	/**
	 * Get a new instance of GSNodeOtafu. Make sure to call {@link #setGsService(GSService)} or
	 * {@link #setIpAddress(String, String)} before calling any of the methods on this reference at runtime.
	 * @param context the app context
	 * @return a reference to this GSNodeOtafu. Never <code>null</code>
	 */
	public static GSNodeOtafu getInstance(Context context){
		return new GSNodeOtafu(context);
	}

	protected GSNodeOtafu(Context ctx){
		super(ctx);
	}

	/**
	 * 
	 * Upload a firmware image file to a GS Node that has the OTAFU
	 * stack loaded onto it. The user has to put the device into OTAFU
	 * server mode -- this method will not send a request to put the GS Node
	 * into that mode. 
	 * 
	 * Binding to a GSService with {@link GSNodeOtafu#setGsService(GSService)} 
	 * (or explicitly the ip address/port with {@link GSNodeOtafu#setIpAddress(String, String)}
	 * must be set before calling this method.
	 * 
	 * 	The operation will time out after {@link GSNodeOtafu#OTAFU_UPLOAD_TIMEOUT} milliseconds, calling the
	 *  <code>callback</code>.onPostFailure(TimeoutException) method with an instance of {@link TimeoutException}   
	 *  at that time. 
	 *  
	 *  @see {@link FirmwareImage} and its static inner class <code>Builder</code> for details on building that object
	 *	
	 * @param fwImage the firmware that is to be uploaded
	 * @param callback    an EntityPostResponseCallback. Implement the calls as needed for your use case.
	 * 
	 * @throws IllegalStateException if neither a GSService nor an ip address is set
	 * 	@see GSNode#bindGSService(GSService)
	 */
	public void submitUploadFirmwareBinaries(FirmwareImage fwImage, final EntityPostResponseCallback callback){
		if(mGsService == null && mIpAddress == null){
			throw new IllegalStateException("Must bind to a GSService, or explicitly to an IPAddress/port before calling this method.");
		}
		submitUploadFirmwareBinaries(fwImage, callback, getIpAddress(), getPort());
	}
	
	protected void submitUploadFirmwareBinaries(FirmwareImage fwImage, final EntityPostResponseCallback callback, String ipAddress, String port){
		
		StringBuilder sb = constructUrlPrefix(ipAddress, port);
		sb.append(GS_REST_URL_FWUP);	
		
		MultipartEntity multipartPostBody=null;
		try {
			multipartPostBody = MultipartUtils.firmwareImageToMultipartEntity(fwImage);			
        } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
        }
		// Only one upload runs at a time; an unfinished earlier one is cancelled before the new
		// task replaces it.
		if(mOtafuTask !=null && !mOtafuTask.getStatus().equals(AsyncTask.Status.FINISHED)){
			mOtafuTask.cancel(true);
		}
		mOtafuTask = new MultipartPostTask(sb.toString(), new RestTaskCallback() {
			@Override
			public void onTaskComplete(RestResult restResult) {
				// Removing the pending timeout stops it firing after a result has already been
				// delivered.
				mHandler.removeCallbacks(mTimeoutRunnable);
				callback.onPostSuccess(restResult.getResponseBody());				
			}
			
			@Override
			public void onPreRestCall() {
				callback.onPrePost();
			}
			
			@Override
			public void onTaskFailure(Throwable e) {
				super.onTaskFailure(e);				
				mHandler.removeCallbacks(mTimeoutRunnable);
				callback.onPostFailure(e);
			}
			
			@Override
			public void onTaskFailure(int responseCode) {
				super.onTaskFailure(responseCode);
				mHandler.removeCallbacks(mTimeoutRunnable);
				callback.onPostFailure(responseCode);
			}			
		}, multipartPostBody, userName, password);
		
		// Scheduled before the task starts, so even an immediate result finds the timeout to
		// remove. An earlier upload's timeout goes first, so it cannot cut this upload short.
		mHandler.removeCallbacks(mTimeoutRunnable);
		mTimeoutRunnable = new OtafuTimeoutRunnable(callback);
		mHandler.postDelayed(mTimeoutRunnable, OTAFU_UPLOAD_TIMEOUT);
		AsyncTaskUtils.executeAsyncTaskInParallel(mOtafuTask, new String[0]);
	}
	
	/*
	 * This method is used to set onFailure callback with {@code throwable} parameter and abort the asyncTask {@code multipartPost}
	 * {@code throwable} cannot be null.
	 */
	private void abortMultipartPost(MultipartPostTask multipartPost, PostResponseCallback callback, Throwable throwable){
		if(multipartPost != null){
			multipartPost.abort();
		}
		callback.onPostFailure(throwable);
	}
	
	/**
	 * Abort the upload of a firmware image
	 */
	public void abortFirmwareUpload(){
	    // The pending timeout stays scheduled and the callback is not invoked here.
	    if(mOtafuTask != null){
	    	mOtafuTask.abort();
	    }
    }
	
	protected void onOtafuTimedOut(PostResponseCallback callback){
		mHandler.removeCallbacks(mTimeoutRunnable);
		// Only a task still RUNNING is reported as timed out; a finished one has already reported
		// through its own callback.
		if(mOtafuTask != null && mOtafuTask.getStatus().equals(AsyncTask.Status.RUNNING)){
			mOtafuTask.abort();
			mOtafuTask.cancel(true);
			callback.onPostFailure(new TimeoutException("The operation timed out"));
		}
	}
	
	private class OtafuTimeoutRunnable implements Runnable{
		
		private PostResponseCallback callback;
		
		public OtafuTimeoutRunnable(PostResponseCallback callback){
			this.callback = callback;
		}
		
		@Override
		public void run() {			
			onOtafuTimedOut(callback);			
		}
		
	}
}
