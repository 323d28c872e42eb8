package profile;

import java.util.UUID;

/** The device's DFU service: a control point (write, notify) and a data characteristic (write). */
public final class DfuUuids {
    public static final UUID DFU_SERVICE = UUID.fromString("00006287-3c17-d293-8e48-14fe2e4da212");
    public static final UUID DFU_DATA_UUID = UUID.fromString("00006387-3c17-d293-8e48-14fe2e4da212");
    public static final UUID DFU_CONTROL_POINT_UUID = UUID.fromString("00006487-3c17-d293-8e48-14fe2e4da212");

    private DfuUuids() {
    }
}
