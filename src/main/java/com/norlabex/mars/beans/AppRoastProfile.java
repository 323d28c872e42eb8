package com.norlabex.mars.beans;

import android.content.res.Resources;
import android.os.LocaleList;

import com.norlabex.mars.beans.cofeebean.CoffeeRawBean;
import com.norlabex.mars.beans.device.DeviceModel;
import com.norlabex.mars.beans.device.DeviceVoltage;
import com.norlabex.mars.beans.roast.Heat;
import com.norlabex.mars.beans.roast.LocaleDictionary;
import com.norlabex.mars.beans.roast.Profile;
import com.norlabex.mars.beans.roast.ProfileR1;
import com.norlabex.mars.beans.roast.ProfileRole;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The profile the roast screen runs: a server profile with its roast data turned into the
 * settings the roaster is sent, plus where it is kept (local row id, cloud id), whose it is
 * (role), and whether the screen may change it. Passed between screens as a Serializable.
 */
public class AppRoastProfile extends BaseRoastProfile {
	/** Date forms the server writes createDate in, tried in turn (UTC where no zone is given). */
	private static final String[] SERVER_DATE_FORMS = {
			"yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
			"yyyy-MM-dd'T'HH:mm:ss.SSS",
			"yyyy-MM-dd'T'HH:mm:ssXXX",
			"yyyy-MM-dd'T'HH:mm:ss",
			"yyyy-MM-dd"
	};

	private ProfileRole role;
	private Integer localId;
	private String cloudId;
	private boolean readOnly;
	private Date createTime;

	/**
	 * Takes the profile's identity, beans and settings, and the heat points of data (the
	 * profile's own roast data, or another R1 structure to run with it). The name is the one for
	 * the app's language when the profile carries names by language.
	 */
	public AppRoastProfile(Resources resources, Profile profile, ProfileR1 data) {
		role = profile.getProfileRole();
		cloudId = profile.getProfileId();
		createTime = parseDate(profile.getCreateDate());
		setProfileName(localizedName(profile.getLocaleDictionary() != null ? profile.getLocaleDictionary().getProfileName() : null, resources, profile.getProfileName()));
		setCoffeeRawBean(profile.getCoffeeRawBean() != null ? profile.getCoffeeRawBean() : new CoffeeRawBean());
		setDeviceModel(profile.getSupportModel() != null ? profile.getSupportModel() : DeviceModel.OTHER);
		setDeviceVoltage(profile.getSupportVoltage() != null ? profile.getSupportVoltage() : DeviceVoltage.GA);
		setRawBeanWeight(profile.getRawBeanWeight() != null ? profile.getRawBeanWeight() : 100);
		setExpectedResult(profile.getExpectedResult() != null ? profile.getExpectedResult() : defaultExpectedResult());
		if (data != null) {
			setPreHeat(new ControlHeatInfo(data.getPreHeat()));
			List<ControlHeatInfo> heats = new ArrayList<>();
			if (data.getPlannedHeats() != null) {
				for (Heat heat : data.getPlannedHeats()) {
					heats.add(new ControlHeatInfo(heat));
				}
			}
			setPlannedHeats(heats);
			setCrackConfig(new ControlHeatInfo(data.getCrackConfig()));
			setCrackConfig2(new ControlHeatInfo(data.getCrackConfig2()));
		}
	}

	/** The name for the app's language ("zh_TW" form, then the bare language, then any), else fallback. */
	private static String localizedName(LocaleDictionary.Names byLanguage, Resources resources, String fallback) {
		if (byLanguage == null || byLanguage.isEmpty()) {
			return fallback;
		}
		LocaleList locales = resources.getConfiguration().getLocales();
		Locale locale = locales.isEmpty() ? Locale.getDefault() : locales.get(0);
		String name = byLanguage.getKeyValue(locale.getLanguage() + "_" + locale.getCountry());
		return name != null ? name : fallback;
	}

	private static Date parseDate(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		for (String form : SERVER_DATE_FORMS) {
			SimpleDateFormat format = new SimpleDateFormat(form, Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			format.setLenient(false);
			try {
				return format.parse(text);
			} catch (ParseException e) {
				// try the next form
			}
		}
		return null;
	}

	/**
	 * Sets the shown name; a null or blank name keeps the current one (the name for the app's
	 * language the profile was built with).
	 */
	public void setProfileName(String name, Resources resources) {
		if (name != null && !name.trim().isEmpty()) {
			setProfileName(name);
		}
	}

	/** Sets the name for the app's language from a profile's names; no names keep the current one. */
	public void setProfileName(LocaleDictionary.Names names, Resources resources) {
		setProfileName(localizedName(names, resources, null), resources);
	}

	public ProfileRole getRole() {
		return role;
	}

	public ProfileRole getProfileRole() {
		return role;
	}

	public void setProfileRole(ProfileRole role) {
		this.role = role;
	}

	/** The local row id, or null while the profile is not stored on this device. */
	public Integer getLocalId() {
		return localId;
	}

	public void setLocalId(Integer localId) {
		this.localId = localId;
	}

	/** The server's id of the profile, or null when it has none. */
	public String getCloudId() {
		return cloudId;
	}

	public void setCloudId(String cloudId) {
		this.cloudId = cloudId;
	}

	/** True when the roast screen must not change the profile (e.g. re-roasting a result). */
	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/** When the profile was created (the server's createDate), or null when unknown. */
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/** The model the profile is made for, by constant name, e.g. "R2". */
	public String getModel() {
		return getDeviceModel().name();
	}
}
