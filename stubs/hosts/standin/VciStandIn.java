// Stand-in for the VCI (the adapter between the app and the motorcycle), which can't be had here.
package standin;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;

import com.jaltanex.aframework.vcimanage.Hex;
import com.jaltanex.aframework.vcimanage.LinkManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * One VCI with a serial number, reached over the link a run uses. It answers the frames the app
 * sends (A5 A5 len_hi len_lo cmd data.. checksum, checksum as in Hex.GenCRC) the way
 * VciInitializer and VciOperator read them:
 * <pre>
 *   F0          version: "V1.00" and mode byte 0x0B (an FVAG VCI, VciInfo.FcarFvag)
 *   C7/C8/C9 .. firmware: start (length, CRC-32), data (offset, length, bytes), end: C7/C8/C9 01;
 *               at the end a whole image with that CRC becomes the firmware and its first 5
 *               bytes the version F0 reports (an image starts with e.g. "V1.10"), else C9 03
 *   F2 ..       serial number: A5 A5 00 11 F2 &lt;16 characters&gt; cs
 *   F3          feature code for writing a serial (8 bytes, fixed per VCI)
 *   FA          leave work mode (no answer)      FF 00   activate: FF 01
 *   FC 10       OBD voltage: 12.5 V              40 ..   keep-alive: 40 00
 *   1x ..       data link init: 1x               60/61 x close/communicate: 60/61 x
 * </pre>
 * Any other frame, and the 55 AA frames of the old BLE adapter, go to the Responder if one is set.
 * <p>
 * In loader mode (its firmware damaged) the VCI is silent to all frames and answers only the raw
 * probes of VciInitializer and NormalVciInstaller:
 * <pre>
 *   FF FF AA 55 01   judge: its type, one byte (VciInfo.matchByJudgeMode, e.g. 0x46 an FV100)
 *   FF FF AA 55 00   handshake: AA; then it takes the image in packets of 256 bytes, then up to
 *                    4098, each answered AA; the image's bytes 8..11 are its length (little-endian,
 *                    as in the placeholders in assets/vcibin). After the last packet it runs the
 *                    image: it answers the frames above, F0 with the image's first 5 bytes as the
 *                    version and the mode byte given to loader()
 * </pre>
 * <pre>
 *   VciStandIn vci = new VciStandIn("FV01234567890123");
 *   vci.joinWifi();            Wi-Fi: a TCP server on a loopback address, port 10500; writes the
 *                              host setting vci_wifi.txt and joins the phone to Wi-Fi "FVAG-STANDIN"
 *   vci.advertiseBle(mac);     BLE: turns Bluetooth on and advertises as "FVAG-STANDIN" (GATT UART
 *                              FFE0/FFE1 with notifications, Device Information serial + firmware)
 *   vci.pairBluetooth(mac);    classic Bluetooth: turns Bluetooth on and pairs; RFCOMM sockets to mac
 *                              reach this VCI (VciRadio.BluetoothDeviceShadow)
 *   vci.attachUsb();           USB: plugs in an FTDI adapter 0403:6001, permission granted
 *                              (VciRadio.UsbManagerShadow, UsbDeviceConnectionShadow)
 *   vci.loader(0x46, 0x01);    loader mode: an FV100 (judge byte 0x46) that reports mode 0x01 once
 *                              restored; call before the VCI joins a link
 *   vci.setResponder(r);       answers for the frames above that the VCI itself doesn't know
 *   vci.frames();              every frame the app sent, in order
 *   vci.close();               leaves the Wi-Fi, unplugs, stops advertising and serving, and idles
 *                              the main looper until the app's LinkManager has no VCI (up to 10 s)
 * </pre>
 * Close the app's link first (LinkManager.get().getLink().close(), LinkBle.getInstance().disconnect())
 * if the app should not keep reconnecting after close(). Call close() on the test's main thread.
 */
public class VciStandIn {
    public static final String NAME = "FVAG-STANDIN";
    public static final String VERSION = "V1.00";
    public static final String WIFI_HOST_SETTING = "vci_wifi.txt";

    /** Answers frames the VCI doesn't know itself; null for no answer. */
    public interface Responder {
        byte[] answer(byte[] frame);
    }

    private static final int MODE_FVAG = 0x0B;
    private static final int WIFI_PORT = 10500;
    private static final UUID UART_SERVICE = UUID.fromString("0000FFE0-0000-1000-8000-00805F9B34FB");
    private static final UUID UART = UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB");
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    private static final UUID DEVICE_INFO = UUID.fromString("0000180A-0000-1000-8000-00805F9B34FB");
    private static final UUID SERIAL_NUMBER = UUID.fromString("00002A25-0000-1000-8000-00805F9B34FB");
    private static final UUID FIRMWARE = UUID.fromString("00002A26-0000-1000-8000-00805F9B34FB");
    /** FTDI: every IN packet of 64 bytes starts with two modem status bytes */
    private static final int USB_PACKET = 64;
    private static final byte[] FTDI_STATUS = {0x01, 0x60};

    private static final Map<String, VciStandIn> BLUETOOTH = new ConcurrentHashMap<>();
    private static final Map<String, VciStandIn> USB = new ConcurrentHashMap<>();

    private final String serial;
    private final byte[] featureCode = new byte[8];
    private final List<byte[]> frames = new ArrayList<>();
    private final List<Runnable> closers = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();
    private final List<java.io.Closeable> links = new ArrayList<>();
    private volatile Responder responder;
    private volatile String version = VERSION;
    private volatile int mode = MODE_FVAG;
    /** Loader mode: the type it answers the probe with; -1 while it runs its firmware. */
    private volatile int loader = -1;
    private int loaderMode;
    /** Bytes of the image packet still to come in loader mode; 0 when it takes no image. */
    private volatile int packetLeft;
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private volatile boolean closed;
    private final ByteArrayOutputStream usbIn = new ByteArrayOutputStream();

    public VciStandIn(String serial) {
        this.serial = serial;
        new Random().nextBytes(featureCode);
    }

    public void setResponder(Responder responder) {
        this.responder = responder;
    }

    /** Loader mode: a VCI whose firmware is damaged, of this type, with this mode once restored. */
    public void loader(int type, int mode) {
        loaderMode = mode;
        loader = type;
    }

    public List<byte[]> frames() {
        synchronized (frames) {
            return new ArrayList<>(frames);
        }
    }

    // ---------------------------------------------------------------- answers

    private byte[] answer(byte[] frame) {
        synchronized (frames) {
            frames.add(frame);
        }
        if (loader >= 0) {
            if ((frame[0] & 0xFF) != 0xFF) {
                return null;
            } else if (frame[4] == 1) {
                return new byte[]{(byte) loader};
            }
            synchronized (image) {
                image.reset();
                packetLeft = 256;
            }
            return new byte[]{(byte) 0xAA};
        }
        if ((frame[0] & 0xFF) == 0xA5) {
            int cmd = frame[4] & 0xFF;
            int arg = frame.length > 6 ? frame[5] & 0xFF : -1;
            switch (cmd) {
                case 0xF0:
                    byte[] version = Arrays.copyOf(this.version.getBytes(StandardCharsets.US_ASCII), 6);
                    version[5] = (byte) mode;
                    return frame(0xF0, version);
                case 0xC7:
                case 0xC8:
                case 0xC9:
                    return frame(cmd, new byte[]{flash(cmd, frame)});
                case 0xF2:
                    return frame(0xF2, serial.getBytes(StandardCharsets.US_ASCII));
                case 0xF3:
                    if (arg < 0) {
                        return frame(0xF3, featureCode);
                    }
                    break;
                case 0xFA:
                    return null;
                case 0xFF:
                    if (arg == 0) {
                        return frame(0xFF, new byte[]{1});
                    }
                    break;
                case 0xFC:
                    if (arg == 0x10) {
                        return frame(0xFC, new byte[]{0x10, 0x00, 125});
                    }
                    break;
                case 0x40:
                    return frame(0x40, new byte[]{0});
                case 0x60:
                case 0x61:
                    return frame(cmd, new byte[]{(byte) arg});
                default:
                    if ((cmd & 0xF0) == 0x10) {
                        return frame(cmd, new byte[0]);
                    }
            }
        }
        Responder r = responder;
        return r == null ? null : r.answer(frame);
    }

    /** Takes one firmware frame (A5 A5 len len cmd data.. cs); 1 when accepted, 3 for a bad image. */
    private byte flash(int cmd, byte[] frame) {
        java.nio.ByteBuffer data = java.nio.ByteBuffer.wrap(frame, 5, frame.length - 6);
        synchronized (image) {
            if (cmd == 0xC7) {
                image.reset();
            } else if (cmd == 0xC8) {
                int offset = data.getInt();
                byte[] bytes = new byte[data.getInt()];
                data.get(bytes);
                if (offset == image.size()) {
                    image.write(bytes, 0, bytes.length);
                }
            } else {
                java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                crc.update(image.toByteArray());
                if (data.getInt() != image.size() || data.getInt() != (int) crc.getValue() || image.size() < 5) {
                    return 3;
                }
                version = new String(image.toByteArray(), 0, 5, StandardCharsets.US_ASCII);
            }
        }
        return 1;
    }

    /** Takes bytes of an image packet in loader mode; AA when the packet is whole, else null. */
    private byte[] take(byte[] bytes) {
        synchronized (image) {
            image.write(bytes, 0, bytes.length);
            packetLeft -= bytes.length;
            if (packetLeft > 0) {
                return null;
            }
            byte[] all = image.toByteArray();
            int length = java.nio.ByteBuffer.wrap(all, 8, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
            packetLeft = Math.max(0, Math.min(4098, length - all.length));
            if (packetLeft == 0) {
                version = new String(all, 0, 5, StandardCharsets.US_ASCII);
                mode = loaderMode;
                loader = -1;
            }
        }
        return new byte[]{(byte) 0xAA};
    }

    /** The version F0 reports: VERSION until a firmware image is flashed. */
    public String version() {
        return version;
    }

    /** The answer to one whole frame, for links that carry frames whole (MqttVciStandIn); null for none. */
    public byte[] answerFrame(byte[] frame) {
        return answer(frame);
    }

    private static byte[] frame(int cmd, byte[] data) {
        byte[] out = new byte[data.length + 6];
        out[0] = (byte) 0xA5;
        out[1] = (byte) 0xA5;
        Hex.fillShort(data.length + 1, out, 2);
        out[4] = (byte) cmd;
        System.arraycopy(data, 0, out, 5, data.length);
        out[out.length - 1] = Hex.GenCRC(out, out.length);
        return out;
    }

    /**
     * One connection: cuts the frames out of the bytes the app sends and sends the answers back.
     */
    private abstract class Session {
        private byte[] pending = new byte[0];

        synchronized void receive(byte[] data, int len) {
            byte[] buf = Arrays.copyOf(pending, pending.length + len);
            System.arraycopy(data, 0, buf, pending.length, len);
            int pos = 0;
            while (packetLeft > 0 && pos < buf.length || buf.length - pos >= 5) {
                int size;
                if (packetLeft > 0) {
                    size = Math.min(packetLeft, buf.length - pos);
                    byte[] answer = take(Arrays.copyOfRange(buf, pos, pos + size));
                    pos += size;
                    if (answer != null && !closed) {
                        send(answer);
                    }
                    continue;
                } else if ((buf[pos] & 0xFF) == 0xA5 && (buf[pos + 1] & 0xFF) == 0xA5) {
                    size = Hex.getShort(buf, pos + 2) + 5;
                } else if ((buf[pos] & 0xFF) == 0x55 && (buf[pos + 1] & 0xFF) == 0xAA) {
                    if (buf.length - pos < 7) {
                        break;
                    }
                    size = Hex.getShort(buf, pos + 5) + 7;
                } else if (loader >= 0 && (buf[pos] & 0xFF) == 0xFF && (buf[pos + 1] & 0xFF) == 0xFF) {
                    size = 5;
                } else {
                    pos++;
                    continue;
                }
                if (buf.length - pos < size) {
                    break;
                }
                byte[] frame = Arrays.copyOfRange(buf, pos, pos + size);
                pos += size;
                if (frame[0] == (byte) 0xA5 && frame[size - 1] != Hex.GenCRC(frame, size)) {
                    continue;
                }
                byte[] answer = answer(frame);
                if (answer != null && !closed) {
                    send(answer);
                }
            }
            pending = Arrays.copyOfRange(buf, pos, buf.length);
        }

        abstract void send(byte[] answer);
    }

    private Thread start(String name, Runnable work) {
        Thread thread = new Thread(work, "VciStandIn-" + name);
        thread.setDaemon(true);
        synchronized (threads) {
            threads.add(thread);
        }
        thread.start();
        return thread;
    }

    // ---------------------------------------------------------------- Wi-Fi

    public void joinWifi() throws IOException {
        final ServerSocket server = bindOwnLoopback(WIFI_PORT, WIFI_HOST_SETTING);
        start("wifi", new Runnable() {
            @Override
            public void run() {
                while (!closed) {
                    try {
                        final Socket socket = server.accept();
                        socket.setTcpNoDelay(true);
                        serveStreams("tcp", socket.getInputStream(), socket.getOutputStream(), socket);
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
        setWifi(RuntimeEnvironment.getApplication(), NAME);
        closers.add(new Runnable() {
            @Override
            public void run() {
                setWifi(RuntimeEnvironment.getApplication(), WifiManager.UNKNOWN_SSID);
                closeQuietly(server);
            }
        });
    }

    /**
     * A server socket at port on a loopback address of its own, so that runs side by side each
     * have that port; the address is written to the host setting hostSetting.
     */
    static ServerSocket bindOwnLoopback(int port, String hostSetting) throws IOException {
        Random random = new Random();
        ServerSocket bound = null;
        String host = null;
        while (bound == null) {
            host = "127." + (1 + random.nextInt(250)) + "." + random.nextInt(256) + "." + (1 + random.nextInt(250));
            bound = new ServerSocket();
            try {
                bound.bind(new InetSocketAddress(InetAddress.getByName(host), port));
            } catch (IOException e) {
                closeQuietly(bound);
                bound = null;
            }
        }
        Files.write(new File(Environment.getExternalStorageDirectory(), hostSetting).toPath(),
                host.getBytes(StandardCharsets.US_ASCII));
        return bound;
    }

    private static void setWifi(Context context, String ssid) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    /**
     * Serves a byte stream connection (TCP, RFCOMM) until the app closes it or the VCI closes.
     * The app writes from changing threads, so a broken pipe only means "nothing to read yet".
     */
    private void serveStreams(String name, final InputStream in, final OutputStream out, final java.io.Closeable link) {
        synchronized (links) {
            links.add(link);
        }
        final Session session = new Session() {
            @Override
            void send(byte[] answer) {
                try {
                    out.write(answer);
                    out.flush();
                } catch (IOException e) {
                    closeQuietly(link);
                }
            }
        };
        start(name, new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[2048];
                while (!closed) {
                    try {
                        int len = in.read(buf);
                        if (len < 0) {
                            break;
                        }
                        session.receive(buf, len);
                    } catch (InterruptedIOException e) {
                        break;
                    } catch (IOException e) {
                        if (link != null || "Pipe closed".equals(e.getMessage())) {
                            break;
                        }
                        sleep(20);
                    }
                }
                closeQuietly(link);
            }
        });
    }

    // ---------------------------------------------------------------- BLE

    public void advertiseBle(final String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        final ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(NAME);
        final List<BluetoothGatt> served = new ArrayList<>();
        shadowDevice.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                synchronized (served) {
                    served.add(gatt);
                }
                serveGatt(gatt, address);
            }
        });
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0L));
        closers.add(new Runnable() {
            @Override
            public void run() {
                shadowDevice.setGattConnectionInterceptor(null);
                synchronized (served) {
                    for (BluetoothGatt gatt : served) {
                        shadowOf(gatt).notifyDisconnection(address);
                    }
                }
            }
        });
    }

    /**
     * A GATT client connected: offer the services, see the app's writes to the UART, answer by
     * notification.
     */
    private void serveGatt(final BluetoothGatt gatt, final String address) {
        final ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        final BluetoothGattCharacteristic uart = new BluetoothGattCharacteristic(UART,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        uart.addDescriptor(new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattService uartService = new BluetoothGattService(UART_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        uartService.addCharacteristic(uart);
        BluetoothGattService info = new BluetoothGattService(DEVICE_INFO, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        info.addCharacteristic(readable(SERIAL_NUMBER, serial));
        info.addCharacteristic(readable(FIRMWARE, VERSION));
        shadowGatt.addDiscoverableService(uartService);
        shadowGatt.addDiscoverableService(info);
        shadowGatt.allowCharacteristicNotification(uart);

        final BluetoothGattCallback app = shadowGatt.getGattCallback();
        final Session session = new Session() {
            @Override
            void send(byte[] answer) {
                uart.setValue(answer);
                app.onCharacteristicChanged(gatt, uart);
            }
        };
        shadowGatt.setGattCallback(new GattCallbackProxy(app) {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] written = c.getValue();
                super.onCharacteristicWrite(g, c, status);
                if (UART.equals(c.getUuid()) && written != null) {
                    session.receive(written, written.length);
                }
            }
        });
        shadowGatt.notifyConnection(address);
    }

    private static BluetoothGattCharacteristic readable(UUID uuid, String value) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.setValue(value);
        return characteristic;
    }

    /**
     * Passes every callback the app's GATT clients use on to them. Connection changes come later
     * on the main thread, as a real stack reports them, not inside connectGatt or disconnect.
     */
    private static class GattCallbackProxy extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        GattCallbackProxy(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    app.onConnectionStateChange(gatt, status, newState);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            app.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            app.onCharacteristicRead(gatt, characteristic, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
        }
    }

    // ---------------------------------------------------------------- classic Bluetooth

    public void pairBluetooth(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(NAME);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        BLUETOOTH.put(address, this);
    }

    /** Called by VciRadio for every RFCOMM socket the app opens; false when no VCI has that address. */
    static boolean serveRfcomm(String address, BluetoothSocket socket) {
        VciStandIn vci = BLUETOOTH.get(address);
        if (vci == null || vci.closed) {
            return false;
        }
        ShadowBluetoothSocket shadowSocket = shadowOf(socket);
        vci.serveStreams("rfcomm", shadowSocket.getOutputStreamSink(), shadowSocket.getInputStreamFeeder(), null);
        return true;
    }

    // ---------------------------------------------------------------- USB

    public void attachUsb() {
        UsbInterface port = new UsbInterface(0, 0, "FT232R", 0xFF, 0xFF, 0xFF);
        port.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, 2, USB_PACKET, 0), new UsbEndpoint(0x02, 2, USB_PACKET, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "serial", 0x80, 45);
        configuration.setInterfaces(new Parcelable[]{port});
        final UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/" + (2 + USB.size()), 0x0403, 0x6001,
                0, 0, 0, "FTDI", NAME, "6.00", new UsbConfiguration[]{configuration}, serial,
                false, false, false, false, false).build(new IUsbSerialReader() {
                    @Override
                    public String getSerial(String packageName) {
                        return serial;
                    }

                    @Override
                    public IBinder asBinder() {
                        return null;
                    }
                });
        USB.put(device.getDeviceName(), this);
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        closers.add(new Runnable() {
            @Override
            public void run() {
                Application app = RuntimeEnvironment.getApplication();
                shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).removeUsbDevice(device);
                app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
            }
        });
    }

    static VciStandIn usb(String deviceName) {
        return USB.get(deviceName);
    }

    private final Session usbSession = new Session() {
        @Override
        void send(byte[] answer) {
            synchronized (usbIn) {
                usbIn.write(answer, 0, answer.length);
                usbIn.notifyAll();
            }
        }
    };

    /** Bulk OUT from the app. */
    int usbOut(byte[] buffer, int length) {
        if (closed) {
            return -1;
        }
        usbSession.receive(buffer, length);
        return length;
    }

    /** Bulk IN to the app: what the VCI sent, in FTDI packets; -1 when nothing came in time. */
    int usbIn(byte[] buffer, int length, int timeout) {
        byte[] data;
        synchronized (usbIn) {
            long end = System.currentTimeMillis() + timeout;
            while (usbIn.size() == 0 && !closed && System.currentTimeMillis() < end) {
                try {
                    usbIn.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    return -1;
                }
            }
            if (usbIn.size() == 0 || closed) {
                return -1;
            }
            int packets = length / USB_PACKET;
            int room = packets * (USB_PACKET - FTDI_STATUS.length)
                    + Math.max(0, length % USB_PACKET - FTDI_STATUS.length);
            byte[] all = usbIn.toByteArray();
            data = Arrays.copyOf(all, Math.min(room, all.length));
            usbIn.reset();
            usbIn.write(all, data.length, all.length - data.length);
        }
        int pos = 0;
        for (int i = 0; i < data.length; i += USB_PACKET - FTDI_STATUS.length) {
            int chunk = Math.min(USB_PACKET - FTDI_STATUS.length, data.length - i);
            System.arraycopy(FTDI_STATUS, 0, buffer, pos, FTDI_STATUS.length);
            System.arraycopy(data, i, buffer, pos + FTDI_STATUS.length, chunk);
            pos += FTDI_STATUS.length + chunk;
        }
        return pos;
    }

    // ---------------------------------------------------------------- close

    public void close() {
        closed = true;
        for (Runnable closer : closers) {
            closer.run();
        }
        closers.clear();
        BLUETOOTH.values().removeAll(java.util.Collections.singleton(this));
        synchronized (links) {
            for (java.io.Closeable link : links) {
                closeQuietly(link);
            }
        }
        synchronized (usbIn) {
            usbIn.notifyAll();
        }
        synchronized (threads) {
            for (Thread thread : threads) {
                thread.interrupt();
            }
        }
        // The app hears of the drop on its main thread; let it, before the test and its looper end.
        long end = System.currentTimeMillis() + 10000;
        while ((LinkManager.get().isConnected() || LinkManager.get().getVciInfo() != null)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
