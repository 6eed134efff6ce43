package com.tanx.monitor.callback;

import com.tanx.monitor.model.TanxMonitorSingleUrlModel;

/**
 * Stand-in for the Tanx monitor's commit callback, not the SDK.
 */
public interface ITanxCommitStatus {
    void success(TanxMonitorSingleUrlModel model);

    void fail(TanxMonitorSingleUrlModel model);
}
