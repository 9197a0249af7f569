package adconfig;

import config.RemoteConfig;

/**
 * One native placement's settings from the remote config, e.g. for "native01": ad_native01_enable,
 * ad_native01_id, ad_native01_show, ad_native01_ratio. Without them the placement is on.
 */
public class NativeAdConfig {

    public final String pos;

    public NativeAdConfig(String pos) {
        this.pos = pos;
    }

    public boolean isEnabled() {
        return RemoteConfig.getBoolean("ad_" + pos + "_enable", true);
    }

    /**
     * The configured unit id, or null.
     */
    public String getAdId() {
        String id = RemoteConfig.getString("ad_" + pos + "_id", "");
        return id.isEmpty() ? null : id;
    }

    /**
     * Whether a loaded ad may be put on screen.
     */
    public boolean canShow() {
        return RemoteConfig.getBoolean("ad_" + pos + "_show", true);
    }

    public int mediaAspectRatio() {
        return RemoteConfig.getInt("ad_" + pos + "_ratio", 1);
    }
}
