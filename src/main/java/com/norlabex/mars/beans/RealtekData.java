package com.norlabex.mars.beans;

import java.io.Serializable;
import java.util.Locale;

/**
 * One notification from the roaster, kept as the hex of its bytes, with the command its header
 * names and, for the time/temperature notifications, the heat point it carries.
 */
public class RealtekData implements Serializable {
	/** Preheat-temperature byte of each curve entry in the heat-part packets. */
	public static final int DEF_PREHEATTEMP = 0;

	/**
	 * The roaster's commands. Each goes out as a two-character ASCII tag, the way the curve part
	 * packets (D0..D4, F0..F4, R0..R4), the default tables (WR, WF, WD) and the replies M0OK and
	 * ICOK do; arguments follow as hex. _sendcmd is the text written (READ_METADATA and METADATA0..3
	 * are format templates for the slot index and the padded value); _notifyheader is the tag a
	 * notification about the command starts with, or null when the roaster sends none under it.
	 */
	public enum GTMARS {
		HSTATUS("HS", "HS"),
		LSTATUS("LS", "LS"),
		ROAST_BEAN_START("RS", "RS"),
		HSTOP("HT", "HT"),
		PREHEAT_START("PS", "PS"),
		PREHEAT_END("PE", "PE"),
		WARM_UP_1("W1", "W1"),
		WARM_UP_2("W2", "W2"),
		WARM_UP_1_INFO(null, "I1"),
		WARM_UP_2_INFO(null, "I2"),
		SECURITY_MODE_TO_PREHEAT_START("SP", "SP"),
		SECURITY_MODE_TO_WARM_UP_START("SW", "SW"),
		CURRHEATINFO("CH", "CH"),
		COOLINGTIME("CT", "CT"),
		COOLING("CL", "CL"),
		EXTRATIME("ET", "ET"),
		SINGELHEAT("SH", "SH"),
		FANSPEED("FS", "FS"),
		DRUMSPEED("DS", "DS"),
		DOORANGLE("DA", "DA"),
		CRACK1("C1", "C1"),
		LIGHTON("L1", "L1"),
		LIGHTOFF("L0", "L0"),
		PROFILE_VISIBLE("V1", "V1"),
		PROFILE_INVISIBLE("V0", "V0"),
		PROFILE_STATUS("VS", "VS"),
		MANUAL_OFF("MO", "MO"),
		READ_CONTROL_INFO("RC", "RC"),
		READ_METADATA("MR%d", null),
		METADATA0("M0%s", "M0"),
		METADATA1("M1%s", "M1"),
		METADATA2("M2%s", "M2"),
		METADATA3("M3%s", "M3"),
		INCODE("IC", "IC"),
		HEATPART0("R0", "R0"),
		HEATPART1("R1", "R1"),
		HEATPART2("R2", "R2"),
		HEATPART3("R3", "R3"),
		HEATPART4("R4", "R4"),
		FANPART0("F0", "F0"),
		FANPART1("F1", "F1"),
		FANPART2("F2", "F2"),
		FANPART3("F3", "F3"),
		FANPART4("F4", "F4"),
		DRUMPART0("D0", "D0"),
		DRUMPART1("D1", "D1"),
		DRUMPART2("D2", "D2"),
		DRUMPART3("D3", "D3"),
		DRUMPART4("D4", "D4"),
		PREHEATINFO(null, "PI"),
		HEATINFO(null, "HI"),
		COOLPROCESSINFO(null, "CI"),
		T1ERR(null, "E1"),
		T2ERR(null, "E2"),
		T5ERR(null, "E5"),
		SAFEDOORS_ON(null, "SA"),
		SAFEDOOR1_ON(null, "O1"),
		SAFEDOOR1_OFF(null, "X1"),
		SAFEDOOR1_H5ON(null, "O5"),
		SAFEDOOR2_ON(null, "O2"),
		SAFEDOOR2_OFF(null, "X2"),
		H5END_BY_H5(null, "Z0"),
		H5END_BY_H4_CASE1(null, "Z1"),
		H5END_BY_H4_CASE2(null, "Z2"),
		H5END_BY_H4_CASE3(null, "Z3"),
		H5END_BY_H2_CASE1(null, "Z4"),
		H5END_BY_H2_CASE2(null, "Z5"),
		H5END_BY_HS_CASE1(null, "Z6"),
		H5END_BY_HS_CASE2(null, "Z7"),
		H5END_BY_FORCE_ROLL(null, "Z8"),
		H5END_BY_SDON(null, "Z9"),
		H5END_BY_OTHER(null, "ZZ");

		public final String _sendcmd;
		public final String _notifyheader;

		GTMARS(String sendcmd, String notifyheader) {
			_sendcmd = sendcmd;
			_notifyheader = notifyheader;
		}

		/**
		 * The command whose notify header the hex data starts with (compared without case), or
		 * null when none does.
		 */
		public static GTMARS getInfo(String rawdata) {
			if (rawdata == null) return null;
			String hex = rawdata.toUpperCase(Locale.ROOT);
			for (GTMARS g : values()) {
				if (g._notifyheader != null && hex.startsWith(toHex(g._notifyheader))) return g;
			}
			return null;
		}

		private static String toHex(String text) {
			StringBuilder sb = new StringBuilder();
			for (char c : text.toCharArray()) sb.append(String.format("%02X", (int) c & 0xFF));
			return sb.toString();
		}
	}

	private final String _rawdata;
	private final GTMARS _cmd;
	private final int _timeline;
	private final int _temperature;

	/**
	 * @param rawdata the notification's bytes as hex. After the two-byte header come the time
	 *                and the temperature as 2-byte words, as the time/temperature commands send
	 *                them; missing words read as 0.
	 */
	public RealtekData(String rawdata) {
		_rawdata = rawdata;
		_cmd = GTMARS.getInfo(rawdata);
		_timeline = word(rawdata, 4);
		_temperature = word(rawdata, 8);
	}

	private static int word(String hex, int start) {
		if (hex == null || hex.length() < start + 4) return 0;
		try {
			return Integer.parseInt(hex.substring(start, start + 4), 16);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public GTMARS get_cmd() {
		return _cmd;
	}

	public String get_rawdata() {
		return _rawdata;
	}

	/** The time and temperature the notification carries. */
	public HeatInfo get_heatinfo() {
		return new HeatInfo(_timeline, _temperature);
	}

	@Override
	public String toString() {
		return "RealtekData{" + _cmd + ", " + _rawdata + "}";
	}
}
