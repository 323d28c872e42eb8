/*
 * Accepts only the codes 0, 1 and 2, the three kinds that Metadata.getKindNumber maps to distinct
 * numbers; Metadata's message info holds its single instance.
 */
package barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.q1_2;

public final class ValueEnumChecker implements q1_2 {
    public static final ValueEnumChecker INSTANCE = new ValueEnumChecker();

    private static boolean isSupportedCode(int code) {
        boolean supported;
        if (code != 0 && code != 1 && code != 2) {
            supported = false;
        } else {
            supported = true;
        }

        return supported;
    }

    @Override
    public final boolean i(int code) {
        return isSupportedCode(code);
    }
}
