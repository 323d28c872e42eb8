/*
 * Stand-in for the unserved FastBle library: only the members this app calls, written from its
 * callers. A failed BLE operation, with a text saying why.
 */
package com.clj.fastble.exception;

import java.io.Serializable;

public abstract class BleException implements Serializable {
    private final String description;

    protected BleException(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + description + "}";
    }
}
