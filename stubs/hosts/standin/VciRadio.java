// Stand-in for the phone's Bluetooth and USB host stack where Robolectric's radios lack the device side (for VciStandIn).
package standin;

import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Robolectric shadows (registered in robolectric.properties) that connect the app's Bluetooth
 * and USB calls to a VciStandIn:
 * <ul>
 * <li>an RFCOMM socket to a paired stand-in's address carries its bytes; to any other address
 * it fails to connect, as with no device there;</li>
 * <li>requestPermission for a device the app may already use sends the PendingIntent with the
 * grant, as the system does;</li>
 * <li>bulk transfers go to the endpoint's direction: OUT to the stand-in, IN from it.</li>
 * </ul>
 */
public final class VciRadio {
    private VciRadio() {
    }

    @Implements(BluetoothDevice.class)
    public static class BluetoothDeviceShadow extends ShadowBluetoothDevice {
        @RealObject
        private BluetoothDevice device;

        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            BluetoothSocket socket = reflector(DeviceReflector.class, device).createInsecureRfcommSocketToServiceRecord(uuid);
            if (!VciStandIn.serveRfcomm(device.getAddress(), socket)) {
                shadowOf(socket).setConnectException(new IOException("no device at " + device.getAddress()));
                socket.close();
            }
            return socket;
        }
    }

    @ForType(BluetoothDevice.class)
    interface DeviceReflector {
        @Direct
        BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException;
    }

    @Implements(UsbManager.class)
    public static class UsbManagerShadow extends ShadowUsbManager {
        @Implementation
        protected void requestPermission(UsbDevice device, PendingIntent pi) {
            if (hasPermission(device)) {
                try {
                    pi.send(RuntimeEnvironment.getApplication(), 0, new Intent()
                            .putExtra(UsbManager.EXTRA_DEVICE, device)
                            .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
                } catch (PendingIntent.CanceledException ignored) {
                }
            }
        }
    }

    @Implements(UsbDeviceConnection.class)
    public static class UsbDeviceConnectionShadow extends ShadowUsbDeviceConnection {
        @RealObject
        private UsbDeviceConnection connection;

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            UsbDevice device = ReflectionHelpers.getField(connection, "mDevice");
            VciStandIn vci = device == null ? null : VciStandIn.usb(device.getDeviceName());
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                return vci == null ? -1 : vci.usbIn(buffer, length, timeout);
            }
            return vci == null ? super.bulkTransfer(endpoint, buffer, length, timeout) : vci.usbOut(buffer, length);
        }
    }
}
