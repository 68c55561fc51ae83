package cn.com.dalbeno.smartcloud.commons.module.qrcode.zxing;

import android.hardware.Camera;

/**
 * Opens the first back-facing camera through Camera.open(), which returns null when the device has
 * none.
 */
final class DefaultOpenCameraInterface implements OpenCameraInterface {

	@Override
	public Camera open() {
		return Camera.open();
	}
}
