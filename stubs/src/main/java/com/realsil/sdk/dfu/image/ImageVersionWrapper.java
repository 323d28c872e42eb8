/*
 * Stand-in for the unserved Realtek DFU SDK: only the members this app calls, written from its
 * callers. The printable version of an image header; the four fields are taken out of the
 * version word the same way the app's own screens take them out.
 */
package com.realsil.sdk.dfu.image;

import java.util.Locale;

public class ImageVersionWrapper {
    /** Compatibility field of the header. */
    public final int compatible;
    /** The raw version word. */
    public final int version;
    /** Image format (from the ic type and bin id). */
    public final int format;
    /** The version as "a.b.c.d". */
    public final String y;

    public ImageVersionWrapper(int compatible, int version, int format) {
        this.compatible = compatible;
        this.version = version;
        this.format = format;
        this.y = String.format(Locale.US, "%d.%d.%d.%d", version & 0xf, (version >> 4) & 0xff,
                (version >> 12) & 0xff, (version >> 27) & 0x1f);
    }

    @Override
    public String toString() {
        return "ImageVersionWrapper{format=" + format + ", compatible=" + compatible + ", version=" + y + "}";
    }
}
