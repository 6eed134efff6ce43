package talvanex;

import com.tanx.monitor.model.TanxMonitorSingleUrlModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 已回调过的监测记录，以及埋点参数的转换
 */
public final class tanxc_try_2 {

    public static final Set<Object> tanxc_do = ConcurrentHashMap.newKeySet();

    public static void tanxc_do(TanxMonitorSingleUrlModel model) {
        if (model.getParent() != null) {
            tanxc_do.add(model.getParent());
        }
    }

    public static Map<String, String> tanxc_do(Map<String, String> utArgs) {
        return utArgs == null ? new HashMap<>() : new HashMap<>(utArgs);
    }
}
