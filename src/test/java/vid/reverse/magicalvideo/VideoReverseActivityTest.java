/*
 * Robolectric tests of the trimmed-range reverse screen and the two screens it opens. start
 * launches it on 500 to 1500 ms of a clip, and reverse presses Reverse and waits for the viewer
 * intent. The output named in that intent is examined with ffmpeg for frame order and an audio
 * stream. Other tests cover the music picker round trip and seek bar, the preview's stop at the
 * range end, back navigation, the picker's result and the viewer's playback.
 */
package vid.reverse.magicalvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vid.reverse.TestMedia.waitFor;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import reverse.video.fun.R;
import vid.reverse.MainActivity;
import vid.reverse.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class VideoReverseActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The range 500..1500 ms of a clip of 10 frames a second: frames 5 to 14. */
    private VideoReverseActivity start(String videoPath) {
        // The path and the range in milliseconds go to the screen as these extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoReverseActivity.class)
                .putExtra("videopath", videoPath).putExtra("start", 500).putExtra("end", 1500);
        return Robolectric.buildActivity(VideoReverseActivity.class, intent).setup().get();
    }

    /** Presses Reverse and returns the intent that opens the viewer. */
    private Intent reverse(VideoReverseActivity activity) throws Exception {
        activity.findViewById(R.id.btnReverseVideo).performClick();
        // Reversing finishes off the main thread, so the looper runs until the viewer intent
        // appears; peek leaves it queued for getNextStartedActivity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void reversesRangeIntoNewVideo() throws Exception {
        // Two seconds at 10 frames a second gives 20 frames, frame N with brightness N*12.
        File clip = TestMedia.clip(folder.getRoot(), 2);
        Intent viewer = reverse(start(clip.getPath()));

        assertEquals(VideoViewActivity.class.getName(), viewer.getComponent().getClassName());
        File output = new File(viewer.getStringExtra("videopath"));
        int[] original = TestMedia.brightness(clip);
        int[] reversed = TestMedia.brightness(output);
        // The range covers frames 5 to 14. The output therefore starts near original[14], which is
        // 168, and ends near original[5], which is 60, each within 8.
        assertEquals(original[14], reversed[0], 8);
        assertEquals(original[5], reversed[reversed.length - 1], 8);
        // The frames folder is removed after encoding.
        assertFalse(new File(output.getParentFile(), "RevFile").exists());
        assertFalse(TestMedia.hasAudio(output));
    }

    @Test
    public void addsSeeksAndClearsMusic() throws Exception {
        File music = TestMedia.tone(folder.getRoot(), 3);
        // Robolectric's media player knows a file's length only once it is registered: 3000 ms
        // with no preparation delay, shown below as 00:03.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        VideoReverseActivity activity = start(TestMedia.clip(folder.getRoot(), 2).getPath());
        View addMusic = activity.findViewById(R.id.btnAddAudio);

        addMusic.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingdroidSelectActivity.class.getName(), picker.getComponent().getClassName());
        // The result has the shape that RingdroidSelectActivity returns.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(music.getPath())).putExtra("audioname", "Tone"));
        assertEquals("Tone", text(activity, R.id.tvAudioName));
        assertEquals("00:03", text(activity, R.id.tvEndAudio));
        // Once music is set, the add button is hidden.
        assertEquals(View.GONE, addMusic.getVisibility());

        SeekBar seekBar = activity.findViewById(R.id.sbAudio);
        seekBar.setProgress(1000);
        // setProgress alone does not call the listener's end-of-drag method, so the test does.
        // Progress 1000 shows as 00:01, so the bar counts milliseconds.
        activity.onStopTrackingTouch(seekBar);
        assertEquals("00:01", text(activity, R.id.tvStartAudio));
        assertTrue(TestMedia.hasAudio(new File(reverse(activity).getStringExtra("videopath"))));

        activity.findViewById(R.id.btnClearAudio).performClick();
        assertEquals(View.VISIBLE, addMusic.getVisibility());
        addMusic.performClick();
        // A cancelled pick leaves no music, and the add button stays.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, addMusic.getVisibility());
        // With the music cleared, the output has no audio stream again.
        assertFalse(TestMedia.hasAudio(new File(reverse(activity).getStringExtra("videopath"))));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void previewStopsAtRangeEndThenBackGoesHome() {
        // The path need not exist, since playback runs on Robolectric's shadow player.
        VideoReverseActivity activity = start(new File(folder.getRoot(), "clip.mp4").getPath());
        VideoView video = activity.findViewById(R.id.vvScreen);
        View play = activity.findViewById(R.id.btnPlayVideo);

        // A tap on the frame starts the preview and hides Play.
        activity.findViewById(R.id.flVideoView).performClick();
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, play.getVisibility());
        // The first press pauses and the second resumes.
        play.performClick();
        assertFalse(video.isPlaying());
        play.performClick();
        video.seekTo(1400);
        // Running the looper for 200 ms gives the screen's position check time to run; 1400 is
        // inside the range, so playback goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(video.isPlaying());

        // 1600 passes the 1500 end, so playback stops, rewinds to the 500 start and shows Play.
        video.seekTo(1600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(video.isPlaying());
        assertEquals(500, video.getCurrentPosition());
        assertEquals(View.VISIBLE, play.getVisibility());

        activity.onBackPressed();
        // Back opens MainActivity explicitly.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void musicPickerReturnsTappedFile() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, "tone.wav");
        values.put(MediaStore.Audio.Media.TITLE, "Tone");
        // The DATA path is read back from the inserted row as the expected result.
        Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            path = cursor.getString(0);
        }

        // The inserted row is expected at list position 0.
        RingdroidSelectActivity picker = Robolectric.buildActivity(RingdroidSelectActivity.class).setup().get();
        ((ListView) picker.findViewById(R.id.lvMusic)).performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The Uri's string is the raw path, since the picker parses it unchanged.
        assertEquals(path, shadowOf(picker).getResultIntent().getData().toString());
        assertEquals("Tone", shadowOf(picker).getResultIntent().getStringExtra("audioname"));
    }

    @Test
    public void viewerPlaysGivenVideo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                .putExtra("videopath", "/sdcard/VideoReverse/RV_1.mp4");
        VideoView video = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get().findViewById(R.id.vvPlayer);
        // The path need not exist; the shadow video view records it and plays.
        assertEquals("/sdcard/VideoReverse/RV_1.mp4", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
    }
}
