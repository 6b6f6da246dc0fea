package com.eldeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.eldeno.the_car_business.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.imitation.Zxing.CaptureActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

public class ScanTest extends AppTestBase {

	/** A camera preview frame (NV21) of the camera's preview size that shows text as a QR code. */
	static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] data = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(data, (byte) 255);
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		for (int y = 0; y < code.getHeight() && y < size.height; y++) {
			for (int x = 0; x < code.getWidth() && x < size.width; x++) {
				if (code.get(x, y)) {
					data[y * size.width + x] = 0;
				}
			}
		}
		return data;
	}

	/** Opens the scanner, lets its preview surface appear and returns the camera it opened. */
	static Camera scanner(CaptureActivity capture) {
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		SurfaceHolder holder = preview.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return ReflectionHelpers.getField(capture, "camera");
	}

	@Test
	public void scannerReturnsDecodedTextWithCode30() throws Exception {
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		Camera camera = scanner(capture);
		assertTrue(shadowOf(camera).isPreviewing());
		shadowOf(camera).invokePreviewCallback(new byte[camera.getParameters().getPreviewSize().width
				* camera.getParameters().getPreviewSize().height * 3 / 2]);
		assertFalse(capture.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame(camera, "100000"));
		assertTrue(capture.isFinishing());
		ShadowActivity shadow = shadowOf(capture);
		assertEquals(30, shadow.getResultCode());
		assertEquals("100000", shadow.getResultIntent().getStringExtra("ok"));
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void backButtonLeavesWithoutResult() {
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		capture.findViewById(R.id.sao_back).performClick();
		assertTrue(capture.isFinishing());
		assertEquals(0, shadowOf(capture).getResultCode());
	}
}
