package com.selneren.lib.ui.sherlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.selneren.lib.common.core.GSService;
import com.selneren.lib.ui.common.BaseSelneRenApplication;

import java.util.List;

/**
 * Lists the services held by the application. Selecting one, or adding one by hand, is reported to
 * the hosting activity.
 */
public abstract class BaseLauncherSherlockFragment extends SherlockListFragment {
	private LauncherFragmentCallbacks mLauncherCallbacks;
	protected ArrayAdapter<String> mServicesAdapter;

	@Override
	public void onAttach(Activity activity) {
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception.
		super.onAttach(activity);
		// Fails at attach time instead of at the first click on a list item.
		if (!(activity instanceof LauncherFragmentCallbacks)) {
			throw new ClassCastException("Activity doesn't implement required interface");
		}
		mLauncherCallbacks = (LauncherFragmentCallbacks) activity;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) 
	{
	    // attachToRoot is false because the fragment manager adds the view to the container
	    // itself.
	    View fragmentView = inflater.inflate(R.layout.launcher_fragment, container, false);
	    Button addManually = (Button) fragmentView.findViewById(R.id.btnAddManually);
	    addManually.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					showAddManuallyDialog();					
				}	    	
	    });
	    return fragmentView;
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The adapter belongs to the application, so the list survives recreation of this fragment
		// and is cleared only when the app pauses. The application must extend
		// BaseSelneRenApplication, otherwise this cast throws ClassCastException.
		mServicesAdapter = ((BaseSelneRenApplication) this.getSherlockActivity().getApplication()).getServicesAdapter();
		setListAdapter(mServicesAdapter);
	}


	/*******************************************************************
	/Discovery Code
	 *******************************************************************/
	/**
	 * Provide a list of services that are of interest to your application.
	 * @return names of the known services
	 */
	abstract protected List<String> getKnownServiceNames();
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {		
		super.onListItemClick(l, v, position, id);
		// Items are plain service names, the same strings passed to onNodeSelected.
		String selected =  (String) this.getListAdapter().getItem(position);
		mLauncherCallbacks.onNodeSelected(selected);
	}
	
	private void showAddManuallyDialog() {
		// A null root is used because the dialog provides the parent for the view.
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.add_manually, null);
		final EditText edName = (EditText) v.findViewById(R.id.edName);
		final EditText edIpAddress = (EditText) v.findViewById(R.id.edIpAddress);
		final EditText edPort = (EditText) v.findViewById(R.id.edPort);
		
	    // Handles both dialog buttons
	    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
	      @Override
	      public void onClick(DialogInterface dialog, int which) {
	    	  // The dialog is dismissed first for every button.
	    	  dialog.dismiss();
	    	  if( which == DialogInterface.BUTTON_POSITIVE ) {
	    		  // User clicked positive button
	    		  String name = edName.getText().toString();
	    		  String ipAddress = edIpAddress.getText().toString();
	    		  String port = edPort.getText().toString();
					// The fields are passed exactly as typed; empty values or a non-numeric port
					// are not rejected here.
					onManuallyAdded(name,ipAddress,port);
					
	    	  } else if( which == DialogInterface.BUTTON_NEGATIVE ) {
	    		  // User pressed cancel.
	    		dialog.dismiss(); 
	    	  }
	      }
	    };
	    Resources res = getResources();
	    // create a Dialog with all the buttons
	    Dialog dialog = new AlertDialog.Builder(getActivity())
	    		.setView(v)
	    		.setTitle(R.string.add_manually_title)
	            .setMessage(R.string.add_manually_message)

	            // Set the action buttons
	            .setPositiveButton(res.getString(R.string.add_manually_positive), listener)                                                                                  
	            .setNegativeButton(res.getString(R.string.cancel),listener)
	            .create();	    
	    // Pans the window so the focused field stays visible above the soft keyboard.
	    dialog.getWindow().setSoftInputMode
	       (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	    
	    // Now that all buttons have been added. show it.
	    dialog.show();
	}

		
	/**
	 * Adds the entry to the shared list, where a duplicate name is ignored. It then selects the
	 * node by name right away, even when the name was already present.
	 */
	protected void onManuallyAdded(String name, String ipAddress, String port){
		((BaseSelneRenApplication)getSherlockActivity().getApplication()).onManuallyAdded(new GSService(name, ipAddress, port));
		mLauncherCallbacks.onNodeSelected(name);
	}

	/** 
	 * Callbacks activity must provide in order for this fragment to communicate.
	 *
	 */
	public interface LauncherFragmentCallbacks {

		/** 
		 * Invoked when a node is selected either from the discovered list or by manual entry.
		 * @param nodeName name of the node
		 */
		public void onNodeSelected(String nodeName);

	}

}
