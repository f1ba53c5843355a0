/*
 * Holds a four-part version and orders versions part by part, major first, with the first
 * differing part deciding.
 */
package com.ti.et.education.commproxy.dummy;

import com.ti.et.education.commproxy.ISoftwareVersion;

/**
 * A version of a dummy device's software: major, minor, patch and build, compared in that order.
 */
public class DummySoftwareVersion implements ISoftwareVersion {

	private final int[] parts;

	public DummySoftwareVersion(int major, int minor, int patch, int build) {
		this.parts = new int[] {major, minor, patch, build};
	}

	public int getMajor() {
		return parts[0];
	}

	public int getMinor() {
		return parts[1];
	}

	public int getPatch() {
		return parts[2];
	}

	public int getBuild() {
		return parts[3];
	}

	public int compareTo(ISoftwareVersion other) {
		int[] others = {other.getMajor(), other.getMinor(), other.getPatch(), other.getBuild()};
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] != others[i]) {
				return parts[i] < others[i] ? -1 : 1;
			}
		}
		return 0;
	}
}
