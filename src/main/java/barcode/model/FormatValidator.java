/*
 * Accepts an int code exactly when a0_2.d0 maps it to a nonzero value, the same test
 * BarcodeResult.getFormatCode applies before falling back to 1; BarcodeResult's message info holds
 * its single instance.
 */
package barcode.model;

import com.android.billingclient.api.a0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.q1_2;

public final class FormatValidator implements q1_2 {
    public static final FormatValidator INSTANCE = new FormatValidator();

    @Override
    public final boolean i(int value) {
        boolean valid;
        if (a0_2.d0(value) != 0) {
            valid = true;
        } else {
            valid = false;
        }

        return valid;
    }
}
