package com.norlabex.mars.beans.roast;

import java.io.Serializable;
import java.util.List;

/**
 * The roast data of a profile in the R1 structure: the preheat point, the planned heat points in
 * time order, and the settings applied at first and second crack. Sent to and read from the
 * server as JSON under these field names.
 */
public class ProfileR1 implements Serializable {
    private Heat preHeat;
    private List<Heat> plannedHeats;
    private Heat crackConfig;
    private Heat crackConfig2;

    public Heat getPreHeat() {
        return preHeat;
    }

    public void setPreHeat(Heat preHeat) {
        this.preHeat = preHeat;
    }

    public List<Heat> getPlannedHeats() {
        return plannedHeats;
    }

    public void setPlannedHeats(List<Heat> plannedHeats) {
        this.plannedHeats = plannedHeats;
    }

    public Heat getCrackConfig() {
        return crackConfig;
    }

    public void setCrackConfig(Heat crackConfig) {
        this.crackConfig = crackConfig;
    }

    public Heat getCrackConfig2() {
        return crackConfig2;
    }

    public void setCrackConfig2(Heat crackConfig2) {
        this.crackConfig2 = crackConfig2;
    }
}
