/*
 * Static helpers that validate a door-open request, send a message to a nearby lock over Bluetooth
 * LE and optionally report the open to a server. Every public open method runs the same checks in
 * the same order: adapter, beacon, user name, key, address, name, context, signal strength,
 * validity window, rate limit, then permission. Only after all of them pass does it build the
 * message with StringUtil.getSendMsg and hand it to an openDoor helper. That helper connects
 * through the shared BluetoothLeService and, when the network is up, posts the event via
 * HttpUtils. The throwing variants report failure by exception, while the Observer variants report
 * it through a per-call DortadorBluetoothObservable. The static gesturestime field is the
 * rate-limit state shared by all entry points, and parseData decodes advertising records for
 * isDortadorBluetooth.
 */
package com.dortador.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.dortador.sdk.task.ContactNameLookup;
import com.dortador.sdk.utils.HttpUtils;
import com.dortador.sdk.utils.SharedPreferencesUtil;
import com.dortador.sdk.utils.ToolsUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.linphone.mediastream.Log;
import org.linphone.tools.StringUtil;

/**
 * All members are static. The only mutable state is gesturestime, so concurrent open calls from
 * different entry points share one rate limit.
 */
public class DortadorBluetoothUtils {
    static final String STRCODE = "31323334-3536-3738-3930-02010511079e";
    /**
     * Wall-clock millis of the last attempt that passed every check. It starts at 0, so the first
     * call is never rejected as too fast.
     */
    private static long gesturestime = 0;

    /**
     * Reads the server url and token from preferences when context is non-null, then delegates
     * with the current time, isRealDoorCat true, default threshold -88 and no deviceId or
     * observer.
     */
    public static boolean bluetoothOpenDoor(BluetoothAdapter bluetoothAdapter,
                                            ContextWrapper context, IBeaconbean iBeaconbean,
                                            String userName, String bluetoothKey,String openUrl) throws BluetoothException {
        String url = null;
        String token = null;
        if (context != null) {
            url = SharedPreferencesUtil.getTwoUrl(context);
            token = SharedPreferencesUtil.getToken(context);
        }
        return bluetoothOpenDoor(bluetoothAdapter, context, url, token, null, iBeaconbean, userName, bluetoothKey, openUrl,
                System.currentTimeMillis(), true, -88, null);
    }

    /**
     * Same as the overload above, but passes the caller's filterStrength. Values outside -100..-60
     * are replaced by -88 in the full method.
     */
    public static boolean bluetoothOpenDoor(BluetoothAdapter bluetoothAdapter,
                                            ContextWrapper context, IBeaconbean iBeaconbean,
                                            String userName, String bluetoothKey, String openUrl,int filterStrength) throws BluetoothException {
        String url = null;
        String token = null;
        if (context != null) {
            url = SharedPreferencesUtil.getTwoUrl(context);
            token = SharedPreferencesUtil.getToken(context);
        }
        return bluetoothOpenDoor(bluetoothAdapter, context, url, token, null, iBeaconbean, userName, bluetoothKey, openUrl,
                System.currentTimeMillis(), true, filterStrength, null);
    }

    /**
     * bluetooth open door
     *
     * @param bluetoothAdapter bluetooth adapter.
     * @param context          the context wrapper.
     * @param url              the url.
     * @param token            the token.
     * @param deviceId         the device id.
     * @param iBeaconbean      ibeacon.
     * @param userName         username.
     * @param bluetoothKey     bluetootth key.
     * @param openUrl          openUrl.
     * @param time             time date.
     * @param isRealDoorCat    is real door cat.
     * @return if open door return true,other false.
     */
    public static boolean bluetoothOpenDoor(BluetoothAdapter bluetoothAdapter,
                                            ContextWrapper context, String url, String token,
                                            String deviceId, IBeaconbean iBeaconbean, String userName, String bluetoothKey, String openUrl,
                                            long time, boolean isRealDoorCat,int filterStrength,DortadorBluetoothObserver observer) throws BluetoothException {

        //检查adapter是否为空
        if (bluetoothAdapter == null) {
            // Each check throws BluetoothException with its own code, so the first failing
            // condition decides the error the caller sees.
            throw new BluetoothException(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_BLUETOOTHADAPTER, "蓝牙bluetoothAdapter为空");
        }
        //检查adapter是否打开
        if (bluetoothAdapter != null && !(bluetoothAdapter.isEnabled())) {
            throw new BluetoothException(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_BLUETOOTH_NOT_OPEN, "您的蓝牙还没打开...");
        }
        //检查iBeaconbean是否为空
        if (iBeaconbean == null) {
            throw new BluetoothException(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_IBEACONBEAN, "IBeaconbean 对象为空");
        }

        if (TextUtils.isEmpty(userName)) {
            throw new BluetoothException(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_USERNAME, "userName为空");
        }

        // An empty key falls back to the one stored in preferences; appending "" turns the stored
        // object into a String. If both are empty, the next check throws.
        if (TextUtils.isEmpty(bluetoothKey) && context != null) {
            bluetoothKey = SharedPreferencesUtil.getData(context.getApplicationContext(), "dortador_belutooth_encode_key", "") + "";
        }
        if (TextUtils.isEmpty(bluetoothKey)) {
            throw new BluetoothException(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_KEY, "蓝牙密钥为空");
        }
        String blueAddress = iBeaconbean.getBluetoothAddress();
        String blueName = iBeaconbean.getBluetoothName();
        if (TextUtils.isEmpty(blueAddress)) {
            throw new BluetoothException(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_ADDRESS, "蓝牙地址为空");

        }
        if (TextUtils.isEmpty(blueName)) {
            throw new BluetoothException(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_NAME, "蓝牙名为空");

        }
        // This derived name, not the raw advertised name, is used for the permission lookup, the
        // sent message and the server report.
        String name = StringUtil.splitBluetoothName(blueName);
        // Context is only required from here on; earlier uses of it are guarded by their own null
        // checks.
        if (context == null) {
            throw new BluetoothException(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_CONTEXT, "context为空");
        }
        //根据信号强度确定是否开门
        int rssi = iBeaconbean.getRssi();
        // The threshold applies only for rssi strictly between -100 and -60, so readings of -60 or
        // stronger, and -100 or weaker, always pass. For example, rssi -90 with filterStrength -80
        // gives -90 < -80, which is too weak, while filterStrength -50 is out of range and becomes
        // -88, so -90 < -88 is still too weak.
        if (rssi > -100 && rssi < -60) {
            if(rssi < ((filterStrength <= -60 && filterStrength >=-100)?filterStrength:-88)){
                throw new BluetoothException(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_BLUETOOTH_WEAK_SIGNAL, "当前蓝牙信号有点弱，请走近门口机再试！");
            }
        }
        if (isRealDoorCat) {
            long start_time = (long) SharedPreferencesUtil.getData(context.getApplicationContext(), "dortador_belutooth_effective_start_time_key", 1L);
            int expiration_time = (int) SharedPreferencesUtil.getData(context.getApplicationContext(), "dortador_belutooth_expiration_time_key", 5);
            // Expiration is stored in days and the start time in epoch millis. The long cast
            // before multiplying avoids int overflow: 5 days is 432,000,000 ms. With the defaults
            // (start 1 ms, 5 days), any call made today is expired until setBluetoothStartTime
            // stores a recent time.
            if ((System.currentTimeMillis() - start_time) > (long) expiration_time * 24 * 60 * 60 * 1000) {
                throw new BluetoothException(1006, "蓝牙开门时间已失效，请重新设置开始时间");
            }
        }
        long now = System.currentTimeMillis();
        // The message timestamp defaults to now when the caller passes zero or a negative value.
        // The rate limit below always uses the real clock.
        if (time <= 0) {
            time = System.currentTimeMillis();
        }
        // Attempts within 1500 ms of the last accepted one are rejected. The Observer variants use
        // 1200 ms against the same shared field.
        if ((now - gesturestime) <= 1500) {
            throw new BluetoothException(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_FAST, "蓝牙开门过快，请稍后再试！");
        }
        // The stamp is set before connecting, so an attempt that later fails to connect still
        // blocks the next one for the window.
        gesturestime = System.currentTimeMillis();
        String sendMsg = StringUtil.getSendMsg(time, name, userName, bluetoothKey, openUrl);
        boolean res;
        if (isRealDoorCat) {
            // A beacon not marked as openable is allowed only if ContactNameLookup finds the name
            // in the local database whose path is kept in preferences.
            if (!iBeaconbean.isCanOpen()) {
                String mlocalSqliteFilePath = SharedPreferencesUtil.getDataString(context, "dortador_db_url_key");
                boolean isAllOpen = ContactNameLookup.getInstance(context).isAllowed(mlocalSqliteFilePath, name);
                if (isAllOpen) {
                    res = openDoor(context, url, token, deviceId, userName, blueAddress, name, sendMsg, time, observer);
                } else {
                    // A permission denial returns false without throwing, unlike every other
                    // failure in this method.
                    res = false;
                }
            } else {
                res = openDoor(context, url, token, deviceId, userName, blueAddress, name, sendMsg, time, observer);
            }
        } else {
            res = openDoor(context, url, token, deviceId, userName,
                    blueAddress, name, sendMsg, time, observer);
        }
        return res;
    }

    /**
     * Observer-based overload. It loads url and token from preferences and delegates with the
     * current time, isRealDoorCat true and the caller's threshold.
     */
    public static void bluetoothOpenDoor2(
            BluetoothAdapter bluetoothAdapter, ContextWrapper context, IBeaconbean iBeaconbean,
            String userName, String bluetoothKey,
            int filterStrength, DortadorBluetoothObserver observer) {
        String url = null;
        String token = null;
        if (context != null) {
            url = SharedPreferencesUtil.getTwoUrl(context);
            token = SharedPreferencesUtil.getToken(context);
        }
        bluetoothOpenDoor2(bluetoothAdapter, context, url, token, null, iBeaconbean,
                userName, bluetoothKey, System.currentTimeMillis(), true, filterStrength, observer);
    }

    /**
     * Observer-based overload with the default -88 threshold.
     */
    public static void bluetoothOpenDoor2(
            BluetoothAdapter bluetoothAdapter, ContextWrapper context, IBeaconbean iBeaconbean,
            String userName, String bluetoothKey,
            DortadorBluetoothObserver observer) {
        String url = null;
        String token = null;
        if (context != null) {
            url = SharedPreferencesUtil.getTwoUrl(context);
            token = SharedPreferencesUtil.getToken(context);
        }
        bluetoothOpenDoor2(bluetoothAdapter, context, url, token, null, iBeaconbean,
                userName, bluetoothKey, System.currentTimeMillis(), true, -88, observer);
    }

    /**
     * Runs the same checks as the throwing bluetoothOpenDoor, but reports each failure through
     * observer.notifyError and returns. The sent message carries no openUrl, and success goes
     * through openDoor2.
     */
    public static void bluetoothOpenDoor2(BluetoothAdapter bluetoothAdapter,
                                          ContextWrapper context, String url, String token,
                                          String deviceId,
                                          IBeaconbean iBeaconbean, String userName, String bluetoothKey,
                                          long time, boolean isRealDoorCat,int filterStrength ,DortadorBluetoothObserver observer) {
        // A new observable per call means errors reach only this call's observer. The same
        // observable is passed down, so connection results reach that observer too.
        DortadorBluetoothObservable observable = new DortadorBluetoothObservable();
        observable.addObserver(observer);
        //检查adapter是否为空
        if (bluetoothAdapter == null) {
            observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_BLUETOOTHADAPTER, "蓝牙bluetoothAdapter为空");
            return;
        }
        //检查adapter是否打开
        if ((bluetoothAdapter != null && !(bluetoothAdapter.isEnabled()))
                || DortadorBluetoothManager.isBleClose) {
            // Also reached when DortadorBluetoothManager.isBleClose is set, even if the adapter
            // reports enabled. The throwing variant does not consult this flag.
            observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_BLUETOOTH_NOT_OPEN, "您的蓝牙还没打开...");
            return;
        }
        //检查iBeaconbean是否为空
        if (iBeaconbean == null) {
            observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_IBEACONBEAN, "IBeaconbean 对象为空");
            return;
        }

        if (TextUtils.isEmpty(userName)) {
            observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_USERNAME, "userName为空");
            return;
        }

        if (TextUtils.isEmpty(bluetoothKey) && context != null) {
            bluetoothKey = SharedPreferencesUtil.getData(context.getApplicationContext(), "dortador_belutooth_encode_key", "") + "";
        }
        if (TextUtils.isEmpty(bluetoothKey)) {
            observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_KEY, "蓝牙密钥为空");
            return;
        }
        String blueAddress = iBeaconbean.getBluetoothAddress();
        String blueName = iBeaconbean.getBluetoothName();
        if (TextUtils.isEmpty(blueAddress)) {
            observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_ADDRESS, "蓝牙地址为空");
            return;
        }
        if (TextUtils.isEmpty(blueName)) {
            observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_NAME, "蓝牙名为空");
            return;
        }
        String name = StringUtil.splitBluetoothName(blueName);
        if (context == null) {
            observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_CONTEXT, "context为空");
            return;
        }

        //根据信号强度确定是否开门
        int rssi = iBeaconbean.getRssi();
        if (rssi > -100 && rssi < -60) {
            if(rssi < ((filterStrength <= -60 && filterStrength >=-100)?filterStrength:-88)){
                observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_BLUETOOTH_WEAK_SIGNAL, "当前蓝牙信号有点弱，请走近门口机再试！");
                return;
            }
        }

        if (isRealDoorCat) {
            long start_time = (long) SharedPreferencesUtil.getData(context.getApplicationContext(), "dortador_belutooth_effective_start_time_key", 1L);
            int expiration_time = (int) SharedPreferencesUtil.getData(context.getApplicationContext(), "dortador_belutooth_expiration_time_key", 5);
            if ((System.currentTimeMillis() - start_time) > (long) expiration_time * 24 * 60 * 60 * 1000) {
                observable.notifyError(1006, "蓝牙开门时间已失效，请重新设置开始时间");
                return;
            }
        }
        long now = System.currentTimeMillis();
        if (time <= 0) {
            time = System.currentTimeMillis();
        }
        // Shorter window than the throwing variant (1200 ms against 1500 ms), checked against the
        // same gesturestime.
        if ((now - gesturestime) <= 1200) {
            observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_FAST, "蓝牙开门过快，请稍后再试！");
            return;
        }
        gesturestime = System.currentTimeMillis();
        // This overload of getSendMsg takes no openUrl argument.
        String sendMsg = StringUtil.getSendMsg(time, name, userName, bluetoothKey);


        if (isRealDoorCat) {
            if (!iBeaconbean.isCanOpen()) {
                String mlocalSqliteFilePath = SharedPreferencesUtil.getDataString(context, "dortador_db_url_key");
                boolean isAllOpen = ContactNameLookup.getInstance(context).isAllowed(mlocalSqliteFilePath, name);
                if (isAllOpen) {
                    openDoor2(context, url, token, deviceId, userName, blueAddress, name, sendMsg, time, observer, observable);
                } else {
                    // Unlike the throwing variant, a permission denial is reported as an explicit
                    // NO_PERMISSION error.
                    observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_PERMISSION, "蓝牙开门失败，没有权限开门");
                }
            } else {
                openDoor2(context, url, token, deviceId, userName, blueAddress, name, sendMsg, time, observer, observable);
            }
        } else {
            openDoor2(context, url, token, deviceId, userName,
                    blueAddress, name, sendMsg, time, observer, observable);
        }
    }


    /**
     * Same checks as bluetoothOpenDoor2, but it takes no url, token or deviceId. It ends in
     * openDoor3, which only connects and sends, with no server report.
     */
    public static void bluetoothOpenDoor3(
            BluetoothAdapter bluetoothAdapter, ContextWrapper context, IBeaconbean iBeaconbean,
            String userName, String bluetoothKey,
            long time, boolean isRealDoorCat,int filterStrength ,DortadorBluetoothObserver observer){
        DortadorBluetoothObservable observable = new DortadorBluetoothObservable();
        observable.addObserver(observer);
        //检查adapter是否为空
        if (bluetoothAdapter == null) {
            observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_BLUETOOTHADAPTER, "蓝牙bluetoothAdapter为空");
            return;
        }
        //检查adapter是否打开
        if ((bluetoothAdapter != null && !(bluetoothAdapter.isEnabled()))
                || DortadorBluetoothManager.isBleClose) {
            observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_BLUETOOTH_NOT_OPEN, "您的蓝牙还没打开...");
            return;
        }
        //检查iBeaconbean是否为空
        if (iBeaconbean == null) {
            observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_IBEACONBEAN, "IBeaconbean 对象为空");
            return;
        }

        if (TextUtils.isEmpty(userName)) {
            observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_USERNAME, "userName为空");
            return;
        }

        if (TextUtils.isEmpty(bluetoothKey) && context != null) {
            bluetoothKey = SharedPreferencesUtil.getData(context.getApplicationContext(), "dortador_belutooth_encode_key", "") + "";
        }
        if (TextUtils.isEmpty(bluetoothKey)) {
            observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_KEY, "蓝牙密钥为空");
            return;
        }
        String blueAddress = iBeaconbean.getBluetoothAddress();
        String blueName = iBeaconbean.getBluetoothName();
        if (TextUtils.isEmpty(blueAddress)) {
            observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_ADDRESS, "蓝牙地址为空");
            return;
        }
        if (TextUtils.isEmpty(blueName)) {
            observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_NAME, "蓝牙名为空");
            return;
        }
        String name = StringUtil.splitBluetoothName(blueName);
        if (context == null) {
            observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_CONTEXT, "context为空");
            return;
        }

        //根据信号强度确定是否开门
        int rssi = iBeaconbean.getRssi();
        if (rssi > -100 && rssi < -60) {
            if(rssi < ((filterStrength <= -60 && filterStrength >=-100)?filterStrength:-88)){
                observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_BLUETOOTH_WEAK_SIGNAL, "当前蓝牙信号有点弱，请走近门口机再试！");
                return;
            }
        }

        if (isRealDoorCat) {
            long start_time = (long) SharedPreferencesUtil.getData(context.getApplicationContext(), "dortador_belutooth_effective_start_time_key", 1L);
            int expiration_time = (int) SharedPreferencesUtil.getData(context.getApplicationContext(), "dortador_belutooth_expiration_time_key", 5);
            if ((System.currentTimeMillis() - start_time) > (long) expiration_time * 24 * 60 * 60 * 1000) {
                observable.notifyError(1006, "蓝牙开门时间已失效，请重新设置开始时间");
                return;
            }
        }
        long now = System.currentTimeMillis();
        if (time <= 0) {
            time = System.currentTimeMillis();
        }
        if ((now - gesturestime) <= 1200) {
            observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_FAST, "蓝牙开门过快，请稍后再试！");
            return;
        }
        gesturestime = System.currentTimeMillis();
        String sendMsg = StringUtil.getSendMsg(time, name, userName, bluetoothKey);


        if (isRealDoorCat) {
            if (!iBeaconbean.isCanOpen()) {
                String mlocalSqliteFilePath = SharedPreferencesUtil.getDataString(context, "dortador_db_url_key");
                boolean isAllOpen = ContactNameLookup.getInstance(context).isAllowed(mlocalSqliteFilePath, name);
                if (isAllOpen) {
                    // openDoor3 receives the network state only as the connect flag; nothing is
                    // posted to the server afterwards.
                    openDoor3(context, userName, blueAddress, sendMsg, time, observer, observable);
                } else {
                    observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_PERMISSION, "蓝牙开门失败，没有权限开门");
                }
            } else {
                openDoor3(context, userName, blueAddress, sendMsg, time, observer, observable);
            }
        } else {
            openDoor3(context, userName, blueAddress, sendMsg, time, observer, observable);
        }
    }

    /**
     * Convenience overload with the current time, isRealDoorCat true and the default -88
     * threshold.
     */
    public static void bluetoothOpenDoor3(
            BluetoothAdapter bluetoothAdapter, ContextWrapper context, IBeaconbean iBeaconbean,
            String userName, String bluetoothKey,
            DortadorBluetoothObserver observer){
        bluetoothOpenDoor3(bluetoothAdapter,context,iBeaconbean,userName,bluetoothKey,System.currentTimeMillis(),true,-88,observer);
    }


    /**
     * Loads url and token from preferences, then delegates with the current time, isRealDoorCat
     * true and threshold -88.
     */
    public static void bluetoothOpenDoorNew(BluetoothAdapter bluetoothAdapter,
                                            ContextWrapper context, IBeaconbean iBeaconbean,
                                            String userName, String bluetoothKey, String openUrl,
                                            DortadorBluetoothObserver observer) {
        String url = null;
        String token = null;
        if (context != null) {
            url = SharedPreferencesUtil.getTwoUrl(context);
            token = SharedPreferencesUtil.getToken(context);
        }
        bluetoothOpenDoorNew(bluetoothAdapter, context, url, token, null, iBeaconbean,
                userName, bluetoothKey, openUrl, System.currentTimeMillis(), true, -88, observer);

    }


    /**
     * Identical flow to bluetoothOpenDoor2, except the message built with getSendMsg includes
     * openUrl.
     */
    public static void bluetoothOpenDoorNew(BluetoothAdapter bluetoothAdapter,
                                            ContextWrapper context, String url, String token, String deviceId,
                                            IBeaconbean iBeaconbean, String userName, String bluetoothKey, String openUrl,
                                            long time, boolean isRealDoorCat,int filterStrength, DortadorBluetoothObserver observer) {

        DortadorBluetoothObservable observable = new DortadorBluetoothObservable();
        observable.addObserver(observer);
        //检查adapter是否为空
        if (bluetoothAdapter == null) {
            observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_BLUETOOTHADAPTER, "蓝牙bluetoothAdapter为空");
            return;
        }
        //检查adapter是否打开
        if ((bluetoothAdapter != null && !(bluetoothAdapter.isEnabled()))
                || DortadorBluetoothManager.isBleClose) {
            observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_BLUETOOTH_NOT_OPEN, "您的蓝牙还没打开...");
            return;
        }
        //检查iBeaconbean是否为空
        if (iBeaconbean == null) {
            observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_IBEACONBEAN, "IBeaconbean 对象为空");
            return;
        }

        if (TextUtils.isEmpty(userName)) {
            observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_USERNAME, "userName为空");
            return;
        }

        if (TextUtils.isEmpty(bluetoothKey) && context != null) {
            bluetoothKey = SharedPreferencesUtil.getData(context.getApplicationContext(), "dortador_belutooth_encode_key", "") + "";
        }
        if (TextUtils.isEmpty(bluetoothKey)) {
            observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_KEY, "蓝牙密钥为空");
            return;
        }
        String blueAddress = iBeaconbean.getBluetoothAddress();
        String blueName = iBeaconbean.getBluetoothName();
        if (TextUtils.isEmpty(blueAddress)) {
            observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_ADDRESS, "蓝牙地址为空");
            return;
        }
        if (TextUtils.isEmpty(blueName)) {
            observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_NAME, "蓝牙名为空");
            return;
        }
        String name = StringUtil.splitBluetoothName(blueName);
        if (context == null) {
            observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_CONTEXT, "context为空");
            return;
        }
        //根据信号强度确定是否开门
        int rssi = iBeaconbean.getRssi();
        if (rssi > -100 && rssi < -60) {
            if(rssi < ((filterStrength <= -60 && filterStrength >=-100)?filterStrength:-88)){
                observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_BLUETOOTH_WEAK_SIGNAL, "当前蓝牙信号有点弱，请走近门口机再试！");
                return;
            }
        }
        if (isRealDoorCat) {
            long start_time = (long) SharedPreferencesUtil.getData(context.getApplicationContext(), "dortador_belutooth_effective_start_time_key", 1L);
            int expiration_time = (int) SharedPreferencesUtil.getData(context.getApplicationContext(), "dortador_belutooth_expiration_time_key", 5);
            if ((System.currentTimeMillis() - start_time) > (long) expiration_time * 24 * 60 * 60 * 1000) {
                observable.notifyError(1006, "蓝牙开门时间已失效，请重新设置开始时间");
                return;
            }
        }
        long now = System.currentTimeMillis();
        if (time <= 0) {
            time = System.currentTimeMillis();
        }
        if ((now - gesturestime) <= 1200) {
            observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_FAST, "蓝牙开门过快，请稍后再试！");
            return;
        }
        gesturestime = System.currentTimeMillis();
        // Same message shape as the throwing bluetoothOpenDoor. Success still goes through
        // openDoor2, so the server report happens when the network is up.
        String sendMsg = StringUtil.getSendMsg(time, name, userName, bluetoothKey, openUrl);

        if (isRealDoorCat) {
            if (!iBeaconbean.isCanOpen()) {
                String mlocalSqliteFilePath = SharedPreferencesUtil.getDataString(context, "dortador_db_url_key");
                boolean isAllOpen = ContactNameLookup.getInstance(context).isAllowed(mlocalSqliteFilePath, name);
                if (isAllOpen) {
                    openDoor2(context, url, token, deviceId, userName, blueAddress, name, sendMsg, time, observer, observable);
                } else {
                    observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_NO_PERMISSION, "蓝牙开门失败，没有权限开门");
                }
            } else {
                openDoor2(context, url, token, deviceId, userName, blueAddress, name, sendMsg, time, observer, observable);
            }
        } else {
            openDoor2(context, url, token, deviceId, userName, blueAddress, name, sendMsg, time, observer, observable);
        }
    }


    /**
     * isRealDoorCat false skips the validity-window check and the permission lookup. The 88 passed
     * here is outside -100..-60, so the signal check uses -88.
     */
    public static boolean bluetoothOpenDoorNoLimit(BluetoothAdapter bluetoothAdapter, ContextWrapper context, String url, String token,
                                                   String deviceId, IBeaconbean iBeaconbean, String username, String bluetoothKey, String openUrl, long time) throws BluetoothException {
        return bluetoothOpenDoor(bluetoothAdapter, context, url, token,
                deviceId, iBeaconbean, username, bluetoothKey, openUrl, time, false, 88, null);
    }

    /**
     * Same as above but explicitly passes -88 and forwards the observer to the connection.
     */
    public static boolean bluetoothOpenDoorNoLimit(BluetoothAdapter bluetoothAdapter, ContextWrapper context, String url, String token,
                                                   String deviceId, IBeaconbean iBeaconbean, String username, String bluetoothKey, String openUrl, long time, DortadorBluetoothObserver observer) throws BluetoothException {
        return bluetoothOpenDoor(bluetoothAdapter, context, url, token,
                deviceId, iBeaconbean, username, bluetoothKey, openUrl, time, false, -88, observer);
    }


    /**
     * Hands the message to the service before connecting, so the service has it ready once the
     * link is up. It returns false both when the address is empty and when the service is not
     * bound.
     */
    public static boolean connectBluetoothAddSendMsg(ContextWrapper context, String address, String sendMsg, DortadorBluetoothObserver observer, boolean isConnectedOrConnecting) {
        boolean res = false;
        BluetoothLeService mBluetoothLeService = DortadorServiceConnection.getBluetoothLeService();
        if (!TextUtils.isEmpty(address)) {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.setMessage(sendMsg);
                res = mBluetoothLeService.connect(address, observer, isConnectedOrConnecting);
                Log.i("------connectBluetoothAddSendMsg------" + res);
            } else {
                // With no bound service, the manager is re-initialised and the call reports false.
                // The caller then treats this as a connection failure, and the user must retry.
                Log.i(" ---mBluetoothLeService - 重启 -----");
                DortadorBluetoothManager.getIntance(context).initBuletooth();
            }
        } else {
            Log.i(" ---blueAddress - null -----");
        }
        return res;
    }

    /**
     * Same as connectBluetoothAddSendMsg, but uses connectWithObservable so the service can report
     * through the caller's observable.
     */
    public static boolean connectBluetoothAddSendMsg2(ContextWrapper context, String address, String sendMsg, DortadorBluetoothObserver observer, boolean isConnectedOrConnecting, DortadorBluetoothObservable observable) {
        boolean res = false;
        BluetoothLeService mBluetoothLeService = DortadorServiceConnection.getBluetoothLeService();
        if (!TextUtils.isEmpty(address)) {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.setMessage(sendMsg);
                res = mBluetoothLeService.connectWithObservable(address, observer, isConnectedOrConnecting, observable);
                Log.i("------connectBluetoothAddSendMsg------" + res);
            } else {
                Log.i(" ---mBluetoothLeService - 重启 -----");
                DortadorBluetoothManager.getIntance(context).initBuletooth();
            }
        } else {
            Log.i(" ---blueAddress - null -----");
        }
        return res;
    }


    /**
     * Sorts in place with RssiComparator. A null list is ignored.
     */
    public static void iBeaconbeansSort(List<IBeaconbean> iBeaconbeans) {
        if (iBeaconbeans != null) {
            Collections.sort(iBeaconbeans, new RssiComparator());
        }
    }

    /**
     * Returns false for a null device, a device with no name, or a scan record with no service
     * UUID. Otherwise it accepts a device only by the first advertised UUID combined with its name
     * prefix.
     */
    public static boolean isDortadorBluetooth(BluetoothDevice bluetoothDevice, byte[] scanRecord) {
        if (bluetoothDevice == null)
            return false;
            String bleName = bluetoothDevice.getName();
            ParsedBluetoothData parsedData = parseData(scanRecord);
            String uid_result = "";
            boolean isDortador = false;
            if (parsedData != null && parsedData.uuids != null && parsedData.uuids.size() > 0) {
                // Only the first UUID in advertising order is examined; any later UUIDs are
                // ignored.
                UUID bleUUID = parsedData.uuids.get(0);
                if (bleUUID != null) {
                    uid_result = bleUUID.toString();
                    if (!TextUtils.isEmpty(bleName)) {
                        // A name starting with "SY_" also starts with "SY", so such a device is
                        // accepted by either branch's UUIDs. Comparison is case-insensitive
                        // because UUID.toString is lower case.
                        if (bleName.startsWith("SY")) {
                            if ("0000FFF0-0000-1000-8000-00805F9B34FB".equalsIgnoreCase(uid_result) ||
                                    "00005359-0000-1000-8000-00805F9B34FB".equalsIgnoreCase(uid_result)) {
                                isDortador = true;
                            }
                        }
                        if (bleName.startsWith("SY_")) {
                            if ("C7AD5359-67CB-41ca-8564-18A41668B9EF".equalsIgnoreCase(uid_result)) {
                                isDortador = true;
                            }
                        }

                    }

                }
            }

            return isDortador;

    }

    /**
     * Throws if the connection cannot be started. The server report happens only after a
     * successful connect and only when the network is up.
     */
    private static boolean openDoor(ContextWrapper context, String url,
                                    String token, String deviceId, String username, String blueAddress,
                                    String name, String sendMsg, long time, DortadorBluetoothObserver observer) throws BluetoothException {
        boolean res;
        // The network state is passed to the service as its connect flag and also decides whether
        // the HTTP report is sent.
        boolean isConnectedOrConnecting = ToolsUtil.isNetworkConnected(context);
        res = connectBluetoothAddSendMsg(context, blueAddress, sendMsg, observer, isConnectedOrConnecting);
        if (!res) {
            throw new BluetoothException(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_BLUETOOTH_CONNECT_FAILE, "蓝牙连接失败，请稍后再试！");
        }
        if (isConnectedOrConnecting) {
            String deId;
            try {
                if (TextUtils.isEmpty(deviceId)) {
                    // When no deviceId is supplied, it is looked up by the derived name. If the
                    // lookup throws, the supplied (empty) deviceId is used instead.
                    deId = ContactNameLookup.getInstance(context).findIdByName(name);
                } else {
                    deId = deviceId;
                }
            } catch (Exception e) {
                deId = deviceId;
            }
            // Reports the open with the message timestamp, not the time of the HTTP call.
            HttpUtils.httpBuleOpenDoor(context, url, token, username, deId, name, time);
        }
        return res;
    }

    /**
     * Non-throwing counterpart of openDoor: failure goes to the observable, and success is
     * followed by the same optional server report.
     */
    private static void openDoor2(ContextWrapper context, String url,
                                  String token, String deviceId, String username, String blueAddress,
                                  String name, String sendMsg, long time,
                                  DortadorBluetoothObserver observer,
                                  DortadorBluetoothObservable observable) {
        boolean res;
        boolean isConnectedOrConnecting = ToolsUtil.isNetworkConnected(context);
        res = connectBluetoothAddSendMsg2(context, blueAddress, sendMsg, observer, isConnectedOrConnecting, observable);
        if (!res) {
            // The null check lets callers pass no observable.
            if (observable != null)
                observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_BLUETOOTH_CONNECT_FAILE, "蓝牙连接失败，请检查蓝牙是否打开！");
            return;
        }
        if (isConnectedOrConnecting) {
            String deId;
            try {
                if (TextUtils.isEmpty(deviceId)) {
                    deId = ContactNameLookup.getInstance(context).findIdByName(name);
                } else {
                    deId = deviceId;
                }
            } catch (Exception e) {
                deId = deviceId;
            }
            HttpUtils.httpBuleOpenDoor(context, url, token, username, deId, name, time);
        }

    }

    /**
     * Connects and sends only. On failure it notifies the observable; on success it does nothing
     * further here, and the time and username parameters are not read.
     */
    private static void openDoor3(ContextWrapper context,
                                  String username, String blueAddress,
                                  String sendMsg, long time,
                                  DortadorBluetoothObserver observer,
                                  DortadorBluetoothObservable observable) {
        boolean res;
        res = connectBluetoothAddSendMsg2(context, blueAddress, sendMsg, observer, ToolsUtil.isNetworkConnected(context), observable);
        if (!res) {
            if (observable != null)
                observable.notifyError(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_BLUETOOTH_CONNECT_FAILE, "蓝牙连接失败，请检查蓝牙是否打开！");
            return;
        }

    }

    /**
     * Walks the advertising data as a sequence of length-type-value structures. Multi-byte fields
     * are read little-endian, as Bluetooth transmits them. advertisingData must not be null, since
     * ByteBuffer.wrap rejects null.
     */
    public static ParsedBluetoothData parseData(byte[] advertisingData) {
        ParsedBluetoothData parsedData = new ParsedBluetoothData();
        ByteBuffer buffer = ByteBuffer.wrap(advertisingData).order(ByteOrder.LITTLE_ENDIAN);
        // Stops when fewer than three bytes remain, the minimum for a length, a type and one data
        // byte.
        while (buffer.remaining() > 2) {
            // The length byte counts the type byte plus the data. A zero length marks padding at
            // the end of the record.
            int length = buffer.get() & 0xFF;
            if (length == 0)
                break;
            // A structure claiming more bytes than remain is treated as the end of usable data
            // rather than read past the buffer.
            if (length > buffer.remaining())
                break;
            byte type = buffer.get();
            // After this, length counts only data bytes still unread in this structure. Each case
            // subtracts what it consumes, and the leftover is skipped below.
            length -= 1;
            switch (type) {
                case 0x01: // Flags
                    if (length >= 1) {
                        parsedData.flags = buffer.get();
                        length--;
                    }
                    break;
                case 0x02: // Partial list of 16-bit UUIDs
                case 0x03: // Complete list of 16-bit UUIDs
                case 0x14: // List of 16-bit Solicitation UUIDs
                    // Each 16-bit value is widened into the Bluetooth base UUID. For example,
                    // bytes F0 FF read little-endian as 0xFFF0, which gives
                    // "0000fff0-0000-1000-8000-00805f9b34fb". %x formats a Short as an unsigned
                    // 16-bit value before zero-padding.
                    while (length >= 2) {
                        parsedData.uuids.add(UUID.fromString(String.format(
                                "%08x-0000-1000-8000-00805f9b34fb", buffer.getShort())));
                        length -= 2;
                    }
                    break;
                case 0x04: // Partial list of 32 bit service UUIDs
                case 0x05: // Complete list of 32 bit service UUIDs
                    while (length >= 4) {
                        parsedData.uuids.add(UUID.fromString(String.format(
                                "%08x-0000-1000-8000-00805f9b34fb", buffer.getInt())));
                        length -= 4;
                    }
                    break;
                case 0x06: // Partial list of 128-bit UUIDs
                case 0x07: // Complete list of 128-bit UUIDs
                case 0x15: // List of 128-bit Solicitation UUIDs
                    // 128-bit UUIDs arrive least-significant byte first, so the first long read is
                    // the low half and the second is the high half.
                    while (length >= 16) {
                        long lsb = buffer.getLong();
                        long msb = buffer.getLong();
                        parsedData.uuids.add(new UUID(msb, lsb));
                        length -= 16;
                    }
                    break;
                case 0x08: // Short local device name
                case 0x09: // Complete local device name
                    // The name takes all remaining data bytes of the structure, decoded with the
                    // platform default charset and trimmed.
                    byte sb[] = new byte[length];
                    buffer.get(sb, 0, length);
                    length = 0;
                    parsedData.localName = (new String(sb)).trim();
                    break;
                // Only the 2-byte company identifier is kept; the rest of the manufacturer payload
                // is skipped below.
                case (byte) 0xFF: // Manufacturer Specific Data
                    if (length >= 2) {
                        parsedData.manufacturer = buffer.getShort();
                        length -= 2;
                    }
                    break;
                default: // skip
                    break;
            }
            // Skips bytes the case did not consume, including whole structures of unhandled types,
            // so the next loop iteration starts at the next length byte.
            if (length > 0) {
                ((Buffer) buffer).position(buffer.position() + length);
            }
        }
        return parsedData;
    }

    /**
     * The value is in days; the open methods multiply it by 86,400,000 ms. Until it is set, they
     * use a default of 5.
     */
    public static void setBluetoothExpirationTime(Context context, int exTime) {
        SharedPreferencesUtil.saveData(context.getApplicationContext(), "dortador_belutooth_expiration_time_key", exTime);
    }

    /**
     * Epoch millis from which the validity window is measured. Until it is set, the open methods
     * default to 1 ms, which makes the window already expired.
     */
    public static void setBluetoothStartTime(Context context, long time) {
        SharedPreferencesUtil.saveData(context.getApplicationContext(), "dortador_belutooth_effective_start_time_key", time);
    }


}
