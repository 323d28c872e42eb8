/*
 * Holds a barcode's label, description, a stored format kind and a flag, with one shared default
 * instance handed to n1_2.o when the class loads. getDefault and getDefaultInstance return that
 * same object, and BarcodeResult.getDetails falls back to it when no details are set. The u method
 * answers numbered requests: reading or storing the memoized byte, building message info, and
 * creating a new instance or a builder.
 */
package barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.b3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.n1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r2_2;

public final class BarcodeDetails extends n1_2 implements r2_2 {
    private static final BarcodeDetails DEFAULT_INSTANCE = new BarcodeDetails();
    private int presenceFlags;
    /**
     * Starts at 2, a value that u never writes, since its default branch only stores 0 or 1.
     */
    private byte memoized = 2;
    private String label;
    private String description;
    private int formatKind;
    private boolean flagged;

    static {
        n1_2.o(BarcodeDetails.class, DEFAULT_INSTANCE);
    }

    public BarcodeDetails() {
        this.label = "";
        this.description = "";
        this.formatKind = 0;
    }

    public static barcode.model.BarcodeDetails getDefault() {
        return DEFAULT_INSTANCE;
    }

    public final String getDescription() {
        return this.description;
    }

    public static barcode.model.BarcodeDetails getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final String getLabel() {
        return this.label;
    }

    // Maps the stored kind to its enum number; unknown values fall back to 1.
    public final int getFormatKindNumber() {
        // Shifts the stored kind up by one: 0 gives 1, 1 gives 2, 2 gives 3 and 3 gives 4. Any
        // other value, for example 7, first becomes 0 and is then turned into 1 below, so a stored
        // 0 and an unknown value both return 1.
        int code = this.formatKind;
        int number;
        if (code != 0) {
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        code = 0;
                    } else {
                        code = 4;
                    }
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
        switch (method - 1) {
            case 0:
                return this.memoized;
            case 2:
                return new b3_2(DEFAULT_INSTANCE, "",
                        new Object[]{"", "", "", formatCode.formatCode, "", ""});
            case 3:
                return new barcode.model.BarcodeDetails();
            case 4:
                return new barcode.model.barcodeBuilder(0);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                // Every index not handled above stores 0 in memoized when arg is null and 1
                // otherwise, then returns null.
                if (arg == null) {
                    method = 0;
                } else {
                    method = 1;
                }
                this.memoized = (byte) method;
                return null;
        }
    }
}
