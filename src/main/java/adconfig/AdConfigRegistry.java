package adconfig;

import java.util.HashMap;

/**
 * One config object per type and placement, made on first use; the values are read from the
 * remote config at each call.
 */
public final class AdConfigRegistry {

    private static final HashMap<String, Object> configs = new HashMap<>();

    private AdConfigRegistry() {
    }

    public static synchronized <T> T get(Class<T> type, String pos) {
        String key = type.getName() + "/" + pos;
        Object config = configs.get(key);
        if (config == null) {
            try {
                config = type.getConstructor(String.class).newInstance(pos);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(type + " is no ad config", e);
            }
            configs.put(key, config);
        }
        return type.cast(config);
    }
}
