package support;

import java.io.Serializable;

/**
 * A node's ad setting: its ads are cached in the pool of this label.
 */
public final class NamedItem implements Serializable {

    public final String label;

    public NamedItem(String label) {
        this.label = label;
    }
}
