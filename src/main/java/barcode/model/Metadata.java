/*
 * Holds title, subtitle and url strings plus an int kind, with a shared default instance handed to
 * n1_2.o at class load and returned by both static getters. BarcodeResult.getMetadata falls back
 * to that instance, and Payload's message info refers to this class. Unlike BarcodeResult it keeps
 * no memoized byte: u answers index 1 with a constant 1 and returns null for any request it does
 * not handle.
 */
package barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.b3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.n1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r2_2;

public final class Metadata extends n1_2 implements r2_2 {
    private static final Metadata DEFAULT_INSTANCE = new Metadata();

    private int presenceFlags;
    private String subtitle;
    private String url;
    private int kind;
    private String title;

    static {
        n1_2.o(Metadata.class, DEFAULT_INSTANCE);
    }

    public Metadata() {
        this.title = "";
        this.subtitle = "";
        this.url = "";
    }

    public static Metadata getDefault() {
        return DEFAULT_INSTANCE;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public static Metadata getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Maps the stored kind to its enum number; unknown values fall back to 1.
    public final int getKindNumber() {
        // Stored 0 gives 1, 1 gives 2 and 2 gives 3; any other value, such as 5, becomes 0 and
        // then 1, so 0 and unknown kinds both return 1. ValueEnumChecker accepts exactly the three
        // kinds handled here.
        int code = this.kind;
        int number;
        if (code != 0) {
            if (code != 1) {
                if (code != 2) {
                    code = 0;
                } else {
                    code = 3;
                }
            } else {
                code = 2;
            }
        } else {
            code = 1;
        }

        if (code != 0) {
            number = code;
        } else {
            number = 1;
        }

        return number;
    }

    // Protobuf-lite dispatch on the operation index.
    @Override
    public final Object u(int method, n1_2 arg) {
        switch(method - 1) {
            case 0:
                return (byte)1;
            case 2:
                Object[] objects = new Object[]{"", "", ValueEnumChecker.INSTANCE, "", "", ""};
                return new b3_2(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new Metadata();
            case 4:
                return new com.google.android.gms.internal.mlkit_vision_barcode_bundled.a_2(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUrl() {
        return this.url;
    }


}
