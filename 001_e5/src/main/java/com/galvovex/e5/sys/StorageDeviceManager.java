package com.galvovex.e5.sys;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;

/**
 * Keeps the storage devices in the table e5storagedevice.
 */
public class StorageDeviceManager extends BaseDAO {
	/** The error code of a device name that is taken already. */
	public static final int SAME_NAME = 10100;

	public StorageDevice[] get() throws E5Exception {
		return toArray(query("from StorageDevice order by deviceName"), new StorageDevice[0]);
	}

	public StorageDevice getByName(String deviceName) throws E5Exception {
		return (StorageDevice) getEntity(StorageDevice.class, deviceName);
	}

	/**
	 * Stores a new device; a name in use already fails with the code SAME_NAME.
	 */
	public void create(StorageDevice device) throws E5Exception {
		if (getByName(device.getDeviceName()) != null) {
			throw new E5Exception(SAME_NAME, "storage device exists already: " + device.getDeviceName());
		}
		saveEntity(device);
	}

	public void update(StorageDevice device) throws E5Exception {
		updateEntity(device);
	}

	public void delete(String deviceName) throws E5Exception {
		execute("delete from StorageDevice where deviceName = ?", deviceName);
	}
}
