/*
 * Holds a name, street, city, state and zip strings plus optional start and end Bounds, with a
 * shared default instance handed to n1_2.o at class load. BarcodeResult.getPosition returns that
 * instance when its position is null, and the Bounds getters here apply the same fallback with the
 * default Bounds. The u method answers index 1 with a constant 1, keeps no memoized state and
 * returns null for requests it does not handle.
 */
package barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.b3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.n1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r2_2;

public final class Position extends n1_2 implements r2_2 {
    private static final Position DEFAULT_INSTANCE = new Position();
    private Bounds endBounds;
    private String street;
    private String city;
    private String state;
    private String zip;
    private Bounds startBounds;
    private int presenceFlags;
    private String name;

    static {
        n1_2.o(Position.class, DEFAULT_INSTANCE);
    }

    public Position() {
        // Every string starts empty, so a new position reports empty strings rather than null; the
        // two Bounds fields are left null, which the getters below cover.
        this.name = "";
        this.street = "";
        this.city = "";
        this.state = "";
        this.zip = "";
    }

    public final String getStreet() {
        return this.street;
    }

    public static barcode.model.Position getDefault() {
        return DEFAULT_INSTANCE;
    }

    public final String getCity() {
        return this.city;
    }

    public final String getState() {
        return this.state;
    }

    public final String getZip() {
        return this.zip;
    }

    public final String getName() {
        return this.name;
    }

    public static barcode.model.Position getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Protobuf-lite dispatch on the operation index.
    @Override
    public final Object u(int method, n1_2 arg) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = new Object[]{"", "", "", "", "", "", "", ""};
                return new b3_2(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new barcode.model.Position();
            case 4:
                // Returns the same barcodeBuilder class that BarcodeDetails uses, but constructed
                // with 1 instead of 0.
                return new barcode.model.barcodeBuilder(1);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public final Bounds getEndBounds() {
        Bounds value = this.endBounds;
        Bounds result;
        if (value == null) {
            result = Bounds.getDefaultInstance();
        } else {
            result = value;
        }

        return result;
    }

    public final Bounds getStartBounds() {
        Bounds value = this.startBounds;
        Bounds result;
        if (value == null) {
            result = Bounds.getDefaultInstance();
        } else {
            result = value;
        }

        return result;
    }
}
