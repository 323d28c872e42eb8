/*
 * Holds a text string and a list whose message info refers to Attribute, with a shared default
 * instance handed to n1_2.o at class load; BarcodeResult keeps one in its scanRecord field. text
 * and items start as the empty string and the static a3_2.u list, so neither is null in a new
 * record. The u method answers index 1 with a constant 1 and returns null for unhandled requests.
 */
package barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.a3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.b3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.n1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.u1_2;

public final class ScanRecord extends n1_2 implements r2_2 {
    private static final ScanRecord DEFAULT_INSTANCE = new ScanRecord();
    private int presenceFlags;
    private String text;
    private u1_2 items;

    static {
        n1_2.o(ScanRecord.class, DEFAULT_INSTANCE);
    }

    public ScanRecord() {
        this.text = "";
        this.items = a3_2.u;
    }

    public static ScanRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Protobuf-lite dispatch on the operation index.
    @Override
    public final Object u(int method, n1_2 arg) {
        switch(method - 1) {
            case 0:
                return (byte)1;
            case 2:
                Object[] objects = new Object[]{"", "", "", Attribute.class};
                return new b3_2(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ScanRecord();
            case 4:
                return new com.google.android.gms.internal.mlkit_vision_barcode_bundled.c(5, 0);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

}
