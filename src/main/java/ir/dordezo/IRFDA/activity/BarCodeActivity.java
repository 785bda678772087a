/*
 * Hosts the camera barcode scanner of the zxing-android-embedded library: a CaptureManager drives
 * the DecoratedBarcodeView, and this screen's pause, resume, destroy, save-state and key-down
 * events are forwarded to them. The flash button toggles the torch, and the torch state it reads
 * is kept in the button's tag, which only the torch listener callbacks change. The button is
 * hidden when the device reports no camera flash.
 */
package ir.dordezo.IRFDA.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import ir.dordezo.IRFDA.R;

public class BarCodeActivity extends Activity implements DecoratedBarcodeView.TorchListener {

    private CaptureManager capture;
    private DecoratedBarcodeView barcodeView;

    private ImageButton flashButton;

    private boolean hasFlashFeature() {
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @Override
    public void onTorchOff() {
        // The tag becomes false here, so the next click goes to barcodeView.setTorchOn().
        flashButton.setTag(false);
    }

    @Override
    public void onTorchOn() {
        // The tag becomes true here, so the next click goes to barcodeView.setTorchOff().
        flashButton.setTag(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bar_code);
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.activity_bar_code_decorated_barcode_view);
        barcodeView.setTorchListener(this);

        barcodeView.setStatusText(getString(R.string.activity_bar_code_bottom_title));

        flashButton = (ImageButton) findViewById(R.id.activity_bar_code_flash_image_button);

        if (!hasFlashFeature())
            flashButton.setVisibility(View.GONE);

        // The manager reads the scan options carried by the launching intent and starts decoding;
        // it must exist before onPause, onResume and onSaveInstanceState forward to it.
        capture = new CaptureManager(this, barcodeView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();

        // Starts as false, so the first click asks for the torch to turn on.
        flashButton.setTag(false);
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click only requests a change; the tag flips when the view reports the new
                // torch state, so two quick clicks before that report send the same request twice.
                if ((Boolean) flashButton.getTag() == false) {
                    barcodeView.setTorchOn();
                } else {
                    barcodeView.setTorchOff();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys the barcode view consumes stop here; any other key gets the default Activity
        // handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }
}
