package adresult;

import ad.core.Ad;

/**
 * The outcome of a group load: the ad, or the failure code and message.
 */
public final class AdResult {

    public final Ad ad;

    public final int code;

    public final String message;

    public AdResult(Ad ad) {
        this.ad = ad;
        this.code = 0;
        this.message = "";
    }

    public AdResult(int code, String message) {
        this.ad = null;
        this.code = code;
        this.message = message;
    }
}
