package com.kc.openset.constant;

/**
 * Where a network's SDK init stands. INIT means init ran and failed, so it is to be called again.
 */
public enum InitStatus {
    /**
     * In KSInitAdapter: INITING, then INIT or NOT_START, then START_FAIL or INIT_SUCCESS.
     */
    NOT_INIT,
    INITING,
    INIT,
    NOT_START,
    START_FAIL,
    INIT_SUCCESS
}
