/*
 * Builds a one-element list holding this placement's ad unit id.
 */
package app.ads;

import java.util.ArrayList;

public final class AdUnitListNative03 extends ArrayList<String> {
    {
        add("ca-app-pub-0000000000000000/2222222222");
    }
}
