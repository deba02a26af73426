/*
 * Launcher screen. When a node is picked, it binds the shared GSNodeOtafu to that service,
 * publishes the node through AppGlobals and opens the main update screen. On destroy it stops
 * discovery on a separate thread.
 */
package com.selneren.app.firmwareupdate;

import android.content.Intent;
import android.os.Bundle;

import com.selneren.lib.common.core.GSService;
import com.selneren.lib.firmwareupdate.GSNodeOtafu;
import com.selneren.lib.ui.sherlock.BaseSelneRenSherlockLauncherActivity;
import com.selneren.lib.ui.sherlock.BaseLauncherSherlockFragment;

public class OtafuLauncherActivity extends BaseSelneRenSherlockLauncherActivity implements BaseLauncherSherlockFragment.LauncherFragmentCallbacks {

    private GSNodeOtafu mGSNodeOtafu;
    private Runnable cleanupRunnable;

    @Override
    protected int provideAboutTemplateResource() {
        return R.string.about_body;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otafu_launcher_screen);

    }

    @Override
    public void onNodeSelected(String name) {
        GSService selectedService = AppGlobals.INSTANCE.getService(name);
        mGSNodeOtafu = GSNodeOtafu.getInstance(this);
        mGSNodeOtafu.bindToService(selectedService);
        // Credentials start empty for each selection; OtafuMainActivity sets them after a 401
        // reply.
        mGSNodeOtafu.setCredentials(null, null);
        // Clearing the cached chip version makes OtafuMainActivity ask the newly selected node,
        // rather than reuse the previous node's value.
        AppGlobals.INSTANCE.clearChipVersion();
        AppGlobals.INSTANCE.setNode(mGSNodeOtafu);
        showOtafuMainActivity();
    }

    private void showOtafuMainActivity() {
        startActivity(new Intent(this, OtafuMainActivity.class));
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        // This runs only if a node was selected. The cleanup gets its own thread so that onDestroy
        // does not wait for it.
        if (mGSNodeOtafu != null) {
            cleanupRunnable = new Runnable() {
                @Override
                public void run() {
                    mGSNodeOtafu.cleanupDiscovery();
                }
            };
            new Thread(cleanupRunnable).start();
        }
    }
}
