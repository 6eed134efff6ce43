package com.kc.openset.constant;

/**
 * Kinds of log uploads.
 */
public enum LogUploadType {
    /**
     * The only kind; OSETLogUploadBean holds one in uploadType.
     */
    ERROR_TRACK
}
