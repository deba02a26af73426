/*
 * Fixed values for the firmware update screens: request codes, REST method names, the firmware
 * upgrade path, chip names, binary extensions, file name fragments and string identifiers.
 */
package com.selneren.app.firmwareupdate;

public class Constants {
    public static final String TAG = "FirmwareUpdateActivity";

    /**
     * Distinct codes 1 to 4, one for each binary kind: app, WLAN, web and MAC.
     */
    public static final int REQUEST_CODE_APP_BINARIES = 1;
    public static final int REQUEST_CODE_WLAN_BINARY = 2;
    public static final int REQUEST_CODE_WEB_BINARY = 3;
    public static final int REQUEST_CODE_MAC_BINARY = 4;
    

    public static final String REST_METHOD_POST = "POST";
    public static final String REST_METHOD_GET = "GET";

    /**
     * Resolves to "/selneren/system/fwuploc".
     */
    public static final String FIRMWAREUPGRADE_URI = "/selneren" + "/system" + "/fwuploc";

    /**
     * Both are lowercase, the same form AppGlobals.setChipVersion gives the stored chip version,
     * so plain equality works between them.
     */
    public static final String GS_1500 = "gs1500";
    public static final String GS_2000 = "gs2000";

    /**
     * All four extensions share the value ".bin".
     */
    public static final String APP_BINARIES_EXTENSION = ".bin";
    public static final String WEB_IMAGE_EXTENSION = ".bin";
    public static final String WLAN_BINARY_EXTENSION = ".bin";
    public static final String MAC_IMAGE_EXTENSION = ".bin";

    /**
     * These two strings bracket a div element whose id is fwupmsg, as a start and end marker pair.
     */
    public static final String OPENING_TAG = "<div id=\"fwupmsg\">";
    public static final String CLOSING_TAG = "</div>";

    public static final String SD_CARD_PATH = "/sdcard";

    public static final String FILE_APP1 = "app1";
    public static final String FILE_APP2 = "app2";
    /**
     * The WLAN and MAC names come in an uppercase and a lowercase spelling, such as "WFW" and
     * "wfw".
     */
    public static final String FILE_WLAN_WFW = "WFW";
    public static final String FILE_WLAN_WFW_LOWER = "wfw";
    public static final String FILE_WLAN = "wlan";
    public static final String FILE_WEBIMAGE = "webImage";
    public static final String FILE_MACIMAGE = "MAC";
    public static final String FILE_MACIMAGE_LOWERCASE = "mac";

    /**
     * Identifiers "1" to "5" follow the order app1, app2, WLAN, web, MAC. Unlike the other fields,
     * they are not final.
     */
    public static String APP1FILE_IDENTIFIER = "1";
    public static String APP2FILE_IDENTIFIER = "2";
    public static String WLANFILE_IDENTIFIER = "3";
    public static String WEBPACKAGE_IDENTIFIER = "4";
    public static String MACIMAGE_IDENTIFIER = "5";
    public static final String UPDATE_TYPE = "UpdateType";
    public static final String EXTRA_NAME_EXIT = "com.gs.adk.provisioning.Exit";
}
