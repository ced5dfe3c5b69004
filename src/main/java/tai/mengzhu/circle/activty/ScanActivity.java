/*
 * Reads a QR code from the camera preview. The camera is opened in onResume and released in
 * onPause, so it is held only while the screen is in front. The preview is attached once the
 * surface reports its size. Each preview frame is decoded in full, and the first text read is
 * returned and the screen finishes.
 */
package tai.mengzhu.circle.activty;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.clicksk.cjdu.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

import tai.mengzhu.circle.ad.AdActivity;

/**
 * Shows the camera preview and reads a QR code from its frames; the first text read comes back
 * as RESULT_OK with "ipAddress".
 */
public class ScanActivity extends AdActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initView() {
        ((SurfaceView) findViewById(R.id.surface_scan)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for frames at once, but frames only arrive after surfaceChanged has started
        // the preview.
        camera = Camera.open();
        camera.setPreviewCallback(this);
    }

    @Override
    protected void onPause() {
        // The frame callback is cleared before release, so no frame is delivered for a camera that
        // has been released.
        camera.setPreviewCallback(null);
        camera.release();
        camera = null;
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            // surfaceChanged runs after the surface exists and again on each size change, and each
            // run rebinds the display and restarts the preview.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            showToast("相机打开失败");
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Uses the whole frame, with offset 0,0 and the full preview size, as the luminance plane.
        // There is no crop and no mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // Frames keep arriving until finish takes effect. This check stops a second decoded
            // frame from setting the result again.
            if (!isFinishing()) {
                setResult(RESULT_OK, new Intent().putExtra("ipAddress", text));
                finish();
            }
        } catch (ReaderException e) {
            // no code in this frame: wait for the next
        } finally {
            // Runs on success and on failure alike, so no state is carried from one frame to the
            // next.
            reader.reset();
        }
    }
}
