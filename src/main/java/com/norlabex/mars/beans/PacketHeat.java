/*
 * Converts lists of HeatInfo points to and from hex strings through the Common helpers. The two
 * packet builders split a list into groups of four slots, put a hex tag and a running index before
 * each group, and pad unused slots with zeros. newInstanceFromRawdata reads a header and
 * alternating time and temperature groups back into a PacketHeat.
 */
package com.norlabex.mars.beans;

import com.norlabex.mars.Common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PacketHeat implements Serializable {
	private static final String TAG = "PacketHeat";
	public static final int SEC = 60;

	private String _cmd;
	private int _nPacket;
	private List<HeatInfo> _lstHeat = new ArrayList<HeatInfo>();
	private String _rawData;

	/**
	 * Keeps the given list itself in place of the field's initial empty list.
	 */
	public PacketHeat(String cmd, int packet, List<HeatInfo> heatInfo, String rawData) {
		_cmd = cmd;
		_nPacket = packet;
		_lstHeat = heatInfo;
		_rawData = rawData;
	}

	/**
	 * Sixteen slots become four packets tagged D0 to D3. The loop runs to 16 so the last group is
	 * flushed, and entries past index 15 are dropped. With five entries, D1 holds entry 4 and
	 * three zero slots, and D2 and D3 are all zeros. Time and temperature are truncated to int.
	 */
	public static List<String> GetPacketList(List<HeatInfo> _lst) {
		List<String> result = new ArrayList<String>();
		int Pnum = 0;
		String strPacket = "";
		for (int i = 0; i <= 16; i++) {
			if (i % 4 == 0 && i != 0) {
				String p = "D" + Pnum;
				p = Common.stringToHex(p);

				strPacket = p + strPacket;
				result.add(strPacket);

				strPacket = "";
				Pnum++;
			}

			if (i == 16)
				continue;

			if (_lst.size() > i) {
				HeatInfo heat = _lst.get(i);
				float time = heat.getTimeline();
				float temper = (float) heat.getTemperature();
				String temp = getHexFormat((int) time, (int) temper);
				strPacket += temp;
			} else
				strPacket += "00000000";
		}

		return result;
	}
	
	/**
	 * The same grouping over twenty slots gives five packets tagged with the tag plus 0 to 4. The
	 * tag picks the value sent: D heat power, F fan speed, O door angle, R drum speed, and 0 for
	 * any other tag. A ControlHeatInfo sends its continuous time, truncated to int, in place of
	 * its timeline.
	 */
	public static List<String> GetPacketList2(List<? extends HeatInfo> _lst, String tag) {
		List<String> result = new ArrayList<String>();
		int Pnum = 0;
		String strPacket = "";
		
		for (int i = 0; i <= 20; i++) {
			if (i % 4 == 0 && i != 0) {
				String p = tag + Pnum;
				p = Common.stringToHex(p);

				strPacket = p + strPacket;
				result.add(strPacket);

				strPacket = "";
				Pnum++;
			}

			if (i == 20)
				continue;

			if (_lst.size() > i) {
				HeatInfo heat = _lst.get(i);
				int time = heat.getTimeline();
				int power = 0;
				if (heat instanceof ControlHeatInfo) {
					time = (int)((ControlHeatInfo)heat).getContinuousTime();
				}
				
				if (tag.compareTo("D") == 0) {
					power = heat.getHeatpower();
				} else if (tag.compareTo("F") == 0) {
					power = heat.getFanspeed();
				} else if (tag.compareTo("O") == 0) {
					power = heat.getDoorangle();
				} else if (tag.compareTo("R") == 0) {
					power = heat.getDrumspeed();					
				} 
				
				String temp = getHexFormat2(time, power, RealtekData.DEF_PREHEATTEMP);
				strPacket += temp;
			} else
				strPacket += "00000000";
		}

		return result;
	}

	public static String getHexFormat(int time, int temp) {
		String result = Common.intToHexWord(time);

		result += Common.intToHexWord(temp);
		return result;
	}

	/**
	 * Each slot is a time word, then the value byte, then the preheat temperature byte passed in.
	 */
	public static String getHexFormat2(int time, int value, int preheatTemp) {
		String result = Common.intToHexWord(time);

		result += Common.intToHexByte(value);
		result += Common.intToHexByte(preheatTemp);
		return result;
	}

	/**
	 * Reads four-character groups and ignores one to three leftover characters; input shorter than
	 * twelve characters gives null. In group 0, the halves pass through Common.hexToString to give
	 * the command and, parsed as an integer, the packet number. After that, odd groups are
	 * timelines and even groups temperatures. Twelve characters give a header and one entry, and a
	 * final timeline with no temperature after it is dropped.
	 */
	public static PacketHeat newInstanceFromRawdata(String rawData) {
		String cmd = "";
		int packet = 0;
		int mode = 0; // 1 : Timeline, 0 : Temperature
		int nTimeline = 0;
		int nTemperature = 0;
		List<HeatInfo> heats = new ArrayList<HeatInfo>();
		HeatInfo heat = new HeatInfo(0, 0);

		if (rawData.length() < 12) {
			return null;
		}
		int nCount = rawData.length() / 4;
		String source = "";
		boolean bTimeline = false;
		boolean bTemperature = false;

		for (int i = 0, start = 0, end = 4; i < nCount; i++, start += 4, end += 4) {
			source = rawData.substring(start, end);
			mode = i % 2;

			if (i == 0) {
				String cmdh = source.substring(0, 2);
				String cmdl = source.substring(2, 4);
				cmd = Common.hexToString(cmdh);
				packet = Integer.valueOf(Common.hexToString(cmdl));
			} else if (mode == 1) {
				nTimeline = Integer.parseInt(Common.hexToDecimal(2, source));
				heat.setTimeline(nTimeline);
				bTimeline = true;
			} else {
				nTemperature = Integer.parseInt(Common.hexToDecimal(2, source));
				heat.setTemperature(nTemperature);
				bTemperature = true;
			}

			// an entry is complete once both its timeline and temperature are read
			if (bTimeline && bTemperature) {
				heats.add(heat);
				heat = new HeatInfo(0, 0);
				bTimeline = false;
				bTemperature = false;
			}
		}

		PacketHeat result = new PacketHeat(cmd, packet, heats, rawData);

		return result;
	}

	public String get_cmd() {
		return _cmd;
	}

	public List<HeatInfo> get_lstHeat() {
		return _lstHeat;
	}

	public int get_nPacket() {
		return _nPacket;
	}

	public String get_rawData() {
		return _rawData;
	}

	public void set_cmd(String _cmd) {
		this._cmd = _cmd;
	}

	public void set_lstHeat(List<HeatInfo> _lstHeat) {
		this._lstHeat = _lstHeat;
	}

	public void set_nPacket(int _nPacket) {
		this._nPacket = _nPacket;
	}

	public void set_rawData(String _rawData) {
		this._rawData = _rawData;
	}
}
