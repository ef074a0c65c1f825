/*
 * Robolectric tests of ScannerActivity. Each test first calls open, which grants or denies CAMERA
 * on the shadow application, builds the intent with ScannerActivity.companion.createIntent and
 * drives the activity through setup. Tests then click views, feed the scanner's camera (reached by
 * reflection) or answer the permission request, and check texts, visibility, camera state and the
 * result the activity finishes with. Work posted to the main thread runs only when the main looper
 * is idled, so tests that wait on background work poll in 20 ms steps, up to 100 times.
 */
package zennoren.mk.troti.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import zennoren.mk.troti.R;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {
    private ActivityController<ScannerActivity> controller;
    private ScannerActivity activity;

    private void open(boolean granted, String errorMsg) {
        open(granted, errorMsg, null);
    }

    /**
     * After app, the arguments fill text1 to text3, the image path, the permission error text, the
     * input hint and the button label, in that order; the tests read each back from its view or
     * from the snackbar.
     */
    private void open(boolean granted, String errorMsg, String imageUrl) {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        else shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Intent intent = ScannerActivity.companion.createIntent(app, "one", "two", "three", imageUrl, errorMsg, "type a code", "Send");
        // setup runs create, start, post-create, resume and post-resume and makes the activity
        // visible, so the tests can check the camera or the permission request right after open
        // returns.
        controller = Robolectric.buildActivity(ScannerActivity.class, intent).setup();
        activity = controller.get();
    }

    private Camera camera() throws ReflectiveOperationException {
        // Reads the activity's private codeScanner, then that scanner's private camera. The
        // scanner sets camera to null on release and opens a new one on the next start, so the
        // camera must be fetched again after a pause and resume.
        return (Camera) field(field(activity, "codeScanner"), "camera");
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField searches only the exact runtime class and not its superclasses, so the
        // field must be declared there.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    // As the framework delivers it: the pending request ends first.
    private void answer(int... results) throws ReflectiveOperationException {
        Field pending = Activity.class.getDeclaredField("mHasCurrentPermissionsRequest");
        pending.setAccessible(true);
        // Activity.requestPermissions will not start a new request while this flag is set.
        // Clearing it lets the activity ask again from inside its result handler, which the empty
        // answer in the denial test relies on.
        pending.setBoolean(activity, false);
        // Request code 1 matches the request the denial test first reads. An empty results array
        // means the dialog closed without an answer, and -1 is PackageManager.PERMISSION_DENIED.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertResult(String code, String scanType) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(code, result.getStringExtra(ScannerActivity.EXTRA_CODE));
        assertEquals(scanType, result.getStringExtra(ScannerActivity.EXTRA_SCAN_TYPE));
    }

    // An NV21 preview frame, white, with the QR code drawn in its luminance plane.
    private static byte[] frameWithQrCode(String text, int width, int height) throws Exception {
        // NV21 is a full-size luminance plane of width*height bytes followed by chroma of half
        // that size. For 640x480 that is 307200 + 153600 = 460800 bytes. Filling every byte with
        // 255 makes the luminance white.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // The square matrix is height by height, including the writer's quiet zone. Each module
        // pixel goes to the top-left area of the luminance plane at y*width+x; pixel (3,2) in a
        // 640-wide frame lands at 1283.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
        for (int y = 0; y < code.getHeight(); y++)
            for (int x = 0; x < code.getWidth(); x++)
                if (code.get(x, y)) frame[y * width + x] = 0;
        return frame;
    }

    @Test
    public void showsItsTextsImageAndStartsThePreview() throws Exception {
        // An 8x8 PNG is written to the cache directory so that the activity has a real local file
        // to load as its image.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open(true, null, image.getPath());
        ImageView imageView = activity.findViewById(R.id.image);
        // Each pass sleeps 20 ms and then runs posted main-thread work, waiting about 2 seconds at
        // most for the drawable to appear.
        for (int i = 0; i < 100 && imageView.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(imageView.getDrawable());
        assertEquals("one", text(R.id.text1));
        assertEquals("two", text(R.id.text2));
        assertEquals("three", text(R.id.text3));
        assertEquals("type a code", ((EditText) activity.findViewById(R.id.codeInput)).getHint().toString());
        assertEquals("Send", text(R.id.buttonLabel));
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    @Test
    public void qrCodeInAPreviewFrameIsReturned() throws Exception {
        open(true, null);
        // The frame is built with the camera's own preview size because the stub decodes with that
        // same size as its row stride.
        Camera.Size size = camera().getParameters().getPreviewSize();
        // The stub's onPreviewFrame hands the decode to its executor thread. The loop below waits
        // until the decode callback has made the activity finish.
        shadowOf(camera()).invokePreviewCallback(frameWithQrCode("QR-42", size.width, size.height));
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertResult("QR-42", ScannerActivity.SCAN_TYPE_QR);
    }

    @Test
    public void typedCodeIsReturnedAndBlankDoesNothing() {
        open(true, null);
        EditText input = activity.findViewById(R.id.codeInput);
        // Whitespace alone must count as no code, so this click leaves the activity open.
        input.setText("  ");
        activity.findViewById(R.id.submitButton).performClick();
        assertFalse(activity.isFinishing());
        input.setText("ABC-1");
        activity.findViewById(R.id.submitButton).performClick();
        assertResult("ABC-1", ScannerActivity.SCAN_TYPE_INPUT);
    }

    @Test
    public void closeFinishesWithoutResult() {
        open(true, null);
        activity.findViewById(R.id.closeButton).performClick();
        assertTrue(activity.isFinishing());
        // Closing sets no result, so the code stays at the default RESULT_CANCELED and no result
        // intent is recorded.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void withoutPermissionItAsksAndADenialShowsTheError() throws Exception {
        open(false, "No camera here");
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        answer();
        // After an unanswered dialog, the activity requests the permission again and keeps the
        // space view hidden.
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(View.GONE, activity.findViewById(R.id.space).getVisibility());

        answer(-1);
        assertEquals("No camera here", text(R.id.snackbar_text));
        // snackbar_text sits inside the snackbar's content layout, whose parent is the snackbar
        // view that carries the background. 0xFFFF0000 is opaque red in ARGB.
        View bar = (View) activity.findViewById(R.id.snackbar_text).getParent().getParent();
        assertEquals(0xFFFF0000, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.space).getVisibility());
    }

    @Test
    public void denialWithoutErrorMessageShowsTheDefault() throws Exception {
        open(false, null);
        answer(-1);
        // With a null error message, the activity falls back to this default text.
        assertEquals("Camera Permission Error", text(R.id.snackbar_text));
    }

    @Test
    public void pauseReleasesTheCameraAndResumeStartsAgain() throws Exception {
        open(true, null);
        Camera first = camera();
        // Pause must release the camera. Resume must then start a new Camera object, because the
        // scanner's releaseResources clears the field and startPreview opens a fresh one.
        controller.pause();
        assertTrue(shadowOf(first).isReleased());
        controller.resume();
        assertNotSame(first, camera());
        assertTrue(shadowOf(camera()).isPreviewing());
    }
}
