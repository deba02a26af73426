/*
 * Process-wide state shared by the screens, held in an enum singleton: the node picked in the
 * launcher, that node's chip version, and the services found so far. Services are kept twice: a
 * map for lookup by name, and a list of names in the order they were first added. putService and
 * removeKnownService change both collections so they stay in step.
 */
package com.selneren.app.firmwareupdate;

import com.selneren.lib.common.core.GSService;
import com.selneren.lib.firmwareupdate.GSNodeOtafu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum AppGlobals {
    INSTANCE;

    private GSNodeOtafu gsNodeOtafu;
    private String chipVersion;

    private Map<String, GSService> mKnownServicesMap = new HashMap<String, GSService>();
    private List<String> mKnownServiceNamesList = new ArrayList<String>();

    public GSNodeOtafu getNode() {
        return gsNodeOtafu;
    }

    public void setNode(GSNodeOtafu node) {
        gsNodeOtafu = node;

    }

    public String getChipVersion() {
        return chipVersion;
    }

    public void setChipVersion(String chip) {
        // The chip version is stored lowercase, so a reported "GS2000" is kept as "gs2000" and
        // equals Constants.GS_2000.
        chipVersion = chip.toLowerCase();
    }

    public void clearChipVersion() {
        chipVersion = null;
    }

    public GSService getService(String name) {
        return mKnownServicesMap.get(name);
    }

    public boolean isKnownService(String name) {
        return mKnownServicesMap.containsKey(name);
    }

    /**
     * A name that is already present keeps its first service, and a later call with the same name
     * changes neither collection.
     */
    public void putService(String name, GSService service) {
        if (!mKnownServicesMap.containsKey(name)) {
            mKnownServicesMap.put(name, service);
        }

        if (!mKnownServiceNamesList.contains(name)) {
            mKnownServiceNamesList.add(name);
        }
    }

    public GSService removeKnownService(String name) {
        mKnownServiceNamesList.remove(name);
        return mKnownServicesMap.remove(name);
    }

    /**
     * Returns the live list, so callers see later additions and removals, and anything they change
     * alters the registry.
     */
    public List<String> getKnownServiceNames() {
        return mKnownServiceNamesList;
    }

    public void clearKnownServices() {
        mKnownServiceNamesList.clear();
        mKnownServicesMap.clear();
    }

}
