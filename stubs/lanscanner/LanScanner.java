package lanscanner;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import tai.mengzhu.circle.App;

/**
 * Stand-in for the LAN scanner library (not served): getInstance() the scanner, scan(cb) scans the
 * /24 of this device's Wi-Fi address on a background thread. This device is reported first; every other host
 * that answers a reachability probe (bounded timeout, many in parallel) follows as it is found,
 * then the done callback gets them all. It probes no other range.
 */
public class LanScanner {
    private static final int TIMEOUT_MS = 500;
    private static final LanScanner INSTANCE = new LanScanner();

    /** The scan's callbacks, called on the scan's threads. */
    public interface ScanCallback {
        /** The scan is done: every device found, this one first. */
        void onFinish(ArrayList<Device> all);

        /** One device found. */
        void onFound(Device device);
    }

    public static LanScanner getInstance() {
        return INSTANCE;
    }

    public void scan(ScanCallback callback) {
        new Thread(() -> run(callback), "lan-scan").start();
    }

    private void run(ScanCallback callback) {
        ArrayList<Device> found = new ArrayList<>();
        WifiManager wifi = (WifiManager) App.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifi.getConnectionInfo().getIpAddress();
        if (ip != 0) {
            // The address int holds the first octet in its lowest byte.
            byte[] own = {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
            report(found, callback, new Device(text(own), Build.MODEL));
            ExecutorService pool = Executors.newFixedThreadPool(64);
            for (int host = 1; host < 255; host++) {
                if (host == (own[3] & 0xff)) {
                    continue;
                }
                byte[] address = own.clone();
                address[3] = (byte) host;
                pool.execute(() -> {
                    try {
                        if (InetAddress.getByAddress(address).isReachable(TIMEOUT_MS)) {
                            report(found, callback, new Device(text(address), "未知设备"));
                        }
                    } catch (Exception ignored) {
                        // Not reachable.
                    }
                });
            }
            pool.shutdown();
            try {
                pool.awaitTermination(30, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
                pool.shutdownNow();
            }
        }
        synchronized (found) {
            callback.onFinish(new ArrayList<>(found));
        }
    }

    private static void report(ArrayList<Device> found, ScanCallback callback, Device device) {
        synchronized (found) {
            found.add(device);
            callback.onFound(device);
        }
    }

    private static String text(byte[] address) {
        return (address[0] & 0xff) + "." + (address[1] & 0xff) + "." + (address[2] & 0xff) + "." + (address[3] & 0xff);
    }
}
