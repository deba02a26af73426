package com.selneren.lib.ui.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Static view helpers. Null entries in the varargs are skipped, so callers can pass views a layout
 * may not contain.
 */
public class UiHelper {
	/** 
	 * Set the visibility of various views to VISIBLE
	 * @param args {@code View} 
	 */
	public static void show( View ... args ) {
        for( View aView : args ) {
            if(aView != null){
                aView.setVisibility( View.VISIBLE );
            }
        }
    }
	
	/** 
	 * Set the visibility of various views to GONE
	 * @param args {@code View} 
	 */
    public static void hide( View ... args ) {
        // GONE also frees the layout space, unlike INVISIBLE.
        for( View aView : args ) {
            if(aView != null){
                aView.setVisibility( View.GONE );
            }
        }
    }
    
    /** 
	 * Set the visibility of various views, if boolean is true, set to VISIBLE, else, GONE
	 * @param state {@code boolean}, if true, visible, else, gone 
	 * @param args {@code View}   
	 */
    public static void changeVisibility( boolean state, View ... args ) {
        if( state ) {
            show( args );
        } else {
            hide( args );
        }
    }

    /**
     * Dismiss the progress dialog, if it is showing.
     * 
     * @param progressDialog {@code ProgressDialog} to dismiss.
     */
    public static void dismissProgressDialog(ProgressDialog progressDialog ) {
        // Null-safe, and dismisses only a dialog that is showing.
        if(progressDialog != null){
            if ( progressDialog.isShowing() ) {
                progressDialog.dismiss();
            }
        }
    }
	
	/**
	 * Unlike the other helpers, every entry here must be non-null.
	 */
	public static void setTextColors(int color, TextView ...textViews ){
		for (TextView aView : textViews){
			aView.setTextColor(color);
		}
	}
	
	 static public void showToast (Context context, String strMessage) {
	    	Toast.makeText(context,strMessage, Toast.LENGTH_SHORT).show();
	    }
	
	 /**
	  * Resource id 0 removes the background entirely.
	  */
	 public static void clearBackground(View... views) {
        for( View v : views ) {
            if(v != null){
                v.setBackgroundResource(0);
            }
        }
    }
	 
    /**
     * resource is a drawable id applied to each non-null view.
     */
    public static void highlightBackground(int resource, View... views) {
        for( View v : views ) {
            if(v != null){
                v.setBackgroundResource(resource);
            }
        }
    }
    
    public static void setClickListenerOnMultipleViews( View.OnClickListener listener, View... views ) {
        for( View v : views ) {
            if(v != null){
                v.setOnClickListener( listener );
            }
        }
    }
    
    public static void setCheckedChangeListenerOnMultipleCompoundButtons(CompoundButton.OnCheckedChangeListener listener, CompoundButton... compoundButtons) {
        for( CompoundButton cb : compoundButtons ) {
            if(cb != null){
                cb.setOnCheckedChangeListener(listener);
            }
        }
    }
}
