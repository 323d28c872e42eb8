/*
 * Returned by BarcodeResult.u for index 5; both constructors pass BarcodeResult's default instance
 * to j1_2, and the int argument of the second is ignored.
 */
package barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r2_2;

public final class BarcodeResultBuilder extends j1_2
        implements r2_2 {
    public BarcodeResultBuilder() {
        super(BarcodeResult.getDefaultInstance());
    }

    public BarcodeResultBuilder(int variant) {
        super(BarcodeResult.getDefaultInstance());
    }

}
