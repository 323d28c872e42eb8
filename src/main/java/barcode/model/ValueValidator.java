/*
 * Accepts a code exactly when BarcodeValueTypes.positionOf gives a nonzero result, the same test
 * BarcodeResult.getTypeValue applies before falling back to 1.
 */
package barcode.model;

import com.google.android.gms.internal.clearcut.BarcodeValueTypes;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.q1_2;

public final class ValueValidator implements q1_2 {
    public static final ValueValidator INSTANCE = new ValueValidator();

    @Override
    public final boolean i(int value) {
        boolean valid;
        if (BarcodeValueTypes.positionOf(value) != 0) {
            valid = true;
        } else {
            valid = false;
        }

        return valid;
    }
}
