package com.galvovex.e5.sys;

import java.io.Serializable;

/**
 * A device where doc libs keep their attachments, known by its name.
 */
public class StorageDevice implements Serializable {
	private static final long serialVersionUID = 1L;

	private String deviceName;
	private int deviceType;

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
}
