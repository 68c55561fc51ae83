/*
 * Scans a code from the camera: once the preview surface exists it opens the camera and asks for
 * one preview frame, decodes it off the main thread, then either asks for the next frame or opens
 * the result screen and closes. Only one frame is requested at a time, so at most one decode runs
 * at once, and the camera field shows whether the surface is still alive.
 */
package cn.com.dalbeno.smartcloud.commons.module.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.module.common.TipsActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫一扫：相机预览取帧，用 zxing 解码二维码，解出的内容交给 TipsActivity 显示
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String KEY_TITLE = "title";
    private Camera camera;

    public static Intent newIntent(Activity context, String title) {
        return new Intent(context, CaptureActivity.class).putExtra(KEY_TITLE, title);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavigationBack(getIntent().getStringExtra(KEY_TITLE));
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open throws when the camera is busy or access is denied, and returns null on
            // devices without a back camera; both cases end in the toast and finish.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            showToast(R.string.no_camera_permission);
            finish();
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // A one-shot callback delivers only the next frame; a failed decode registers it
            // again.
            camera.setOneShotPreviewCallback(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Nulling the field lets a decode that finishes after the surface is gone see null and
            // stop without touching the released camera.
            camera = null;
        }
    }

    /** 每帧 NV21 数据在后台解码，解不出就取下一帧 */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Read while the camera is open; the background task uses only this captured size and the
        // frame bytes.
        final Camera.Size size = cam.getParameters().getPreviewSize();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // Scans the whole frame; the luminance source reads the first width times
                    // height bytes, the Y plane of the NV21 frame.
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                            0, 0, size.width, size.height, false);
                    return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
                } catch (ReaderException e) {
                    return null;
                } catch (IllegalArgumentException e) {
                    // Treated like a frame with no code, so scanning moves on to the next frame.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String text) {
                if (camera == null) {
                    return;
                }
                if (text == null) {
                    camera.setOneShotPreviewCallback(CaptureActivity.this);
                } else {
                    startActivity(TipsActivity.newIntent(CaptureActivity.this, text));
                    // Finishing means Back from the result screen does not return to the scanner.
                    finish();
                }
            }
        }.execute();
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
