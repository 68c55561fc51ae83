package cn.com.dalbeno.smartcloud.commons.module.qrcode.zxing;

import android.hardware.Camera;

/**
 * A single-method abstraction over obtaining a Camera; DefaultOpenCameraInterface implements it.
 */
public interface OpenCameraInterface {
	Camera open();
}
