package bridge;

/**
 * The JavaScript bridge a WebViewDelegate adds to its page: a kotlin.Pair of the name the page's
 * script uses and the object behind it, or null for none. The kind is always 1 here.
 */
public final class JsBridgeProvider {
    public final Object bridge;

    public JsBridgeProvider(int kind, Object bridge) {
        this.bridge = bridge;
    }
}
