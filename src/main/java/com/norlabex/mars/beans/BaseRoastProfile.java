package com.norlabex.mars.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * A profile with what the roaster is sent for it: the preheat setting, the planned heat points,
 * the settings for first and second crack, the extra-time setting and the instant (manual)
 * control values.
 */
public class BaseRoastProfile extends CoffeeProfile {
	private ControlHeatInfo preHeat = new ControlHeatInfo();
	private List<ControlHeatInfo> plannedHeats = new ArrayList<>();
	private ControlHeatInfo crackConfig = new ControlHeatInfo();
	private ControlHeatInfo crackConfig2 = new ControlHeatInfo();
	private ControlHeatInfo extendHeat = new ControlHeatInfo();
	private ControlHeatInfo instanceControl = new ControlHeatInfo();

	/** The name shown for the profile. */
	public String getName() {
		return getProfileName();
	}

	public ControlHeatInfo getPreHeat() {
		return preHeat;
	}

	public void setPreHeat(ControlHeatInfo preHeat) {
		this.preHeat = preHeat;
	}

	public List<ControlHeatInfo> getPlannedHeats() {
		return plannedHeats;
	}

	public void setPlannedHeats(List<ControlHeatInfo> plannedHeats) {
		this.plannedHeats = plannedHeats;
	}

	public ControlHeatInfo getCrackConfig() {
		return crackConfig;
	}

	public void setCrackConfig(ControlHeatInfo crackConfig) {
		this.crackConfig = crackConfig;
	}

	public ControlHeatInfo getCrackConfig2() {
		return crackConfig2;
	}

	public void setCrackConfig2(ControlHeatInfo crackConfig2) {
		this.crackConfig2 = crackConfig2;
	}

	public ControlHeatInfo getExtendHeat() {
		return extendHeat;
	}

	public void setExtendHeat(ControlHeatInfo extendHeat) {
		this.extendHeat = extendHeat;
	}

	public ControlHeatInfo getInstanceControl() {
		return instanceControl;
	}

	public void setInstanceControl(ControlHeatInfo instanceControl) {
		this.instanceControl = instanceControl;
	}
}
