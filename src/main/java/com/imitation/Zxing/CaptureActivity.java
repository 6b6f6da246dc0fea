/*
 * Decodes QR codes from the camera preview with the old android.hardware.Camera API. The camera
 * opens only once the surface exists, and closeCamera runs on surface destruction, on pause, on an
 * open failure and after a successful decode. Frames go through onPreviewFrame one by one until
 * one decodes, and then the text is set as the result and the activity finishes.
 */
package com.imitation.Zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.eldeno.the_car_business.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * QR scanner. The camera previews into preview_view once its surface exists; each preview frame's
 * luminance is decoded, and the first text found is returned with result code 30 under "ok".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {
	/**
	 * Callers must compare resultCode with 30, not Activity.RESULT_OK, to pick up the scanned
	 * text.
	 */
	public static final int RESULT_CODE = 30;
	private Camera camera;
	/**
	 * One reader is used for every frame; reset in the finally block clears its state between
	 * frames.
	 */
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		SurfaceView preview = (SurfaceView) findViewById(R.id.preview_view);
		preview.getHolder().addCallback(this);
		findViewById(R.id.sao_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open() opens the first back-facing camera and throws RuntimeException when
			// none is free; both failure paths release what was opened, leaving the screen without
			// a preview.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
			closeCamera();
		} catch (RuntimeException e) {
			e.printStackTrace();
			closeCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The preview defaults to NV21, whose first width × height bytes are the luminance plane;
		// the source reads that plane, cropped to the full frame and not mirrored.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
				size.height, 0, 0, size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			intent.putExtra("ok", result.getText());
			setResult(RESULT_CODE, intent);
			// Closing before finish stops further frames from calling back into a finishing
			// activity.
			closeCamera();
			finish();
		} catch (ReaderException e) {
			// no code in this frame: wait for the next one
		} finally {
			reader.reset();
		}
	}

	@Override
	protected void onPause() {
		// The camera is closed on every pause; it is only opened again when the surface is created
		// anew.
		closeCamera();
		super.onPause();
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared first so no frame reaches onPreviewFrame after release.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
