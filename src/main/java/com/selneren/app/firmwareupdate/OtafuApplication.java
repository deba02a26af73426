/*
 * Keeps the AppGlobals service registry in step with discovery. Services that match the single
 * search pattern are added when they are discovered or added by hand. A service is removed by name
 * when it goes away, and all of them are dropped when the app pauses. Each hook calls the base
 * class first.
 */
package com.selneren.app.firmwareupdate;

import com.selneren.lib.common.core.GSService;
import com.selneren.lib.ui.common.BaseSelneRenApplication;

public class OtafuApplication extends BaseSelneRenApplication {
    public static final String[] DISCOVERY_SEARCH_PATTERNS = new String[] {
        "gs_sys_otafu"
    };
    
    @Override
    protected String[] provideDiscoverySearchPatterns() {
        return DISCOVERY_SEARCH_PATTERNS;
    }
    
    @Override
    protected void onServiceDiscovered(GSService service) {
        super.onServiceDiscovered(service);
        
        addService(service);
    }

    /**
     * A service whose name is already known is left as it is, so the first instance seen for a
     * name is the one kept.
     */
    private void addService(GSService service) {
        if(!AppGlobals.INSTANCE.isKnownService(service.getName())) {
        	AppGlobals.INSTANCE.putService(service.getName(), service);
        }
    }
    
    @Override
    protected void onServiceGone(String serviceName) {
        super.onServiceGone(serviceName);
        
        AppGlobals.INSTANCE.removeKnownService(serviceName);
    }
    
    @Override
    public void onManuallyAdded(GSService service) {
        super.onManuallyAdded(service);
        
        addService(service);
    }
    
    @Override
    protected void onAppPause() {
        super.onAppPause();
        
        AppGlobals.INSTANCE.clearKnownServices();
    }
    
}
