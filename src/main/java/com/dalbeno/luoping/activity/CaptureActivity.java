/*
 * onCreate registers for surface events; surfaceCreated opens the camera, attaches the preview and
 * subscribes to frames. Each frame goes through decode until one yields text. That first result
 * sets done, releases the camera and calls handleResult, which subclasses such as CaptureActivity2
 * override to route the text elsewhere. The camera is released on pause and on surface
 * destruction, and releaseCamera tolerates being called twice.
 */
package com.dalbeno.luoping.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * QR scanner: previews the camera, decodes each frame with zxing and hands the first text found
 * to {@link #handleResult(String)}. Here (the gateway list's "+") the scanned text is a
 * gateway's device number, which goes on to DeviceModifyActivity for registration.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private Camera camera;
	private final MultiFormatReader reader = new MultiFormatReader();
	/**
	 * done is set on the first successful decode, so frames already queued are ignored and the
	 * result is handled only once.
	 */
	private boolean done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.luoping_capture);
		((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
		findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open returns null when there is no back-facing camera and throws when the
			// camera cannot be opened; both cases close the scanner with a toast.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	private void releaseCamera() {
		if (camera != null) {
			// The frame callback is cleared before stopping, so no frame reaches a released
			// camera. Nulling the field makes a second call, such as onPause followed by
			// surfaceDestroyed, do nothing.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (done || data == null || cam == null)
			return;
		// The whole preview frame, at the camera's current preview size, is passed as the decode
		// area.
		Camera.Size size = cam.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text != null) {
			done = true;
			releaseCamera();
			handleResult(text);
		}
	}

	/** The text of a QR code in a YUV preview frame, or null. */
	String decode(byte[] yuv, int width, int height) {
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height,
					0, 0, width, height, false);
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// No code found in this frame returns null so scanning continues with the next frame.
			return null;
		} catch (RuntimeException e) {
			// Any runtime failure while decoding also counts as no code in this frame.
			return null;
		} finally {
			// The reader is reset after every attempt, so state from one frame does not carry into
			// the next.
			reader.reset();
		}
	}

	/** Opens the registration of the scanned gateway. */
	protected void handleResult(String text) {
		Intent intent = new Intent(this, DeviceModifyActivity.class);
		intent.putExtra("result", text);
		startActivity(intent);
		finish();
	}
}
