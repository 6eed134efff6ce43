package com.tanx.exposer.achieve;

/**
 * Stand-in for the Tanx exposer's monitor types, not the SDK.
 */
public enum AdMonitorType {
    CLICK, EXPOSE, INTERACT
}
