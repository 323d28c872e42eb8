/*
 * Represents one decoded barcode: its format, raw value, a list of segments, a confidence value
 * and nested parts such as position, payload, config, metadata, summary, region and details. Each
 * nested-part getter returns that part's default instance when the field is null, so callers never
 * get null from them. An int bit mask, presenceFlags, records which optional fields are set, and
 * each has-method tests one bit of it. Apart from the memoized byte written by u, setSegment is
 * the only shown method that modifies a result.
 */
package barcode.model;

import com.android.billingclient.api.a0_2;
import com.google.android.gms.internal.clearcut.BarcodeValueTypes;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.a3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.b3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.n1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.s1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.u1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdb;

public final class BarcodeResult extends n1_2 implements r2_2 {
    private static final BarcodeResult DEFAULT_INSTANCE = new BarcodeResult();

    /**
     * Starts at 2; u only ever replaces it with 0 or 1.
     */
    private byte memoized = (byte) 2;
    /**
     * Nothing shown sets this mask, so a freshly constructed result has every bit clear and every
     * has-method returns false.
     */
    private int presenceFlags;
    private zzdb format;
    private String rawValue;
    private Position position;
    private Payload payload;
    private Config config;
    private ScanRecord scanRecord;
    private l0_2 extraInfo;
    private Metadata metadata;
    private Settings2 settings;
    private boolean flagged;
    private int typeCode;
    private Summary summary;
    private Region2 region;
    private String label;
    private BarcodeDetails details;
    private int formatCode;
    private u1_2 segments;
    private double confidence;
    private s1_2 segmentKinds;
    private u1_2 auxList;
    private zzdb defaultFormat;

    static {
        n1_2.o(BarcodeResult.class, DEFAULT_INSTANCE);
    }

    public BarcodeResult() {
        this.format = zzdb.e;
        this.rawValue = "";
        // segments and auxList both start as the a3_2.u object held in a static field, so every
        // new result begins by holding that one list object.
        this.segments = a3_2.u;
        this.segmentKinds = o1_2.u;
        this.label = "";
        u1_2 emptyList = a3_2.u;
        this.auxList = emptyList;
        // flagged starts true rather than false, and defaultFormat is copied only after format is
        // set to zzdb.e, so both start as that same value.
        this.flagged = true;
        zzdb initialFormat = this.format;
        this.defaultFormat = initialFormat;
    }

    // Copies the list into a larger mutable one if needed, then replaces the element.
    public static void setSegment(barcode.model.BarcodeResult result, int index, Section section) {
        // The list is replaced by current.m(size) only when c() returns false; size doubles the
        // current count, so 4 elements give 8, and an empty list gives 10. The write below reads
        // result.segments again, so it lands in the replacement list rather than in the one read
        // here.
        u1_2 current = result.segments;
        boolean mutable = current.c();
        if (!mutable) {
            int size = current.size();
            if (size != 0) {
                size += size;
            } else {
                size = 10;
            }

            result.segments = current.m(size);
        }

        result.segments.set(index, section);
    }

    public static barcode.model.BarcodeResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final Position getPosition() {
        Position value = this.position;
        Position result;
        // Returns Position's shared default instead of null; the getters below for Payload,
        // Config, Metadata, Settings2, Summary, Region2 and BarcodeDetails repeat this fallback
        // with their own defaults.
        if (value == null) {
            result = Position.getDefaultInstance();
        } else {
            result = value;
        }

        return result;
    }

    public final Payload getPayload() {
        Payload value = this.payload;
        Payload result;
        if (value == null) {
            result = Payload.getDefaultInstance();
        } else {
            result = value;
        }

        return result;
    }

    public final Config getConfig() {
        Config value = this.config;
        Config result;
        if (value == null) {
            result = Config.getDefaultInstance();
        } else {
            result = value;
        }

        return result;
    }

    public final Metadata getMetadata() {
        Metadata value = this.metadata;
        Metadata result;
        if (value == null) {
            result = Metadata.getDefaultInstance();
        } else {
            result = value;
        }

        return result;
    }

    public final Settings2 getSettings() {
        Settings2 value = this.settings;
        Settings2 result;
        if (value == null) {
            result = Settings2.getDefaultInstance();
        } else {
            result = value;
        }

        return result;
    }

    public final Summary getSummary() {
        Summary value = this.summary;
        Summary result;
        if (value == null) {
            result = Summary.getDefaultInstance();
        } else {
            result = value;
        }

        return result;
    }

    public final Region2 getRegion() {
        Region2 value = this.region;
        Region2 result;
        if (value == null) {
            result = Region2.getDefaultInstance();
        } else {
            result = value;
        }

        return result;
    }

    public final BarcodeDetails getDetails() {
        BarcodeDetails value = this.details;
        BarcodeDetails result;
        if (value == null) {
            result = BarcodeDetails.getDefaultInstance();
        } else {
            result = value;
        }

        return result;
    }

    public final zzdb getFormat() {
        return this.format;
    }

    public final String getRawValue() {
        return this.rawValue;
    }

    public final u1_2 getSegments() {
        return this.segments;
    }

    public final boolean hasRegion() {
        // Each has-method tests one bit: region 2048, confidence 16, aux 4096, flagged 32,
        // extraInfo 1024, label 64, summary 128, memoized 512, details 256. For example flags of
        // 2304 (2048 plus 256) make hasRegion and hasDetails true and the rest false.
        int flags = this.presenceFlags;
        boolean present;
        if ((flags & 2048) != 0) {
            present = true;
        } else {
            present = false;
        }

        return present;
    }

    public final boolean hasConfidence() {
        int flags = this.presenceFlags;
        boolean present;
        if ((flags & 16) != 0) {
            present = true;
        } else {
            present = false;
        }

        return present;
    }

    public final boolean hasAux() {
        int flags = this.presenceFlags;
        boolean present;
        if ((flags & 4096) != 0) {
            present = true;
        } else {
            present = false;
        }

        return present;
    }

    public final boolean hasFlagged() {
        int flags = this.presenceFlags;
        boolean present;
        if ((flags & 32) != 0) {
            present = true;
        } else {
            present = false;
        }

        return present;
    }

    public final boolean hasExtraInfo() {
        boolean present = true;
        if ((this.presenceFlags & 1024) == 0) {
            present = false;
        }

        return present;
    }

    public final boolean hasLabel() {
        boolean present = true;
        if ((this.presenceFlags & 64) == 0) {
            present = false;
        }

        return present;
    }

    public final boolean hasSummary() {
        boolean present = true;
        if ((this.presenceFlags & 128) == 0) {
            present = false;
        }

        return present;
    }

    public final boolean hasMemoized() {
        // Tests bit 512 of presenceFlags; it does not read the memoized byte.
        boolean present = true;
        if ((this.presenceFlags & 512) == 0) {
            present = false;
        }

        return present;
    }

    public final boolean hasDetails() {
        int flags = this.presenceFlags;
        boolean present;
        if ((flags & 256) != 0) {
            present = true;
        } else {
            present = false;
        }

        return present;
    }

    public final int getFormatCode() {
        int code = this.formatCode;
        // The result of a0_2.d0 is returned unchanged unless it is 0, which becomes 1, so this
        // never returns 0. FormatValidator accepts exactly the values for which this replacement
        // is skipped.
        code = a0_2.d0(code);
        if (code == 0) {
            code = 1;
        }

        return code;
    }

    // Protobuf-lite dispatch on the operation index.
    @Override
    public final Object u(int method, n1_2 arg) {
        switch(method - 1) {
            case 0:
                return this.memoized;
            case 2:
                // The array mixes string entries with FormatValidator.INSTANCE,
                // ValueValidator.INSTANCE and Section.class, which appears twice.
                Object[] objects = new Object[]{"", "", FormatValidator.INSTANCE, "", "", "",
                        ValueValidator.INSTANCE, "", "", "", "", "", "",
                        "", Section.class, "", "", Section.class, "", "", "", "", "", "", "", ""};
                return new b3_2(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new barcode.model.BarcodeResult();
            case 4:
                // The int argument is ignored by the BarcodeResultBuilder constructor.
                return new BarcodeResultBuilder(0);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                // Any index not handled above stores 0 in memoized when arg is null and 1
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

    public final int getTypeValue() {
        int code = this.typeCode;
        // Same clamping as getFormatCode, here on BarcodeValueTypes.positionOf: a 0 result becomes
        // 1. ValueValidator accepts exactly the codes whose result is not 0.
        code = BarcodeValueTypes.positionOf(code);
        if (code == 0) {
            code = 1;
        }

        return code;
    }

    public final int getSegmentsCount() {
        // Reads the size at call time, so it counts whichever list setSegment last installed.
        return this.segments.size();
    }

    public final l0_2 getExtraInfo() {
        l0_2 value = this.extraInfo;
        l0_2 result;
        // When extraInfo is null, the value of l0_2.x() is returned instead.
        if (value == null) {
            result = l0_2.x();
        } else {
            result = value;
        }

        return result;
    }

}
