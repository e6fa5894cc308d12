/*
 * Chooses a serial driver for an attached USB device by trying the enum constants in declaration
 * order. Each constant looks up the device's vendor and product IDs in its driver's table and
 * either builds a driver or returns null. The FTDI, CDC ACM and CH34X constants open a connection
 * first, while the PDU, SPDU and F711 constants hand the manager and device to the driver
 * constructor. A device matched by an earlier constant never reaches a later one.
 */
package com.jaltanex.aframework.vcimanage.driver.usbserial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import java.util.Map;

/**
 * Helper class to probe for USB devices
 */
public enum UsbSerialProber {

	FTDI_SERIAL() {
		@Override
		public UsbSerialDriver getDevice(UsbManager manager, UsbDevice usbDevice) {
			UsbSerialDriver driver = null;
			// The connection is opened only after the table match, and a null connection from
			// openDevice (the device could not be opened) yields null instead of a driver.
			if (testIfSupported(usbDevice, FtdiSerialDriver.getSupportedDevices())) {
				final UsbDeviceConnection connection = manager.openDevice(usbDevice);
				if (connection != null) {
					driver = new FtdiSerialDriver(usbDevice, connection);
				}
			}
			return driver;
		}
	},
	PDU_SERIAL() {
		@Override
		public UsbSerialDriver getDevice(UsbManager manager, UsbDevice usbDevice) {
			// No connection is opened here; the driver receives the manager and device and does
			// its own opening.
			if (!testIfSupported(usbDevice, PduSerialDriver.getSupportedDevices()))
				return null;
			return new PduSerialDriver(manager, usbDevice);
		}
	},
	SPDU_SERIAL() {
		@Override
		public UsbSerialDriver getDevice(UsbManager manager, UsbDevice usbDevice) {
			if (!testIfSupported(usbDevice, SimplePduSerialDriver.getSupportedDevices()))
				return null;
			return new SimplePduSerialDriver(manager, usbDevice);
		}
	},
	F_711_SERIAL() {
		@Override
		public UsbSerialDriver getDevice(UsbManager manager, UsbDevice usbDevice) {
			if (!testIfSupported(usbDevice, F711SerialDriver.getSupportedDevices()))
				return null;
			return new F711SerialDriver(manager, usbDevice);
		}
	},
	CDC_ACM_SERIAL() {
		@Override
		public UsbSerialDriver getDevice(UsbManager manager, UsbDevice usbDevice) {
			UsbSerialDriver driver = null;
			if (testIfSupported(usbDevice, CdcAcmSerialDriver.getSupportedDevices())) {
				final UsbDeviceConnection connection = manager.openDevice(usbDevice);
				if (connection != null) {
					driver = new CdcAcmSerialDriver(usbDevice, connection);
				}
			}
			return driver;
		}
	},
	CH34X_SERIAL() {
		@Override
		public UsbSerialDriver getDevice(UsbManager manager, UsbDevice usbDevice) {
			UsbSerialDriver driver = null;
			if (testIfSupported(usbDevice, Ch34xSerialDriver.getSupportedDevices())) {
				final UsbDeviceConnection connection = manager.openDevice(usbDevice);
				if (connection != null) {
					driver = new Ch34xSerialDriver(usbDevice, connection);
				}
			}
			return driver;
		}
	};

    public abstract UsbSerialDriver getDevice(UsbManager manager, UsbDevice usbDevice);

    /**
     * Devices are visited in the iteration order of the device map's values, so when several
     * supported devices are attached that order decides which driver is returned. The method
     * returns null when no device matches.
     */
    public static UsbSerialDriver acquire(UsbManager usbManager) {
        for (UsbDevice usbDevice : usbManager.getDeviceList().values()) {
            UsbSerialDriver driver = acquire(usbManager, usbDevice);
            if (driver != null)
                return driver;
        }
        return null;
    }

	public static UsbSerialDriver acquire(UsbManager usbManager, UsbDevice usbDevice) {
		// The first non-null driver wins, so a device listed in two drivers' tables always gets
		// the constant declared earlier.
		for (UsbSerialProber prober : UsbSerialProber.values()) {
			final UsbSerialDriver driver = prober.getDevice(usbManager, usbDevice);
			if (driver != null) {
				return driver;
			}
		}
		return null;
	}

	/**
	 * Example: with a table mapping vendor 100 to {1, 2}, a device with vendor 100 and product 2
	 * gives true. Vendor 100 with product 3 gives false, and any unlisted vendor gets a null array
	 * and also gives false.
	 */
	private static boolean testIfSupported(UsbDevice usbDevice, Map<Integer, int[]> supportedDevices) {
		final int[] supportedProducts = supportedDevices.get(usbDevice.getVendorId());
		if (supportedProducts != null) {
			final int productId = usbDevice.getProductId();
			for (int supportedProductId : supportedProducts) {
				if (productId == supportedProductId) {
					return true;
				}
			}
		}
		return false;
	}

}
