/*
 * Detects shakes from the accelerometer and turns each one into a timed sequence of handler
 * messages: vibrate, vibrate again, then reset. On the first message it either starts a Bluetooth
 * door opening through MyDortadorManager or, when Bluetooth is off and the shake feature applies,
 * shows a dialog offering to turn Bluetooth on. getInstance keeps one instance per Activity, and
 * callers switch detection on and off with openSensor. The sensor listener, the background thread
 * and the handler share the isShake flag, which lets only one sequence run at a time.
 */
package cn.com.dalbeno.smartcloud.commons.module.start;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.module.property.passcheck.PassCheckActivity;
import cn.com.dalbeno.smartcloud.commons.module.dortador.MyDortadorManager;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;
import cn.com.dalbeno.smartcloud.commons.util.IOSDialogUtils;
import cn.com.dalbeno.smartcloud.commons.widget.view.IOSDialog;

import com.dalretec.miaodou.sdk.MiaodouKeyAgent;

/**
 * 开门助手，处理开门相关的逻辑（传感器、蓝牙等）
 */
public class OpenDoorHelper {

    private final static String TAG = "OpenDoorHelper";

    /**
     * Compared against the speed computed in onSensorChanged, which is the size of the
     * acceleration change scaled to a 100 ms window.
     */
    private static final int SPEED_SHRESHOLD = 25;  //检测的灵敏度，数值越小，越灵敏
    /**
     * Minimum spacing in milliseconds between evaluated sensor samples; events that arrive sooner
     * are dropped.
     */
    private static final int UPTATE_INTERVAL_TIME = 100;  //检测时长，每过多长时间就算一次是否在移动
    /**
     * Message codes that the shake thread posts in this order, 500 ms apart.
     */
    private static final int START_SHAKE = 1;
    private static final int AGAIN_SHAKE = 2;
    private static final int END_SHAKE = 3;

    /**
     * State of the last evaluated sample; it starts at zero, so the first event is measured
     * against time 0 and a zero vector.
     */
    private long lastUpdateTime;
    private float lastX;
    private float lastY;
    private float lastZ;

    private IOSDialog mBluetoothToastDlg;   //提示开蓝牙Dialog
    private Context mBluetoothToastDlgContext;   //mBluetoothToastDlg 所属的 Activity

    protected PreferencesManager manager;
    private Vibrator mVibrator; //震动
    private SensorManager mSensorManager;
    private Sensor mAccelerometerSensor;

    private MyDortadorManager myDortadorManager;

    private BluetoothManager mBluetoothManager;

    private Activity mContext;

    /**
     * Set when a shake sequence starts and cleared by END_SHAKE, so new shakes are ignored for
     * about one second.
     */
    private boolean isShake = false;

    private static OpenDoorHelper mInstance;

    /**
     * 获取OpenDoorHelper实例对象
     * @return OpenDoorHelper对象
     */
    public static OpenDoorHelper getInstance(Activity context) {
        // A new helper, with its own sensor, vibrator and Bluetooth handles, is built whenever the
        // caller passes a different Activity; the same Activity gets the existing one back.
        if (mInstance == null || mInstance.mContext != context) {
            mInstance = new OpenDoorHelper(context);
        }
        mInstance.mContext = context;
        return mInstance;
    }


    private OpenDoorHelper(Activity context) {
        // 获取传感器管理器
        mSensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            // 获取加速度传感器
            mAccelerometerSensor = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        //创建振动服务
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        mBluetoothManager = new BluetoothManager(context);

        manager = MainApplication.getPreferenceManager();

    }

    /**
     * Registering needs the accelerometer to exist, while unregistering only needs the sensor
     * manager; SENSOR_DELAY_UI sets the delivery rate.
     */
    public void openSensor(boolean open) {
        if (open) {
            // 注册事件监听，幅度感应，激活
            if (mAccelerometerSensor != null)
                mSensorManager.registerListener(mSensorEventLisener,
                        mAccelerometerSensor, SensorManager.SENSOR_DELAY_UI);
        } else {
            if (mSensorManager != null)
                mSensorManager.unregisterListener(mSensorEventLisener);
        }
    }

    private SensorEventListener mSensorEventLisener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            long currentUpdateTime = System.currentTimeMillis();
            long timeInterval = currentUpdateTime - lastUpdateTime;

            // Events closer together than UPTATE_INTERVAL_TIME are skipped without updating the
            // saved state, so each evaluated delta spans at least 100 ms.
            if (timeInterval < UPTATE_INTERVAL_TIME) return;

            lastUpdateTime = currentUpdateTime;

            // 传感器信息改变时执行该方法
            float[] values = event.values;
            float x = values[0]; // x轴方向的重力加速度，向右为正
            float y = values[1]; // y轴方向的重力加速度，向前为正
            float z = values[2]; // z轴方向的重力加速度，向上为正

            float deltaX = x - lastX;
            float deltaY = y - lastY;
            float deltaZ = z - lastZ;

            lastX = x;
            lastY = y;
            lastZ = z;

            // The length of the change vector is divided by the elapsed milliseconds and scaled to
            // 100 ms. For example, a change of (15, 20, 0) over 100 ms gives 25, which reaches the
            // threshold, while the same change over 200 ms gives 12.5. The first event divides by
            // the whole time since zero, so its speed is close to 0.
            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
                    * deltaZ)
                    / timeInterval * 100;

            if (speed >= SPEED_SHRESHOLD) {
                if (!isShake) {
                    isShake = true;
                    // The sequence runs on a new thread so the 500 ms sleeps don't hold up the
                    // sensor callbacks; the thread only posts messages, and the handler does the
                    // work on its own thread.
                    Thread thread = new Thread() {

                        @Override
                        public void run() {
                            super.run();
                            try {
                                Log.d(TAG, "onSensorChanged: 摇动");
                                mHandler.obtainMessage(START_SHAKE).sendToTarget();
                                Thread.sleep(500);
                                mHandler.obtainMessage(AGAIN_SHAKE).sendToTarget();
                                Thread.sleep(500);
                                mHandler.obtainMessage(END_SHAKE).sendToTarget();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    };
                    thread.start();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the helper; the same
     * handler is also passed to MyDortadorManager.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_SHAKE:
                    // First vibration of the sequence; the door-opening or dialog logic below runs
                    // only for this message.
                    mVibrator.vibrate(300);
                    // With Bluetooth on, this starts a scan and opens the door through the Dortador
                    // manager, then returns without showing the dialog.
                    if (mBluetoothManager.isBluetoothEnabled()) {
                        MiaodouKeyAgent.scanDevices();
                        // Created on the first Bluetooth shake and kept for later ones, bound to
                        // whichever Activity was mContext at that moment.
                        if (myDortadorManager == null) {
                            myDortadorManager = new MyDortadorManager(mContext, mHandler);
                        }
                        Log.e(TAG, "handleMessage: 全局摇一摇");
                        myDortadorManager.goToOpenDoor(true);
                        return;
                    }
                    // The dialog is shown on the Activity the application reports as current,
                    // which may differ from mContext.
                    Context appContext = MainApplication.getMyApp().getActivityContext();
                    // Without Bluetooth, a prompt appears only when the public shake setting is on
                    // or the current screen is PassCheckActivity. Because instanceof is false for
                    // null, a null context passes here only when the setting is on, and the next
                    // line returns for it.
                    if (!(manager.isPublicShack() || appContext instanceof PassCheckActivity)) return;
                    if (appContext == null) return;
                    // The dialog is built once per Activity and reused. Later shakes in the same
                    // Activity only show it again when it is hidden.
                    if (mBluetoothToastDlg == null || mBluetoothToastDlgContext != appContext) {
                        mBluetoothToastDlgContext = appContext;
                        mBluetoothToastDlg = IOSDialogUtils.showIOSNoTitleDialog(appContext, new IOSDialogUtils.OnClickIOSDialog() {
                            @Override
                            public void whatTodoWhenClick() {
                                mBluetoothManager.turnOnBluetooth(true);
                            }
                        }, appContext.getString(R.string.dlg_bluetooth_closed_msg), appContext.getString(R.string.dlg_bluetooth_btn_open));
                    } else if (!mBluetoothToastDlg.isShowing())
                        mBluetoothToastDlg.show();
                    break;
                case AGAIN_SHAKE:
                    mVibrator.vibrate(300);
                    break;
                // Arrives about one second after START_SHAKE; clearing isShake here reopens
                // detection, and the door manager is torn down after each sequence.
                case END_SHAKE:
                    isShake = false;
                    if (myDortadorManager != null) {
                        // 销毁myDortadorManager
                        myDortadorManager.onDestroy();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
