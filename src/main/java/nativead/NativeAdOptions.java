package nativead;

/**
 * How a native ad is drawn: the media area's aspect ratio (0 any, 1 landscape, 2 portrait, 3 square).
 */
public final class NativeAdOptions {

    public final int mediaAspectRatio;

    public NativeAdOptions(int mediaAspectRatio) {
        this.mediaAspectRatio = mediaAspectRatio;
    }
}
