/*
 * Gives launcher-style activities a shared options menu from menu_main: the About item opens a
 * dialog built from a template resource that each subclass must supply through
 * provideAboutTemplateResource, and on Honeycomb or later the Home item navigates up within the
 * same task.
 */
package com.selneren.lib.ui.sherlock;

import android.os.Build;
import android.support.v4.app.NavUtils;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.selneren.lib.ui.common.HelpUtils;

public abstract class BaseSelneRenSherlockActivity extends AbstractAppPauseSherlockActivity {
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu_main, menu);
		
		return true;
	}
	
	@Override public boolean onOptionsItemSelected(MenuItem item) {
	    	boolean consumed = false;
	    	if (item.getItemId() == R.id.itemAbout)
	    	{
	    		showAboutDialog();
	    		consumed = true;
	    	} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && item.getItemId() == android.R.id.home) {
	            NavUtils.navigateUpFromSameTask(this);
	            consumed = true;
	    	} else {
	    		// Any item other than About or Home goes to the superclass, and its return value
	    		// becomes the result, so unhandled items still report correctly.
	    		consumed = super.onOptionsItemSelected(item);
	    	}
	        return consumed;
	    }

	 private void showAboutDialog(){    	
	    		HelpUtils.showAbout(this, provideAboutTemplateResource());
	    }
	    
	 /**
		 * Provide the resource of the about dialog.
		 * @return resource id of the about template
		 */
		abstract protected int provideAboutTemplateResource();
}
