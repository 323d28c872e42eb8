package com.norlabex.mars.beans;

import com.norlabex.mars.beans.roast.Heat;

import java.io.Serializable;

/**
 * One point of a roast as the app handles it: the time (seconds from the start), the temperature
 * reached there, and the heat power, fan speed, door angle and drum speed set at that point.
 * The roaster reports time and temperature; the control values are what the app sends.
 */
public class HeatInfo implements Serializable {
	private int timeline;
	private double temperature;
	private int heatpower;
	private int fanspeed;
	private int doorangle;
	private int drumspeed;

	public HeatInfo(float timeline, int temperature) {
		this.timeline = Math.round(timeline);
		this.temperature = temperature;
	}

	/** A copy of other's time, temperature and control values. */
	public HeatInfo(HeatInfo other) {
		this.timeline = other.timeline;
		this.temperature = other.temperature;
		this.heatpower = other.heatpower;
		this.fanspeed = other.fanspeed;
		this.doorangle = other.doorangle;
		this.drumspeed = other.drumspeed;
	}

	public int getTimeline() {
		return timeline;
	}

	public void setTimeline(int timeline) {
		this.timeline = timeline;
	}

	/** A time with a fraction (e.g. a chart position) is rounded to whole seconds. */
	public void setTimeline(float timeline) {
		this.timeline = Math.round(timeline);
	}

	public double getTemperature() {
		return temperature;
	}

	public void setTemperature(double temperature) {
		this.temperature = temperature;
	}

	public int getHeatpower() {
		return heatpower;
	}

	public void setHeatpower(int heatpower) {
		this.heatpower = heatpower;
	}

	public int getFanspeed() {
		return fanspeed;
	}

	public void setFanspeed(int fanspeed) {
		this.fanspeed = fanspeed;
	}

	public int getDoorangle() {
		return doorangle;
	}

	public void setDoorangle(int doorangle) {
		this.doorangle = doorangle;
	}

	public int getDrumspeed() {
		return drumspeed;
	}

	public void setDrumspeed(int drumspeed) {
		this.drumspeed = drumspeed;
	}

	/** The point in the form results and profiles keep (temperature rounded to whole degrees). */
	public Heat toHeat() {
		Heat heat = new Heat();
		heat.setTimeline(timeline);
		heat.setTemperature((int) Math.round(temperature));
		heat.setHeatPower(heatpower);
		heat.setFanSpeed(fanspeed);
		heat.setDrumSpeed(drumspeed);
		return heat;
	}

	@Override
	public String toString() {
		return "HeatInfo(timeline=" + timeline + ", temperature=" + temperature + ", heatpower=" + heatpower
				+ ", fanspeed=" + fanspeed + ", doorangle=" + doorangle + ", drumspeed=" + drumspeed + ")";
	}
}
