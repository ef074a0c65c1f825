/*
 * Runs a full-screen screen that reads one QR code with the back camera or takes a typed code,
 * returns it to the caller and closes. Callers build the launch Intent with
 * Companion.createIntent, whose extras supply the labels, hint, button text, image URL and
 * permission error text. onCreate sets up the scanner, which asks for camera permission when it is
 * missing, and onRequestPermissionsResult then retries or shows an error bar. The decode callback
 * and the submit button both end in returnResult, which marks the source as QR or INPUT.
 */
package zennoren.mk.troti.scanner;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.view.WindowInsetsCompat;

import com.budiyev.android.codescanner.AutoFocusMode;
import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.ScanMode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.snackbar.Snackbar;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import databinding.ActivityScannerBinding;

public final class ScannerActivity extends AppCompatActivity {

    private CodeScanner codeScanner;
    private ActivityScannerBinding binding;
    public static final Companion companion = new Companion();
    /**
     * Key of the result extra that tells how the code was obtained: SCAN_TYPE_QR for a camera
     * read, SCAN_TYPE_INPUT for typed text.
     */
    public static final String EXTRA_SCAN_TYPE = "SCAN_TYPE";
    public static final String SCAN_TYPE_QR = "QR";
    public static final String SCAN_TYPE_INPUT = "INPUT";
    /**
     * Result extra that holds the code itself. The keys below are launch extras, written by
     * createIntent and read in onCreate or showPermissionError.
     */
    public static final String EXTRA_CODE = "CODE";
    public static final String EXTRA_TEXT_1 = "TEXT1";
    public static final String EXTRA_TEXT_2 = "TEXT2";
    public static final String EXTRA_TEXT_3 = "TEXT3";
    public static final String EXTRA_IMG_URL = "IMG_URL";
    public static final String EXTRA_ERROR_MSG = "ERROR_MSG";
    public static final String EXTRA_PLACE_HLD = "placeHLD";
    public static final String EXTRA_BTN = "BTN";
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Request code 1 goes to the system, and the answer arrives in onRequestPermissionsResult,
     * which calls this method again unless the first result is a denial.
     */
    private final void startScanningOrRequestPermission() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {"android.permission.CAMERA"}, 1);
        } else {
            this.codeScanner.startPreview();
        }

    }

    private static final void onCancelClicked(ScannerActivity activity, View it) {
        activity.finish();
    }

    private static final void onSubmitClicked(ScannerActivity activity, View it) {
        // Whitespace-only input such as "   " counts as blank, so the tap does nothing and the
        // screen stays open.
        String inputCode = activity.binding.codeInput.getText().toString();
        if (!kotlin.text.StringsKt.isBlank(inputCode)) {
            activity.returnResult(inputCode, SCAN_TYPE_INPUT);
        }

    }

    /**
     * Sets RESULT_OK before finish so the caller gets the extras. For example, a typed "ABC"
     * yields CODE="ABC" and SCAN_TYPE="INPUT".
     */
    private final void returnResult(String code, String scanType) {
        Intent result = new Intent();
        result.putExtra(EXTRA_CODE, code);
        result.putExtra(EXTRA_SCAN_TYPE, scanType);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Must run after the binding is inflated, since the scanner draws into binding.scannerView.
     * Both callbacks are wired before the first preview or permission request.
     */
    private final void setupCodeScanner() {
        CodeScannerView scannerView = this.binding.scannerView;
        this.codeScanner = new CodeScanner(this, scannerView);
        this.codeScanner.setCamera(CodeScanner.CAMERA_BACK);
        this.codeScanner.setFormats(CollectionsKt.listOf(com.google.zxing.BarcodeFormat.QR_CODE));
        this.codeScanner.setAutoFocusMode(AutoFocusMode.SAFE);
        this.codeScanner.setScanMode(ScanMode.SINGLE);
        this.codeScanner.setAutoFocusEnabled(true);
        this.codeScanner.setFlashEnabled(false);
        this.codeScanner.setDecodeCallback(result -> onCodeDecoded(this, result));
        this.codeScanner.setErrorCallback(error -> onScannerError(this, error));
        this.startScanningOrRequestPermission();
    }

    private static final void onCodeDecoded(ScannerActivity activity, com.google.zxing.Result result) {
        // Posting to the UI thread makes setResult and finish run on the main thread, not on the
        // thread the scanner calls back on.
        activity.runOnUiThread(() -> deliverDecodedCode(activity, result));
    }

    private static final void deliverDecodedCode(ScannerActivity activity, com.google.zxing.Result result) {
        String code = result.getText();
        activity.returnResult(code, SCAN_TYPE_QR);
    }

    private static final void onScannerError(ScannerActivity activity, Throwable it) {
        // The error is posted to the UI thread and then dropped, so the activity neither finishes
        // nor returns a result.
        activity.runOnUiThread(() -> ignoreScannerError());
    }

    // Scanner errors are not shown to the user.
    private static final void ignoreScannerError() {
    }

    private final void showPermissionError() {
        View space = this.binding.space;
        space.setVisibility(View.VISIBLE);
        String errorMsg = this.getIntent().getStringExtra(EXTRA_ERROR_MSG);
        // Falls back to a fixed message when the launch Intent carried no ERROR_MSG extra.
        if (errorMsg == null) {
            errorMsg = "Camera Permission Error";
        }

        // LENGTH_INDEFINITE keeps the bar until it is dismissed; Color.RED is
        // 0xFFFF0000, opaque red.
        Snackbar snackbar = Snackbar.make(this.binding.getRoot(), errorMsg, Snackbar.LENGTH_INDEFINITE);
        snackbar.getView().setBackgroundColor(Color.RED);
        snackbar.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen scanner: hide the system bars
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and later the insets controller hides the bars and a swipe shows them
            // again. The else branch uses the older flag, which hides only the status bar.
            WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(this.getWindow(), this.getWindow().getDecorView());
            insetsController.hide(WindowInsetsCompat.Type.systemBars());
            insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_BARS_BY_SWIPE);
        } else {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        this.binding = ActivityScannerBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        // setupCodeScanner reads binding.scannerView, so it has to follow the inflate and
        // setContentView calls above.
        this.setupCodeScanner();
        this.binding.closeButton.setOnClickListener(view -> onCancelClicked(this, view));
        // A missing extra gives null here, which leaves the view empty.
        this.binding.text1.setText(this.getIntent().getStringExtra(EXTRA_TEXT_1));
        this.binding.text2.setText(this.getIntent().getStringExtra(EXTRA_TEXT_2));
        this.binding.text3.setText(this.getIntent().getStringExtra(EXTRA_TEXT_3));
        this.binding.codeInput.setHint(this.getIntent().getStringExtra(EXTRA_PLACE_HLD));
        this.binding.buttonLabel.setText(this.getIntent().getStringExtra(EXTRA_BTN));
        // Glide loads the image URL from the launch Intent in the background and then places it in
        // binding.image.
        RequestBuilder<Drawable> imageRequest = Glide.with(this).load(this.getIntent().getStringExtra(EXTRA_IMG_URL));
        imageRequest.into(this.binding.image);
        this.binding.submitButton.setOnClickListener(view -> onSubmitClicked(this, view));
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause, and onResume starts the preview again.
        this.codeScanner.releaseResources();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // firstOrNull gives null for an empty results array. That case is treated like a grant and
        // goes back to startScanningOrRequestPermission, which checks again and either starts the
        // preview or asks once more.
        Integer firstResult = kotlin.collections.ArraysKt.firstOrNull(grantResults);
        if (firstResult == null || firstResult != PackageManager.PERMISSION_DENIED) {
            this.startScanningOrRequestPermission();
        } else {
            this.showPermissionError();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        this.codeScanner.startPreview();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds the explicit Intent for ScannerActivity, storing each argument under its EXTRA_
         * key. A null argument arrives as a null string extra.
         */
        public final Intent createIntent(Context context, String text1, String text2, String text3, String imageUrl, String errorMsg, String place_hld, String btn) {
            Intent intent = new Intent(context, ScannerActivity.class);
            intent.putExtra(ScannerActivity.EXTRA_TEXT_1, text1);
            intent.putExtra(ScannerActivity.EXTRA_TEXT_2, text2);
            intent.putExtra(ScannerActivity.EXTRA_TEXT_3, text3);
            intent.putExtra(ScannerActivity.EXTRA_IMG_URL, imageUrl);
            intent.putExtra(ScannerActivity.EXTRA_PLACE_HLD, place_hld);
            intent.putExtra(ScannerActivity.EXTRA_BTN, btn);
            intent.putExtra(ScannerActivity.EXTRA_ERROR_MSG, errorMsg);
            return intent;
        }
    }
}
