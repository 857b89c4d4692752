/*
 * Scanning screen that runs barcode capture over the camera view and also accepts a code typed by
 * hand. CaptureManager is created in onCreate and receives each lifecycle call, so the camera
 * starts, stops and saves state with the activity. Typed text shows the OK button, which returns
 * that text under the SCAN_RESULT extra; close and back return RESULT_OK with no extras.
 */
package com.lordato.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.operationsteam.manager.R;
import com.lordato.utils.AppUtils;

public class CustomScannerActivity extends Activity implements View.OnClickListener, TextWatcher {
    private DecoratedBarcodeView barcodeScannerView;
    private CaptureManager capture;
    private EditText etBarcode;
    private Button btnDone;
    /**
     * Final fields holding constant ids, so they can serve as case labels in onClick.
     */
    private final int iClose = R.id.llClose;
    private final int iDone = R.id.btnDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scanner);

        barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        etBarcode = findViewById(R.id.etBarcode);
        etBarcode.addTextChangedListener(this);
        btnDone = findViewById(R.id.btnDone);
        etBarcode.setHint(getString(R.string.enter_manually_here));
        btnDone.setText(getString(R.string.ok_text));

        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        // Starts decoding; a code read from the camera is handled by CaptureManager, not by code
        // in this class.
        capture.decode();
        AppUtils.setClickListeners(this, findViewById(iClose), btnDone);
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key first, and keys it does not handle fall back to default
        // handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    private void cancelScan() {
        // cancelled
        Intent returnIntent = new Intent();
        // Cancelling still reports RESULT_OK, so a caller can tell it apart from a typed result
        // only by the missing SCAN_RESULT extra.
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        cancelScan();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // OK is hidden whenever the field is empty and shown once it holds any character.
        btnDone.setVisibility(s.toString().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case iClose:
                cancelScan();
                break;

            case iDone:
                Intent returnIntent = new Intent();
                Bundle b = new Bundle();
                // The typed text is returned as is; the only check is that OK is visible only when
                // the field is non-empty.
                b.putString("SCAN_RESULT", etBarcode.getText().toString());
                returnIntent.putExtras(b);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
                break;
        }
    }
}
