/*
 * Robolectric tests of the main screen: the permission-gated gallery and camera buttons, reversing
 * a picked clip into the media store, the failure toasts for an unreadable or missing video, and
 * the progress dialog's cancel button. Each test gets a fresh MainActivity, and the pick helpers
 * feed a video back through the same result path the gallery picker uses. Clips come from
 * TestMedia, so the saved output can be compared frame by frame by brightness.
 */
package vid.reverse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vid.reverse.TestMedia.waitFor;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import reverse.video.fun.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit builds a new test instance for each test method, so each test starts from a fresh,
     * fully set-up activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void galleryAsksForPermissionThenOpensVideoPicker() {
        checkPicker(R.id.iv_gallery, "Permission for Gallery not granted", Intent.ACTION_PICK);
    }

    @Test
    public void cameraAsksForPermissionThenOpensVideoCapture() {
        checkPicker(R.id.iv_camera, "Permission for Camera not granted", MediaStore.ACTION_VIDEO_CAPTURE);
    }

    /**
     * First denies every requested permission and checks the toast, then grants them and expects
     * the real intent on the next click.
     */
    private void checkPicker(int button, String deniedToast, String action) {
        activity.findViewById(button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One denied result per requested permission, so the arrays line up.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals(deniedToast, ShadowToast.getTextOfLatestToast());
        // The permission request is itself a started activity; taking it off the queue leaves the
        // next assertion to see the picker.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.findViewById(button).performClick();
        assertEquals(action, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void reversesPickedVideoIntoMovies() throws Exception {
        // One second at 10 frames a second gives 10 frames, with brightness 0, 12, up to 108.
        File clip = TestMedia.clip(folder.getRoot(), 1);
        waitFor(TestMedia::interstitialShown); // the one after the consent check at start
        // Clearing the log lets the next wait see only a new interstitial.
        ShadowLog.clear();
        pick(Files.readAllBytes(clip.toPath()));
        waitFor(() -> "Video saved to Movies/Video folder".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(TestMedia::interstitialShown);

        ContentResolver resolver = activity.getContentResolver();
        File saved = folder.newFile("saved.mp4");
        // The saved file is found by its REVERSE- name prefix.
        try (Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DISPLAY_NAME + " LIKE 'REVERSE-%'", null, null)) {
            assertTrue(cursor.moveToFirst());
            Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
            Files.write(saved.toPath(), resolver.openInputStream(uri).readAllBytes());
        }
        int[] original = TestMedia.brightness(clip);
        int[] reversed = TestMedia.brightness(saved);
        assertEquals(original.length, reversed.length);
        // The ends swap: reversed[0] must lie within 8 of original[9], which is 108, so between
        // 100 and 116; the tolerance allows for lossy encoding.
        assertEquals(original[original.length - 1], reversed[0], 8);
        assertEquals(original[0], reversed[reversed.length - 1], 8);
    }

    @Test
    public void unreadableVideoFailsToConvert() throws Exception {
        pick("not a video".getBytes());
        waitFor(() -> "Failed to convert video!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pickWithoutVideoPathLoadsNothing() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.iv_camera).performClick();
        // A camera result with no intent carries no video.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals("Video not loaded.", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        pick(Uri.parse("content://no.provider/1"));
        assertEquals("Video not loaded.", ShadowToast.getTextOfLatestToast());
        // Nothing was loaded, so no dialog was opened either.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Puts the bytes in the media provider and picks them. */
    private void pick(byte[] video) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "picked.mp4");
        // Inserting creates the provider row; the bytes are then written through its output
        // stream.
        Uri uri = activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            out.write(video);
        }
        pick(uri);
    }

    /** Hands the uri back as the gallery picker does. */
    private void pick(Uri uri) {
        // The permission is granted beforehand, so the click opens the picker at once.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.iv_gallery).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // receiveResult delivers the intent to the activity's onActivityResult, as a finished
        // picker would.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void cancelButtonCallsListener() {
        boolean[] cancelled = {false};
        // The listener only flags the click, so the test sees whether the cancel button reached
        // it.
        AlertDialog dialog = DialogUtil.createCancellableProgressDialog(activity, "Working", v -> cancelled[0] = true);
        dialog.show();
        dialog.findViewById(R.id.cancelButton).performClick();
        assertTrue(cancelled[0]);
    }
}
