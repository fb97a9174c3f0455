// Stand-in for the reading engine's status codes (com.talbemex.dms) and their descriptions.
package com.talbemex.dms;

/**
 * Maps each code the manager sets to a fixed text; any other code gives "Unknown status" plus the
 * number.
 */
public class DMSStatus {

    public static final int DMS_STATUS_OK = 0;
    public static final int DMS_STATUS_NOT_CONFIGURED = 1;
    public static final int DMS_STATUS_INVALID_CONFIGURATION = 2;
    public static final int DMS_STATUS_LICENSE_MISSING = 3;
    public static final int DMS_STATUS_SOURCE_ERROR = 4;

    public static String getStatusDescription(int status) {
        switch (status) {
            case DMS_STATUS_OK:
                return "OK";
            case DMS_STATUS_NOT_CONFIGURED:
                return "The readers are not configured.";
            case DMS_STATUS_INVALID_CONFIGURATION:
                return "The readers configuration is invalid.";
            case DMS_STATUS_LICENSE_MISSING:
                return "License missing: no valid license for the reading library was found.";
            case DMS_STATUS_SOURCE_ERROR:
                return "An image or audio source failed.";
            default:
                return "Unknown status " + status;
        }
    }
}
