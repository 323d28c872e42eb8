package com.norlabex.mars.beans.roast;

import java.io.Serializable;

/**
 * One point of a roast curve or profile: when it applies (timeline, seconds from the start), the
 * temperature reached there, and the heat power, fan and drum speeds set from then on for
 * continuousTime seconds. Any value may be missing (null). Sent to and read from the server as
 * JSON under these field names.
 */
public class Heat implements Serializable {
    private Integer timeline;
    private Integer heatPower;
    private Integer temperature;
    private Integer fanSpeed;
    private Integer drumSpeed;
    private Integer rateOfRise;
    private Integer continuousTime;
    /** The roast event marked at this point (4 cracks, 5 turning point, 6 yellow point); null for none. */
    private Integer doorAngle;

    public Heat() {
    }

    public Heat(Integer timeline, Integer heatPower, Integer temperature, Integer fanSpeed,
                Integer drumSpeed, Integer rateOfRise, Integer continuousTime) {
        this.timeline = timeline;
        this.heatPower = heatPower;
        this.temperature = temperature;
        this.fanSpeed = fanSpeed;
        this.drumSpeed = drumSpeed;
        this.rateOfRise = rateOfRise;
        this.continuousTime = continuousTime;
    }

    public Integer getTimeline() {
        return timeline;
    }

    public void setTimeline(Integer timeline) {
        this.timeline = timeline;
    }

    public Integer getHeatPower() {
        return heatPower;
    }

    public void setHeatPower(Integer heatPower) {
        this.heatPower = heatPower;
    }

    public Integer getTemperature() {
        return temperature;
    }

    public void setTemperature(Integer temperature) {
        this.temperature = temperature;
    }

    public Integer getFanSpeed() {
        return fanSpeed;
    }

    public void setFanSpeed(Integer fanSpeed) {
        this.fanSpeed = fanSpeed;
    }

    public Integer getDrumSpeed() {
        return drumSpeed;
    }

    public void setDrumSpeed(Integer drumSpeed) {
        this.drumSpeed = drumSpeed;
    }

    public Integer getRateOfRise() {
        return rateOfRise;
    }

    public void setRateOfRise(Integer rateOfRise) {
        this.rateOfRise = rateOfRise;
    }

    public Integer getContinuousTime() {
        return continuousTime;
    }

    public void setContinuousTime(Integer continuousTime) {
        this.continuousTime = continuousTime;
    }

    public Integer getDoorAngle() {
        return doorAngle;
    }

    public void setDoorAngle(Integer doorAngle) {
        this.doorAngle = doorAngle;
    }

    @Override
    public String toString() {
        return "Heat(timeline=" + timeline + ", heatPower=" + heatPower + ", temperature=" + temperature
                + ", fanSpeed=" + fanSpeed + ", drumSpeed=" + drumSpeed + ", rateOfRise=" + rateOfRise
                + ", continuousTime=" + continuousTime + ")";
    }
}
