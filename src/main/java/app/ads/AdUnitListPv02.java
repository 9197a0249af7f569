/*
 * Builds a one-element list holding this placement's ad unit id.
 */
package app.ads;

import java.util.ArrayList;

public final class AdUnitListPv02 extends ArrayList<String> {
    {
        add("ca-app-pub-0000000000000000/1111111111");
    }
}
