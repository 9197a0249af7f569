package adconfig;

import config.RemoteConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * One interstitial placement's settings from the remote config, e.g. for "pv03": ad_pv03_enable,
 * ad_pv03_ids (comma separated), ad_pv03_load_mode, ad_pv03_cache, ad_pv03_timeout. Without them
 * the placement is on, uses its default unit ids, loads cache first and caches.
 */
public class InterstitialConfig {

    public final String pos;

    public InterstitialConfig(String pos) {
        this.pos = pos;
    }

    public boolean isEnabled() {
        return RemoteConfig.getBoolean("ad_" + pos + "_enable", true);
    }

    /**
     * The configured unit ids; empty when none are configured.
     */
    public List<String> getAdUnitIds() {
        List<String> ids = new ArrayList<>();
        for (String id : RemoteConfig.getString("ad_" + pos + "_ids", "").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /**
     * The cache strategy: 1 network only, 2 cache only, 3 cache first.
     */
    public int loadMode() {
        return RemoteConfig.getInt("ad_" + pos + "_load_mode", 3);
    }

    public boolean cacheFlag() {
        return RemoteConfig.getBoolean("ad_" + pos + "_cache", true);
    }

    public long timeoutMillis() {
        return RemoteConfig.getInt("ad_" + pos + "_timeout", 10000);
    }
}
