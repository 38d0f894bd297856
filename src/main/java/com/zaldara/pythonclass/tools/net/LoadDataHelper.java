/*
 * Throttles repeated calls by API name, using a map of last-seen times that is created on the
 * first stamp.
 */
package com.zaldara.pythonclass.tools.net;

import java.util.HashMap;

public class LoadDataHelper {
    int MaxTime = 1500;
    HashMap<String, Long> map;

    public void addAvoidDuplication(String apiName) {
        if (map == null) map = new HashMap<>();
        map.put(apiName, System.currentTimeMillis());
    }

    public boolean isDuplication(String apiName) {
        if (map == null || !map.containsKey(apiName)) return false;
        long lastTime = map.get(apiName);
        long now = System.currentTimeMillis();
        // Stamped at 10000, a check at 11200 counts as a duplicate; a check at 11600 does not, and
        // restamps to 11600.
        if (now - lastTime < MaxTime) return true;
        map.put(apiName, now);
        return false;
    }
}
