package com.norlabex.mars.beans;

import com.norlabex.mars.beans.roast.Heat;

/**
 * A control setting of a roast: the heat power, fan speed, door angle and drum speed (and, for
 * the preheat and extra-time settings, the temperature) held for continuousTime seconds. The heat
 * tables, crack settings and manual control send these to the roaster.
 */
public class ControlHeatInfo extends HeatInfo {
	private double continuousTime;

	public ControlHeatInfo() {
		super(0f, 0);
	}

	/** A copy of info's values; a ControlHeatInfo also passes on its continuous time. */
	public ControlHeatInfo(HeatInfo info) {
		super(info);
		if (info instanceof ControlHeatInfo) {
			continuousTime = ((ControlHeatInfo) info).continuousTime;
		}
	}

	/** The values of a profile's heat point; missing values are 0. */
	public ControlHeatInfo(Heat heat) {
		super(0f, 0);
		if (heat == null) {
			return;
		}
		setTimeline(valueOf(heat.getTimeline()));
		setTemperature(valueOf(heat.getTemperature()));
		setHeatpower(valueOf(heat.getHeatPower()));
		setFanspeed(valueOf(heat.getFanSpeed()));
		setDrumspeed(valueOf(heat.getDrumSpeed()));
		continuousTime = valueOf(heat.getContinuousTime());
	}

	private static int valueOf(Integer value) {
		return value == null ? 0 : value;
	}

	public double getContinuousTime() {
		return continuousTime;
	}

	public void setContinuousTime(double continuousTime) {
		this.continuousTime = continuousTime;
	}

	/** The setting in the form profiles keep, with its continuous time. */
	@Override
	public Heat toHeat() {
		Heat heat = super.toHeat();
		heat.setContinuousTime((int) Math.round(continuousTime));
		return heat;
	}

	@Override
	public String toString() {
		return "ControlHeatInfo(continuousTime=" + continuousTime + ", " + super.toString() + ")";
	}
}
