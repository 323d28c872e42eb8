package com.norlabex.mars.beans;

import com.norlabex.mars.beans.cofeebean.CoffeeRawBean;
import com.norlabex.mars.beans.cofeebean.ExpectedResult;
import com.norlabex.mars.beans.cofeebean.Flavor;
import com.norlabex.mars.beans.cofeebean.RoastDegree;
import com.norlabex.mars.beans.device.DeviceModel;
import com.norlabex.mars.beans.device.DeviceVoltage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The basic settings of a profile as the profile dialog edits them: name, green beans, the model
 * and voltage it is made for, green bean weight (grams) and expected roast degree.
 */
public class CoffeeProfile implements Serializable {
	private String profileName = "";
	private CoffeeRawBean coffeeRawBean = new CoffeeRawBean();
	private DeviceModel deviceModel = DeviceModel.OTHER;
	private DeviceVoltage deviceVoltage = DeviceVoltage.GA;
	private int rawBeanWeight;
	// ExpectedResult is only Parcelable, so writeObject writes its values instead.
	private transient ExpectedResult expectedResult = defaultExpectedResult();

	/** An expected result with no degree chosen yet (the shell value RoastDegree gives GA). */
	static ExpectedResult defaultExpectedResult() {
		return new ExpectedResult(RoastDegree.Companion.setRoastDegreeShell(RoastDegree.GA), null, null);
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public CoffeeRawBean getCoffeeRawBean() {
		return coffeeRawBean;
	}

	public void setCoffeeRawBean(CoffeeRawBean coffeeRawBean) {
		this.coffeeRawBean = coffeeRawBean;
	}

	public DeviceModel getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(DeviceModel deviceModel) {
		this.deviceModel = deviceModel;
	}

	public DeviceVoltage getDeviceVoltage() {
		return deviceVoltage;
	}

	public void setDeviceVoltage(DeviceVoltage deviceVoltage) {
		this.deviceVoltage = deviceVoltage;
	}

	public int getRawBeanWeight() {
		return rawBeanWeight;
	}

	public void setRawBeanWeight(int rawBeanWeight) {
		this.rawBeanWeight = rawBeanWeight;
	}

	public ExpectedResult getExpectedResult() {
		return expectedResult;
	}

	public void setExpectedResult(ExpectedResult expectedResult) {
		this.expectedResult = expectedResult;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeBoolean(expectedResult != null);
		if (expectedResult != null) {
			out.writeInt(expectedResult.getRoastDegreeShell());
			out.writeObject(expectedResult.getRoastDegreeKernel());
			out.writeObject(expectedResult.getFlavor());
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if (in.readBoolean()) {
			int shell = in.readInt();
			Integer kernel = (Integer) in.readObject();
			Flavor flavor = (Flavor) in.readObject();
			expectedResult = new ExpectedResult(shell, kernel, flavor);
		}
	}
}
