/*
 * Runs a whole Bluetooth door open under Robolectric. It sets up a logged-in user with no cached
 * key, an enabled shadow adapter, a remote device named SY_0001 whose GATT service records every
 * chunk written to it, and a Handler that collects message codes. The manager is expected to fetch
 * a token and key from the server and start an LE scan. On the advert, it writes the command,
 * reports success to the handler, caches the key in preferences and reports the open to the
 * server. The test polls while pumping the main looper, because the network replies arrive
 * asynchronously.
 */
package cn.com.dalbeno.smartcloud.commons.module.dortador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.server.Backend;

/**
 * Configuring a plain Application replaces the app's own application class, so the test sets up
 * preferences and the manager itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyDortadorManagerTest {

    /**
     * The advert below carries SERVICE, and the device's GATT service exposes WRITE under it. The
     * test passes only if these match what the manager scans and writes for.
     */
    private static final UUID SERVICE = UUID.fromString("C7AD5359-67CB-41ca-8564-18A41668B9EF");
    private static final UUID WRITE = UUID.fromString("C7AD0002-67CB-41CA-8564-18A41668B9EF");

    /** A shake with no cached key: token and key from the door cloud, scan, the command written to the lock. */
    @Test
    public void opensTheLockInRangeWithAFetchedKey() throws Exception {
        Backend backend = Backend.startAndProxy();
        Application app = RuntimeEnvironment.getApplication();
        // Both runtime Bluetooth permissions are granted, so scanning and connecting are not
        // refused.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        PreferencesManager prefs = PreferencesManager.getInstance(app);
        RespUserLogin user = new RespUserLogin();
        user.userid = "10001";
        // This phone is the username under which the server files the key and the open record, as
        // the store lookups below show.
        user.mtelephone = "13800001111";
        prefs.setUserId("10001");
        prefs.setUserInfo(user);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        MyDortadorManager.init(app);
        // Idling runs whatever init posted to the main looper before the door open starts.
        shadowOf(Looper.getMainLooper()).idle();

        // the lock: its GATT service records each chunk written to it
        final List<String> chunks = new ArrayList<>();
        BluetoothDevice lock = adapter.getRemoteDevice("00:11:22:33:44:55");
        // The test expects the part of the name after the underscore, 0001, in both the command
        // and the open report.
        shadowOf(lock).setName("SY_0001");
        final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                // Each chunk is recorded as text before it is stored, so the test can count the
                // writes and rebuild the command.
                chunks.add(new String(value));
                return super.setValue(value);
            }
        });
        // The interceptor adds the service on each connection, so service discovery finds it.
        shadowOf(lock).setGattConnectionInterceptor(gatt -> shadowOf(gatt).addDiscoverableService(service));

        final List<Integer> results = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(msg.what);
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new MyDortadorManager(activity, handler).goToOpenDoor(true);

        // token and key arrive, then the scan starts
        for (int i = 0; i < 500 && shadowOf(adapter).getLeScanCallbacks().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Builds an 18-byte advertising record: length 17 (one type byte plus 16 UUID bytes), type
        // 0x07 for a complete list of 128-bit service UUIDs, then the UUID little-endian with the
        // least significant 8 bytes first.
        ByteBuffer advert = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN);
        advert.put((byte) 17).put((byte) 0x07).putLong(SERVICE.getLeastSignificantBits())
                .putLong(SERVICE.getMostSignificantBits());
        // Delivering the advert through the single scan callback, with RSSI -60, puts the device
        // in range.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(lock, -60, advert.array());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(results.contains(MyDortadorManager.MSG_OPENDOOR_SUCCESS));
        String key = backend.store().first("doorBluetoothKeys", "username", "13800001111").get("key").getAsString();
        // The fetched key is cached under the user's phone.
        assertEquals(key, prefs.getDortadorBluetoothKey("13800001111"));
        // header, then the 100-character command in five writes: time,lock,user,signature
        assertEquals(6, chunks.size());
        assertEquals("!!!!!!!", chunks.get(0));
        // Chunks 1 to 5 are joined and split on commas: field 1 holds the lock number and field 2
        // the phone.
        String command = String.join("", chunks.subList(1, 6));
        String[] fields = command.split(",");
        assertEquals("0001", fields[1]);
        assertEquals("13800001111", fields[2]);
        // the open is reported to the door cloud
        for (int i = 0; i < 500 && backend.store().where("doorOpens", "username", "13800001111").isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals("0001", backend.store().first("doorOpens", "username", "13800001111").get("bluetooth_name").getAsString());
    }
}
