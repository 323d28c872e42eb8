/*
 * Holds id, text and tail strings, an optional header and four lists, with a shared default
 * instance handed to n1_2.o at class load. BarcodeResult.getPayload falls back to that instance
 * when no payload is set. The u method keeps a memoized byte that starts at 2 and is overwritten
 * with 0 or 1 by any request index it does not handle, and its message info refers to l0_2,
 * Metadata and g0_2.
 */
package barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.a3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.b3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.g0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.n1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.u1_2;

public final class Payload extends n1_2 implements r2_2 {
    private static final Payload DEFAULT_INSTANCE = new Payload();
    private h0_2 header;
    private byte memoized = 2;
    private String id;
    private String text;
    private int presenceFlags;
    private u1_2 primaryList;
    private u1_2 secondaryList;
    private String tail;
    private u1_2 tertiaryList;
    private u1_2 quaternaryList;

    static {
        n1_2.o(Payload.class, DEFAULT_INSTANCE);
    }

    public Payload() {
        this.id = "";
        this.text = "";
        // All four lists start as the one a3_2.u object held in a static field, so they share it
        // with each other and with every other new instance.
        this.primaryList = a3_2.u;
        u1_2 emptyList = this.primaryList;
        this.secondaryList = emptyList;
        this.tertiaryList = emptyList;
        this.quaternaryList = emptyList;
        this.tail = "";
    }

    public final String getText() {
        return this.text;
    }

    public final u1_2 getQuaternaryList() {
        return this.quaternaryList;
    }

    public final u1_2 getSecondaryList() {
        return this.secondaryList;
    }

    public final u1_2 getPrimaryList() {
        return this.primaryList;
    }

    public final u1_2 getTertiaryList() {
        return this.tertiaryList;
    }

    public static Payload getDefault() {
        return DEFAULT_INSTANCE;
    }

    public static Payload getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Protobuf-lite dispatch on the operation index.
    @Override
    public final Object u(int method, n1_2 arg) {
        switch (method - 1) {
            case 0:
                return this.memoized;
            case 2:
                Object[] objects = new Object[]{"", "", "", "", "", l0_2.class, "", Metadata.class, "", "", g0_2.class,
                        ""};
                return new b3_2(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new Payload();
            case 4:
                return new com.google.android.gms.internal.mlkit_vision_barcode_bundled.e_2(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                // Stores 0 when arg is null and 1 otherwise, then returns null.
                if (arg == null) {
                    method = 0;
                } else {
                    method = 1;
                }
                this.memoized = (byte) method;
                return null;
        }

    }

    public final h0_2 getHeader() {
        h0_2 value = this.header;
        h0_2 result;
        // Falls back to h0_2.x() instead of returning null when no header is set.
        if (value == null) {
            result = h0_2.x();
        } else {
            result = value;
        }

        return result;
    }

    public final String getId() {
        return this.id;
    }
}
