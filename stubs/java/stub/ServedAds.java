package stub;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad networks' servers, shared by the SDK stand-ins in stubs/: a caller puts an
 * ad for a slot id as a map (keys are the getters' names without get/is, such as "title",
 * "imageUrl" or "ecpm"; "errorCode"/"errorMsg" make the load fail), and a load takes the next one
 * for its slot. An empty queue is the SDK's own no-fill answer.
 */
public final class ServedAds {
    private static final Map<String, Deque<Map<String, Object>>> ADS = new HashMap<>();

    private ServedAds() {
    }

    public static synchronized void put(String slotId, Map<String, Object> ad) {
        ADS.computeIfAbsent(slotId, k -> new ArrayDeque<>()).add(ad);
    }

    /**
     * The next ad for the slot, or null when none is served.
     */
    public static synchronized Map<String, Object> take(String slotId) {
        Deque<Map<String, Object>> queue = ADS.get(slotId);
        return queue == null ? null : queue.poll();
    }

    public static synchronized void clear() {
        ADS.clear();
    }

    public static String string(Map<String, Object> ad, String key) {
        Object value = ad == null ? null : ad.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static int integer(Map<String, Object> ad, String key, int defaultValue) {
        Object value = ad == null ? null : ad.get(key);
        return value instanceof Number ? ((Number) value).intValue() : value == null ? defaultValue : Integer.parseInt(String.valueOf(value));
    }

    public static boolean bool(Map<String, Object> ad, String key) {
        Object value = ad == null ? null : ad.get(key);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    /**
     * Whether the served map asks the load to fail.
     */
    public static boolean isError(Map<String, Object> ad) {
        return ad != null && ad.containsKey("errorCode");
    }
}
