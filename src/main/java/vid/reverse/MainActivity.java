/*
 * Lets the user pick a video from the gallery or record one with the camera, reverses its frames
 * with FFmpeg, and copies the result into the shared Movies collection. A tap first passes a
 * permission check that depends on the Android version. Once permission is granted, a picker or
 * camera activity starts, and onActivityResult turns the returned content URI into a file path.
 * reverseVideo has FFmpeg write the reversed clip to an app-specific file in the background;
 * saveReversedVideoToMovies then copies it out, and the shared progressDialog is dismissed on the
 * main thread. A consent check runs at startup, and an interstitial ad is loaded after consent
 * info arrives and after each finished FFmpeg session.
 */
package vid.reverse;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.SessionState;
import com.cyratro.sdk.banner.InterstitialBanner;
import com.cyratro.sdk.banner.listener.InterstitialBannerListener;
import com.utils.internal.GDPR;
import com.utils.internal.GDPRConsentState;
import com.utils.internal.GDPRDefinitions;
import com.utils.internal.GDPRLocationCheck;
import com.utils.internal.GDPRSetup;
import com.utils.internal.helper.GDPRPreperationData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import reverse.video.fun.R;

public class MainActivity extends AppCompatActivity {

    /**
     * Request codes for startActivityForResult. onActivityResult handles both the same way, since
     * both activities return the video's content URI in the result intent's data.
     */
    private static final int GALLERY_RESULT = 1;
    private static final int CAMERA_RESULT = 2;

    /**
     * Request codes for permission prompts. onRequestPermissionsResult uses them to decide whether
     * a grant opens the gallery or the camera.
     */
    private static final int GALLERY_PERMISSION_REQ_CODE = 1001;
    private static final int CAMERA_PERMISSION_REQ_CODE = 1002;

    /**
     * One dialog reused for every conversion. reverseVideo shows it, and the FFmpeg completion
     * callback dismisses it through the main looper.
     */
    private AlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.iv_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkGalleryPermissionOrRequestGallery();
            }
        });

        findViewById(R.id.iv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCameraPermissionOrRequestCamera();
            }
        });

        // Created once here so reverseVideo can show the same dialog for every conversion instead
        // of building a new one.
        progressDialog = DialogUtil.createProgressDialog(this, "Converting video file");

        // Ads are not loaded directly from onCreate; initAds runs only from the consent callback
        // and after conversions.
        initGDPR();
    }

    private void initGDPR() {

        // The consent setup does not allow continuing without consent and forces a selection. The
        // user's location is judged from internet, locale and timezone checks.
        GDPRSetup gdprSetup = new GDPRSetup(GDPRDefinitions.OMELET)
                .withAllowNoConsent(false)
                .withForceSelection(true)
                .withCheckRequestLocation(GDPRLocationCheck.INTERNET, GDPRLocationCheck.LOCALE, GDPRLocationCheck.TIMEZONE);

        GDPR.getInstance().checkIfNeedsToBeShown(this, new GDPR.IGDPRCallback() {
            @Override
            public void onConsentNeedsToBeRequested(@NonNull GDPRPreperationData data) {
                // Called only when the library reports that consent must be asked. The location
                // found by the check is passed to the dialog.
                GDPR.getInstance().showDialog(MainActivity.this, gdprSetup, data.getLocation());
            }

            @Override
            public void onConsentInfoUpdate(@NonNull GDPRConsentState state, boolean canRequestAds) {
                // Ads are loaded on every consent update, whatever the state or the canRequestAds
                // value.
                initAds();
            }
        }, gdprSetup);
    }


    /**
     * Builds a new interstitial on each call and shows it as soon as it loads; the other callbacks
     * only log. Because this runs from the consent callback and after each finished conversion,
     * every conversion leads to a fresh ad request.
     */
    private void initAds() {
        Log.i("OmeletSDK", "Load Interstitial");
        InterstitialBanner interstitialBanner = new InterstitialBanner(this);
        interstitialBanner.setListener(new InterstitialBannerListener() {

            @Override
            public void onLoaded() {
                Log.i("OmeletSDK", "Interstitial -> onLoaded");
                interstitialBanner.show();
            }

            @Override
            public void onShown() {
                Log.i("OmeletSDK", "Interstitial -> onShown");
            }

            @Override
            public void onError(String message) {
                Log.i("OmeletSDK", "Interstitial -> onError: " + message);
            }

            @Override
            public void onClose() {
                Log.i("OmeletSDK", "Interstitial -> onAdClose");
            }

            @Override
            public void onNoAd() {
                Log.i("OmeletSDK", "Interstitial -> onNoAd");
            }

            @Override
            public void onClick() {
                Log.i("OmeletSDK", "Interstitial -> onAdClick");
            }
        });
        interstitialBanner.load();
    }

    private void checkCameraPermissionOrRequestCamera() {

        // Above Q means Android 11 (R) and later, where this code no longer asks for
        // WRITE_EXTERNAL_STORAGE. Q and earlier ask for it as well.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            checkCameraForR();
        } else {
            checkCameraForQ();
        }
    }

    private void checkCameraForQ() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            requestVideoFromCamera();
        } else {
            // All three permissions are requested again even if some are already held.
            // onRequestPermissionsResult checks only the first result, which is CAMERA in this
            // array.
            ActivityCompat.requestPermissions(this,
                                              new String[]{Manifest.permission.CAMERA,
                                                           Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                           Manifest.permission.READ_EXTERNAL_STORAGE},
                                              CAMERA_PERMISSION_REQ_CODE);
        }
    }

    private void checkCameraForR() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            requestVideoFromCamera();
        } else {
            // Here too the first entry is CAMERA, so the result handler opens the camera whenever
            // the camera permission is granted.
            ActivityCompat.requestPermissions(this,
                                              new String[]{Manifest.permission.CAMERA,
                                                           Manifest.permission.READ_EXTERNAL_STORAGE},
                                              CAMERA_PERMISSION_REQ_CODE);
        }
    }

    private void requestVideoFromCamera() {
        // No output URI is given, so the camera app picks the storage location and returns the
        // clip's URI in the result intent.
        startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), CAMERA_RESULT);
    }


    private void requestVideoFromGalley() {
        // Opens a picker over the shared video collection. The chosen item's content URI comes
        // back in the result intent.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GALLERY_RESULT);
    }

    private void checkGalleryPermissionOrRequestGallery() {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
            checkPermissionsForR();
        else
            checkPermissionsForQ();

    }

    private void checkPermissionsForQ() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            requestVideoFromGalley();
        } else {
            // The result handler looks only at the first entry of grantResults, which for this
            // array is WRITE_EXTERNAL_STORAGE.
            ActivityCompat.requestPermissions(this,
                                              new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                           Manifest.permission.READ_EXTERNAL_STORAGE},
                                              GALLERY_PERMISSION_REQ_CODE);
        }
    }

    private void checkPermissionsForR() {
        // On R and later only read access is checked before the gallery opens.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                                              new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                              GALLERY_PERMISSION_REQ_CODE);
        } else {
            requestVideoFromGalley();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case GALLERY_PERMISSION_REQ_CODE: {
                // An empty grantResults array, which a cancelled or interrupted request produces,
                // is treated the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestVideoFromGalley();
                } else {
                    Toast.makeText(this, "Permission for Gallery not granted", Toast.LENGTH_SHORT).show();
                }

                break;
            }

            case CAMERA_PERMISSION_REQ_CODE: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestVideoFromCamera();
                } else {
                    Toast.makeText(this, "Permission for Camera not granted", Toast.LENGTH_SHORT).show();
                }

                break;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results fall through silently, with no toast.
        if (resultCode == RESULT_OK) {

            if (requestCode == GALLERY_RESULT || requestCode == CAMERA_RESULT) {
                // A missing intent, a missing URI and a URI with no resolvable path all end as
                // null and lead to the same toast.
                String videoPath = data == null || data.getData() == null ? null : getRealPathFromURI(data.getData());
                if (videoPath == null) {
                    Toast.makeText(MainActivity.this, "Video not loaded.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // reverseVideo returns at once because FFmpeg runs asynchronously, so this log
                // line is written before the conversion finishes.
                reverseVideo(videoPath);
                Log.e(MainActivity.class.toString(), "Video pick: " + videoPath);

            } else {
                Log.e(MainActivity.class.toString(), "Video pick error!");
                Toast.makeText(MainActivity.this, "Video not loaded.", Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void reverseVideo(String inputPath) {

        // Shown before the session starts and dismissed only inside the completion callback.
        progressDialog.show();

        try {
            // Only builds a path in app-specific storage; FFmpeg creates the file itself.
            File outputFile = createReversedVideoFile(inputPath);

            //
            // ffmpeg -i INPUT -b:v VIDEOBITRATE -vf reverse OUTPUT
            //
            String outputTempLocalFilePath = outputFile.getAbsolutePath();
            // Re-encodes the video at a 1 Mbit/s target bitrate and reverses the frame order. No
            // audio filter is given, so any audio track is not reversed.
            String[] cmd = {"-i", inputPath, "-b:v", "1M", "-vf", "reverse", outputTempLocalFilePath};

            // The completion callback runs off the UI thread, so every branch posts its dialog,
            // toast and ad work to the main looper.
            FFmpegKit.executeWithArgumentsAsync(cmd, new FFmpegSessionCompleteCallback() {

                @Override
                public void apply(FFmpegSession session) {

                    SessionState state = session.getState();
                    ReturnCode returnCode = session.getReturnCode();

                    if (ReturnCode.isSuccess(returnCode)) {

                        Log.e(MainActivity.class.toString(), "Encode completed successfully: " + outputFile.getAbsolutePath());
                        Log.e(MainActivity.class.toString(), "Encoded size: " + outputFile.length());

                        try {

                            // The copy runs on the callback thread before anything is posted, so
                            // the dialog stays up until the whole file has been copied.
                            saveReversedVideoToMovies(outputFile);

                            (new Handler(Looper.getMainLooper())).post(() -> {

                                progressDialog.dismiss();
                                Toast.makeText(MainActivity.this, "Video saved to Movies/Video folder", Toast.LENGTH_LONG).show();
                                initAds();
                            });

                        } catch (Exception e) {
                            e.printStackTrace();

                            (new Handler(Looper.getMainLooper())).post(() -> {

                                progressDialog.dismiss();
                                Toast.makeText(MainActivity.this, "Failed to save video!", Toast.LENGTH_LONG).show();
                                initAds();
                            });
                        }

                    } else {

                        (new Handler(Looper.getMainLooper())).post(() -> {

                            progressDialog.dismiss();
                            Toast.makeText(MainActivity.this, "Failed to convert video!", Toast.LENGTH_LONG).show();
                            initAds();

                            // The failure log records the session state, the return code and
                            // FFmpeg's failure stack trace.
                            Log.e(MainActivity.class.toString(),
                                  String.format(
                                          "Encode failed with state %s and rc %s.%s",
                                          state,
                                          returnCode,
                                          session.getFailStackTrace(),
                                          "\n"));
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Errors from building the output path or starting the session are only printed here;
            // no toast is posted.
            e.printStackTrace();
        }
    }

    private void saveReversedVideoToMovies(File outputFile) throws Exception {

        OutputStream fileOutputStream;

        // On Q and later the copy goes through MediaStore into the shared video collection.
        // Earlier versions write straight into the public Movies directory, the path the pre-R
        // permission check covers with WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            ContentResolver resolver = getApplicationContext().getContentResolver();
            Uri videoCollection;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                videoCollection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            } else {
                videoCollection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Video.Media.TITLE, outputFile.getName());
            contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, outputFile.getName());
            // DATE_ADDED is stored in seconds, so the millisecond clock is divided by 1000.
            contentValues.put(MediaStore.Video.Media.DATE_ADDED, (int) (System.currentTimeMillis() / 1000));
            // Can be null when MimeTypeMap does not know the file's extension.
            contentValues.put(MediaStore.Video.Media.MIME_TYPE, getMIMEType(outputFile.getAbsolutePath()));
            contentValues.put(MediaStore.Video.Media.SIZE, outputFile.length());

            // insert returns the URI of the new row, and the bytes are then written through a
            // stream opened on that URI.
            Uri newVideoPath = resolver.insert(videoCollection, contentValues);

            fileOutputStream = resolver.openOutputStream(newVideoPath);
            Log.e(MainActivity.class.toString(), "Video file created:" + newVideoPath.getPath());

        } else {

            File videoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), outputFile.getName());

            if (videoFile.exists())
                videoFile.delete();

            fileOutputStream = new FileOutputStream(videoFile);

            Log.e(MainActivity.class.toString(), "Video file created:" + videoFile.getAbsolutePath());
        }

        // A null stream is turned into an IOException, so the callback in reverseVideo catches it
        // and shows "Failed to save video!".
        if (fileOutputStream == null) {
            Log.e(MainActivity.class.toString(), "Error creating file:" + outputFile.getName());
            throw new IOException("Error creating file:" + outputFile.getName());
        }

        FileInputStream in = new FileInputStream(outputFile);

        try {
            // A 4 KB buffer: a 10,000-byte file is copied in reads of 4096, 4096 and 1808 bytes,
            // and the next read returns -1.
            byte[] contents = new byte[1024 * 4];

            int byteRead = 0;

            while ((byteRead = in.read(contents)) != -1) {
                fileOutputStream.write(contents, 0, byteRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown so the caller shows the failure toast; the finally block still closes both
            // streams.
            throw e;
        } finally {
            in.close();
            fileOutputStream.close();
        }


    }


    /**
     * Retrieve file path as String from inner device URI:
     *
     * @param contentUri given inner device URI address, belongs to actual DB file
     * @return file path as string, requested from DB
     */
    public String getRealPathFromURI(Uri contentUri) {

        // Reads the DATA column. The result is null when the query returns no cursor, no row or
        // no DATA column.
        String[] proj = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);

        String path = null;

        if (cursor == null) {
            return null;
        }

        // Only the first row is read. A query that returns no rows leaves path null.
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            path = column_index < 0 ? null : cursor.getString(column_index);
        }

        // Closed on both the found and not-found paths before returning.
        cursor.close();

        return path;
    }


    public static String getMIMEType(String path) {

        // Takes the text after the path's last dot. For example, "/x/clip.mp4" gives "mp4", which
        // the singleton map turns into "video/mp4".
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        String mimeType = null;

        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            mimeType = mime.getMimeTypeFromExtension(extension);
        }

        return mimeType;
    }


    private File createReversedVideoFile(String path) throws IOException {

        // The timestamp has one-second resolution, so two conversions started within the same
        // second get the same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Keeps the input's extension so FFmpeg chooses a matching output container; "clip.mp4"
        // becomes "REVERSE-" plus the timestamp plus ".mp4". An empty extension leaves the name
        // ending in a bare dot.
        String fileName = "REVERSE-" + timeStamp + "." + MimeTypeMap.getFileExtensionFromUrl(path);

        // App-specific external Movies directory, which needs no storage permission to write. The
        // later copy into the shared collection is what makes the clip visible to other apps.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);

        File videoFile = new File(storageDir, fileName);

        Log.e(MainActivity.class.toString(), "Reverse video created: " + videoFile.getAbsolutePath());

        return videoFile;
    }
}
