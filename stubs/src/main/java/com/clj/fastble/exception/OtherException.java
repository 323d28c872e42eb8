/*
 * Stand-in for the unserved FastBle library: only the members this app calls, written from its
 * callers. Any failure that is not a GATT status: missing connection, unsupported property,
 * refused call, timeout.
 */
package com.clj.fastble.exception;

public class OtherException extends BleException {
    public OtherException(String description) {
        super(description);
    }
}
