/*
 * Drives the door-key screen against a simulated lock. Each test grants Bluetooth permissions and
 * registers a device whose GATT service records every write. It then opens the screen by a tap or
 * a shake, answers the screen's LE scan with an advertisement for the lock's service, and checks
 * that the written command is signed with the key the backend issued. The SDK's process-wide open
 * timestamp is reset by reflection before and after each test, and between two opens in one test,
 * so its 1.2 s guard refuses no open. chunks is shared: the characteristic fills it and signedWith
 * reads it, so a test that opens twice clears it in between.
 */
package cn.com.dalbeno.smartcloud.commons.module.property.passcheck;

import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.loggedIn;
import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.open;
import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.module.start.MainActivity;

import com.dortador.sdk.bluetooth.DortadorBluetoothUtils;
import com.dortador.sdk.utils.ToolsUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import standin.server.Backend;

/** The door-key screen's tap (or a shake while it shows) with Bluetooth on opens the door-SDK lock in range, fetching the user's key when it has none or only an expired one. */
@RunWith(RobolectricTestRunner.class)
public class PassCheckBluetoothTest {

    /**
     * The lock's 128-bit service UUID; the GATT service is created with it and the scan
     * advertisement carries it.
     */
    private static final UUID SERVICE = UUID.fromString("C7AD5359-67CB-41ca-8564-18A41668B9EF");
    /**
     * The username under which the backend stores this user's Bluetooth key and door-open records.
     */
    private static final String PHONE = "13800000001";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each value written to the lock's write characteristic, decoded as a string, in write order.
     */
    private final List<String> chunks = new ArrayList<>();
    private BluetoothAdapter adapter;
    private BluetoothDevice lock;
    private Backend backend;

    /** The SDK refuses an open within 1.2 s of the last one, process-wide: each test starts, and leaves, as a new process. */
    private static void noRecentOpen() throws ReflectiveOperationException {
        java.lang.reflect.Field last = DortadorBluetoothUtils.class.getDeclaredField("gesturestime");
        last.setAccessible(true);
        // Static field, so the target is null; 0 makes the last open look arbitrarily old.
        last.set(null, 0L);
    }

    @Before
    public void setUp() throws ReflectiveOperationException {
        noRecentOpen();
        backend = loggedIn();
        // Both runtime permissions are granted before any screen opens, so the scan and connect
        // calls are not refused for a missing permission.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        adapter = BluetoothAdapter.getDefaultAdapter();
        // the lock at the door: its GATT service records each chunk written to it
        lock = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(lock).setName("SY_0002");
        final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // setValue is overridden because a GATT client sets the value before writing it, so each
        // chunk is recorded as it goes to the lock.
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("C7AD0002-67CB-41CA-8564-18A41668B9EF"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                chunks.add(new String(value));
                return super.setValue(value);
            }
        });
        // Each GATT connection to the lock gets the service added as discoverable, so service
        // discovery finds the write characteristic.
        shadowOf(lock).setGattConnectionInterceptor(gatt -> shadowOf(gatt).addDiscoverableService(service));
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        noRecentOpen();
        // The stored key list and the listener are process-wide; clearing them keeps later tests
        // from starting with this test's keys or listener.
        MainApplication.getPreferenceManager().setRespKeyList(null);
        cn.com.dalbeno.smartcloud.commons.module.start.DoorKeyPrefetchTest.forgetNetworkListener();
    }

    /**
     * Opens a new key screen and taps its key image once; the screen is returned so a test can tap
     * again or read its tip.
     */
    private PassCheckActivity tap() {
        PassCheckActivity keys = open(PassCheckActivity.class, new Intent(app, PassCheckActivity.class));
        keys.findViewById(R.id.img_shack).performClick();
        return keys;
    }

    /** The lock answers the screen's scan. */
    private void lockInRange() throws InterruptedException {
        // The scan callback is registered only after the tap's work runs, so the test pumps until
        // one exists before answering it.
        pumpUntil(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // The 18 bytes are a length byte of 17, counting the type byte and the 16 bytes of
        // SERVICE, followed by those bytes; little-endian order writes the UUID's low 8 bytes
        // first.
        ByteBuffer advert = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN);
        advert.put((byte) 17).put((byte) 0x07).putLong(SERVICE.getLeastSignificantBits()).putLong(SERVICE.getMostSignificantBits());
        // Reports the lock at RSSI -60 to the one registered callback, then idles the main looper
        // so the work the callback posts runs before the test goes on.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(lock, -60, advert.array());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The command the lock got, checked to be signed with the given key. */
    private void signedWith(String key) {
        // Six writes are expected: chunk 0 is skipped, and chunks 1 to 5 joined give the
        // comma-separated command. For a joined text "t,0002,n,h#", f[3] is "h#", and "h" must
        // equal the MD5 of "t" + "0002" + "n" + key.
        assertEquals(6, chunks.size());
        String[] f = String.join("", chunks.subList(1, 6)).split(",");
        assertEquals("0002", f[1]);
        assertEquals(ToolsUtil.MD5(f[0] + f[1] + f[2] + key), f[3].replace("#", ""));
    }

    @Test
    public void tapOpensTheLockInRange() throws Exception {
        PassCheckActivity keys = tap(); // Bluetooth off: nothing starts
        TextView tip = (TextView) keys.findViewById(R.id.tv_pc_tip);
        assertNotEquals(keys.getString(R.string.opening), tip.getText().toString());
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        shadowOf(adapter).setEnabled(true);
        // The second tap is on the same screen, now with Bluetooth on, so the check of the adapter
        // happens per tap.
        keys.findViewById(R.id.img_shack).performClick();
        lockInRange();
        // The key the backend issued for this user; once the command is signed with it, the screen
        // shows success and the backend records the open.
        signedWith(backend.store().first("doorBluetoothKeys", "username", PHONE).get("key").getAsString());
        pumpUntil(() -> keys.getString(R.string.open_door_success).equals(tip.getText().toString()));
        pumpUntil(() -> backend.store().first("doorOpens", "username", PHONE) != null);
    }

    @Test
    public void keyScreenOpenedAgainOpensTheLockAgain() throws Exception {
        shadowOf(adapter).setEnabled(true);
        // Built through a controller rather than open(), so the first screen can be taken through
        // pause, stop and destroy before the second opens.
        ActivityController<PassCheckActivity> first = Robolectric.buildActivity(PassCheckActivity.class, new Intent(app, PassCheckActivity.class)).setup();
        first.get().findViewById(R.id.img_shack).performClick();
        lockInRange();
        String key = backend.store().first("doorBluetoothKeys", "username", PHONE).get("key").getAsString();
        signedWith(key);
        first.pause().stop().destroy(); // left with back
        // Clearing chunks makes signedWith count only the second command's six writes, and
        // resetting the guard lets the second open follow within 1.2 s.
        chunks.clear();
        noRecentOpen();

        PassCheckActivity keys = tap();
        lockInRange();
        signedWith(key);
        TextView tip = (TextView) keys.findViewById(R.id.tv_pc_tip);
        pumpUntil(() -> keys.getString(R.string.open_door_success).equals(tip.getText().toString()));
    }

    @Test
    public void expiredKeyIsFetchedAgainAndOpens() throws Exception {
        shadowOf(adapter).setEnabled(true);
        // a key fetched over a year ago, valid 365 days
        MainApplication.getPreferenceManager().setDortadorBluetoothKey(PHONE, "0123456789abcdef");
        // 400 days in ms is 400*24*3600*1000 = 34,560,000,000, past int's 2,147,483,647, so the
        // 400L literal keeps the product a long; with 365 days' validity the key is 35 days past
        // expiry.
        DortadorBluetoothUtils.setBluetoothStartTime(app, System.currentTimeMillis() - 400L * 24 * 3600 * 1000);
        DortadorBluetoothUtils.setBluetoothExpirationTime(app, 365);
        PassCheckActivity keys = tap();
        lockInRange(); // refused before anything is written: the key is fetched again
        assertTrue(chunks.isEmpty());
        // The second scan answer comes after the fetch; the fetched key replaces the stored one
        // and signs the command.
        lockInRange();
        String key = backend.store().first("doorBluetoothKeys", "username", PHONE).get("key").getAsString();
        assertEquals(key, MainApplication.getPreferenceManager().getDortadorBluetoothKey(PHONE));
        signedWith(key);
        TextView tip = (TextView) keys.findViewById(R.id.tv_pc_tip);
        pumpUntil(() -> keys.getString(R.string.open_door_success).equals(tip.getText().toString()));
    }

    /** The phone moved along every axis to the given value, after the sensor's update interval. */
    private static void shake(SensorManager sensors, float to) throws InterruptedException {
        // Both sleeps are kept: Thread.sleep lets real time pass, and SystemClock.sleep advances
        // Robolectric's clock, so 150 ms have passed since the last event on either clock.
        Thread.sleep(150);
        SystemClock.sleep(150);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // One reading with the same value on x, y and z, delivered to every registered listener.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {to, to, to}).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shakeWhileTheKeyScreenShowsOpensTheLockInRange() throws Exception {
        MainApplication.getPreferenceManager().setGuideVersion(1);
        MainApplication.getPreferenceManager().setMainPageGuideVersion(1);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's SensorManager reports no accelerometer until one is added, so the main
        // screen needs this one to register its listener.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        open(MainActivity.class, new Intent(app, MainActivity.class));
        PassCheckActivity keys = open(PassCheckActivity.class, new Intent(app, PassCheckActivity.class)); // the main screen listens to the shake now
        // A reading of 0 comes first, so the next one, 60 on each axis, differs from it by 60 per
        // axis.
        shake(sensors, 0);
        shake(sensors, 60); // Bluetooth off: nothing starts
        // Twelve rounds of 100 ms give 1.2 s of real time, with the main looper idled each round.
        for (int i = 0; i < 12; i++) { // the shake's vibrations, 1 s
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView tip = (TextView) keys.findViewById(R.id.tv_pc_tip);
        assertNotEquals(keys.getString(R.string.opening), tip.getText().toString());
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        shadowOf(adapter).setEnabled(true);
        shake(sensors, -60); // a second after the last: too slow to count
        // This 60 reading comes about 150 ms after the -60 one, with Bluetooth on, and is the
        // shake expected to start the scan.
        shake(sensors, 60);
        lockInRange();
        signedWith(backend.store().first("doorBluetoothKeys", "username", PHONE).get("key").getAsString());
        pumpUntil(() -> keys.getString(R.string.open_door_success).equals(tip.getText().toString()));
    }
}
