/*
 * Plays a segment of a video, taken from start and end offsets in milliseconds in the launching
 * intent, muted and optionally with a picked music track, then runs that segment through
 * ffmpegcmdmagic to build a new mp4 that it opens in VideoViewActivity. A 200 ms polling runnable
 * stops the VideoView at the end offset. The play toggle, completion listener, seek bar and music
 * callbacks all reset the shared isPlay and isFirstPlay flags and rewind both players to their
 * start offsets. The reverse button starts an AsyncTask that writes numbered JPEG frames into a
 * RevFile folder on external storage and encodes them into an RV_ timestamped mp4, with or without
 * the music. It then deletes the folder, registers the file with the media scanner and, after one
 * second, opens the viewer.
 */
package vid.reverse.magicalvideo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaScannerConnection;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import reverse.video.fun.R;

import vid.reverse.MainActivity;
import vid.vidreverse.utils.CustomCirProgressBar;

public class VideoReverseActivity extends Activity implements OnSeekBarChangeListener {

    /**
     * Static, so every instance of this activity shares it; onCreate sets it from the "videopath"
     * extra and the background task reads it.
     */
    static String videoPath = "";

    Button btnReverseVideo, btnPlayVideo, btnPauseVideo, btnAddMusic, btnClearMusic;
    RelativeLayout flVideoView, rlSelctedMusic;
    SeekBar seekAudio;
    TextView tvStartAudio, tvEndAudio, tvAudioName;
    VideoView videoview;
    int duration = 0;
    Context context;
    /**
     * Segment bounds in milliseconds from the "start" and "end" extras, defaulting to 0; with an
     * end of 0 the polling runnable stops playback on its first tick, because any position is at
     * least 0.
     */
    int vStartProgress;
    int vEndProgress;
    /**
     * Music start offset in milliseconds, taken from the seek bar, whose max is set to the track
     * duration.
     */
    int mStartProgress;
    Handler handler = new Handler();
    Handler intentHandler = new Handler();
    /**
     * Runs on the main thread after encoding; finishing here keeps Back in the viewer from
     * returning to this screen.
     */
    Runnable intentrunnable = new Runnable() {
        public void run() {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            Intent intent = new Intent(VideoReverseActivity.this, VideoViewActivity.class);
            intent.putExtra("videopath", videoName);
            intent.putExtra("fromList", false);
            startActivity(intent);
            finish();

        }
    };
    /**
     * When true, the next play first rewinds the video to vStartProgress and the music to
     * mStartProgress.
     */
    boolean isFirstPlay = true;
    boolean isPlay = false;
    /**
     * Non-null only after a track is picked; every playback path checks for null so the screen
     * works without music.
     */
    MediaPlayer mPlayer = null;
    /**
     * String form of the picked track's URI; null makes the background task encode without music.
     */
    String mediaUri = null;
    /**
     * Pauses both players before opening the picker; the chosen track comes back through
     * onActivityResult under RESULT_FROM_MUSIC.
     */
    View.OnClickListener onclickbtnAddMusic = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (videoview != null && videoview.isPlaying()) {
                videoview.pause();
            }
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
            }

            Intent intent = new Intent(VideoReverseActivity.this, RingdroidSelectActivity.class);
            startActivityForResult(intent, RESULT_FROM_MUSIC);
        }
    };
    View.OnClickListener onclickbtnClearMusic = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (videoview != null && videoview.isPlaying()) {
                videoview.pause();
            }
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
            }
            // Releasing and then nulling the player makes every later null check skip music, and a
            // null mediaUri switches encoding to the no-music path.
            if (mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = null;
            mediaUri = null;
            btnPlayVideo.setVisibility(View.VISIBLE);
            isPlay = false;
            isFirstPlay = true;
            videoview.seekTo(vStartProgress);
            btnAddMusic.setVisibility(View.VISIBLE);
            rlSelctedMusic.setVisibility(View.GONE);
        }

    };
    View.OnClickListener onclickbtnReverseVideo = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Stops playback before the background work starts, so the preview does not keep
            // running under the progress dialog.
            if (videoview != null && videoview.isPlaying()) {
                videoview.pause();
            }
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
            }
            btnPlayVideo.setVisibility(View.VISIBLE);

            new ProcessReverseVideo().execute();
        }

    };
    View.OnClickListener onclickpausevideo = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (videoview.isPlaying()) {

                videoview.pause();
            }

        }

    };
    /**
     * Shared by the video container and the play button, so tapping either toggles playback.
     */
    View.OnClickListener onclickplayvideo = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (isFirstPlay) {
                btnPlayVideo.setVisibility(View.VISIBLE);
                isFirstPlay = false;
                videoview.seekTo(vStartProgress);
                if (mPlayer != null) {
                    mPlayer.seekTo(mStartProgress);
                }
            }
            if (!isPlay) {
                if (mPlayer != null) {
                    mPlayer.start();
                }
                videoview.start();
                // Starts the end-offset polling; the pause branch removes it so only one chain of
                // callbacks runs.
                handler.postDelayed(vrunnable, 200);
                btnPlayVideo.setVisibility(View.GONE);
            } else {
                if (mPlayer != null) {
                    mPlayer.pause();
                }
                videoview.pause();
                handler.removeCallbacks(vrunnable);
                btnPlayVideo.setVisibility(View.VISIBLE);
            }
            isPlay = isPlay ? false : true;

        }

    };
    CustomCirProgressBar pd = null;
    String videoName = "";
    Runnable vrunnable = new Runnable() {


        @Override
        public void run() {
            // Checked every 200 ms, so with vEndProgress 5000 playback stops at the first tick
            // reading 5000 or more, up to about 200 ms past the offset.
            if (videoview.getCurrentPosition() >= vEndProgress) {
                handler.removeCallbacks(vrunnable);
                videoview.pause();
                btnPlayVideo.setVisibility(View.VISIBLE);
                isPlay = false;
                isFirstPlay = true;
                videoview.seekTo(vStartProgress);
                if (mPlayer != null) {
                    mPlayer.pause();
                    mPlayer.seekTo(mStartProgress);
                }
            } else {
                // Re-posts itself to keep polling until the end offset is reached or another path
                // removes it.
                handler.postDelayed(vrunnable, 200);

            }
        }
    };
    private static final int RESULT_FROM_MUSIC = 99;

    protected void onPause() {
        super.onPause();


    }

    protected void onResume() {
        super.onResume();


    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout.
     */
    private void FindbyID() {
        videoview = findViewById(R.id.vvScreen);
        rlSelctedMusic = findViewById(R.id.rlSelctedMusic);
        seekAudio = findViewById(R.id.sbAudio);
        seekAudio.setOnSeekBarChangeListener(this);
        tvStartAudio = findViewById(R.id.tvStartAudio);
        tvEndAudio = findViewById(R.id.tvEndAudio);
        tvAudioName = findViewById(R.id.tvAudioName);
        flVideoView = findViewById(R.id.flVideoView);
        flVideoView.setOnClickListener(onclickplayvideo);
        btnPlayVideo = findViewById(R.id.btnPlayVideo);
        btnPlayVideo.setOnClickListener(onclickplayvideo);
        btnReverseVideo = findViewById(R.id.btnReverseVideo);
        btnReverseVideo.setOnClickListener(onclickbtnReverseVideo);
        btnAddMusic = findViewById(R.id.btnAddAudio);
        btnAddMusic.setOnClickListener(onclickbtnAddMusic);
        btnClearMusic = findViewById(R.id.btnClearAudio);
        btnClearMusic.setOnClickListener(onclickbtnClearMusic);
    }

    /**
     * Depth-first: each child is deleted before its parent because File.delete fails on a
     * non-empty directory; the first failure returns false and leaves the rest in place. A plain
     * file is just deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Removes the frame folder that ProcessReverseVideo fills, including every JPEG in it.
     */
    private void deleteFile() {
        deleteDir(new File(Environment.getExternalStorageDirectory().getPath() + "/"
                + getResources().getString(R.string.app_folder_name) + "/RevFile"));
    }

    /**
     * Formats minutes and leftover seconds as two digits each; for example 125000 ms gives 2
     * minutes and 125 − 120 = 5 seconds, so "02:05".
     */
    @SuppressLint({"NewApi", "DefaultLocale"})
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String formatTimeUnit(long millis) throws ParseException {

        return String.format(
                "%02d:%02d"
                , TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from the music picker sets up a track; a cancelled pick goes to
        // the else branch, which only restores the add-music state.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RESULT_FROM_MUSIC) {
                mediaUri = data.getData().toString();
                mPlayer = new MediaPlayer();
                try {
                    mPlayer.setDataSource(mediaUri);
                    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // prepare() is synchronous, so getDuration below is read from a prepared
                    // player; failures are only printed.
                    mPlayer.prepare();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                tvAudioName.setText(data.getStringExtra("audioname"));
                tvEndAudio.setText(formatTimeUnit(mPlayer.getDuration()));
                btnPlayVideo.setVisibility(View.VISIBLE);
                isPlay = false;
                isFirstPlay = true;
                seekAudio.setProgress(0);
                // Setting the max to the track duration makes seek bar progress equal a position
                // in milliseconds.
                seekAudio.setMax(mPlayer.getDuration());
                videoview.seekTo(vStartProgress);
                btnAddMusic.setVisibility(View.GONE);
                rlSelctedMusic.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == RESULT_FROM_MUSIC) {
            btnPlayVideo.setVisibility(View.VISIBLE);
            isPlay = false;
            isFirstPlay = true;
            videoview.seekTo(vStartProgress);
            btnAddMusic.setVisibility(View.VISIBLE);
            rlSelctedMusic.setVisibility(View.GONE);
        }
    }

    public void onBackPressed() {
        // Clears the keep-screen-on flag set in onCreate before leaving.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (videoview != null && videoview.isPlaying()) {
            videoview.pause();
        }
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        Intent intent = new Intent(VideoReverseActivity.this, MainActivity.class);
        // CLEAR_TOP removes activities above an existing MainActivity, so Back lands on it rather
        // than stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.video_reverse_layout);
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videopath");
        vStartProgress = intent.getIntExtra("start", 0);
        vEndProgress = intent.getIntExtra("end", 0);
        FindbyID();

        context = VideoReverseActivity.this;

        isFirstPlay = true;

        videoview.setVideoPath(videoPath);
        videoview.seekTo(vStartProgress);
        videoview.setOnErrorListener(new OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getApplicationContext(), "Video Player Not Supproting", Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so VideoView shows only this toast
                // and not its own error dialog.
                return true;
            }
        });
        videoview.setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The video plays muted so only the picked music is heard.
                mp.setVolume(0, 0);
                duration = videoview.getDuration();
            }
        });
        // Covers a video that ends before vEndProgress, resetting the same state the polling
        // runnable resets.
        videoview.setOnCompletionListener(new OnCompletionListener() {


            @Override
            public void onCompletion(MediaPlayer arg0) {

                btnPlayVideo.setVisibility(View.VISIBLE);
                isPlay = false;
                isFirstPlay = true;
                videoview.seekTo(vStartProgress);
                handler.removeCallbacks(vrunnable);
                if (mPlayer != null) {
                    mPlayer.pause();
                    mPlayer.seekTo(mStartProgress);
                }

            }
        });
    }

    @SuppressLint("NewApi")
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Removing the polling callback first keeps it from touching the VideoView after it is
        // suspended.
        handler.removeCallbacks(vrunnable);
        if (mPlayer != null) {
            mPlayer.release();
        }
        if (videoview != null) {
            videoview.suspend();
            videoview.destroyDrawingCache();
        }
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // A drag pauses everything and marks the next play as a first play, so the new music
        // offset takes effect from the segment start.
        if (videoview.isPlaying() && videoview != null) {
            videoview.pause();
        }
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        btnPlayVideo.setVisibility(View.VISIBLE);
        isPlay = false;
        isFirstPlay = true;
        videoview.seekTo(vStartProgress);
        handler.removeCallbacks(vrunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is a millisecond position because the max was set to the track duration; the
        // video is rewound too so both start together.
        mStartProgress = seekBar.getProgress();
        tvStartAudio.setText(formatTimeUnit(mStartProgress));
        if (mPlayer != null) {
            mPlayer.seekTo(mStartProgress);
        }
        videoview.seekTo(vStartProgress);
    }

    /**
     * The three callbacks run in order: onPreExecute shows a dialog that can't be cancelled,
     * doInBackground encodes, and onPostExecute cleans up and navigates on the main thread.
     */
    class ProcessReverseVideo extends AsyncTask {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new CustomCirProgressBar(context);
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Boolean doInBackground(Object... params) {

            // Frames are written first as %06d.jpg names in RevFile; the encoding steps below read
            // the same pattern.
            new ffmpegcmdmagic().reversevideotoimages(videoPath, vStartProgress, vEndProgress,
                    Environment.getExternalStorageDirectory().getPath() + "/"
                            + getResources().getString(R.string.app_folder_name) + "/RevFile/%06d.jpg");

            // Assigned on the background thread; onPostExecute and intentrunnable read it
            // afterwards for scanning and for the viewer extra.
            videoName = Environment.getExternalStorageDirectory().getPath() + "/"
                    + getResources().getString(R.string.app_folder_name) + "/RV_"
                    + System.currentTimeMillis() + ".mp4";

            ffmpegcmdmagic ffmpeg = new ffmpegcmdmagic();
            if (mediaUri == null) {
                ffmpeg.imagestovideonomusic(Environment.getExternalStorageDirectory().getPath() + "/"
                        + getResources().getString(R.string.app_folder_name) + "/RevFile/%06d.jpg", videoName);
            } else {
                ffmpeg.imagestovideowithmusic(Environment.getExternalStorageDirectory().getPath() + "/"
                        + getResources().getString(R.string.app_folder_name) + "/RevFile/%06d.jpg",
                        mediaUri, (mStartProgress / 1000) + "", videoName);
            }

            return true;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The frames are deleted only after encoding has finished, since the encoder reads
            // them.
            deleteFile();
            MediaScannerConnection.scanFile(context, new String[]{videoName}, new String[]{"mp4"}, null);
            // The one-second delay postpones opening the viewer; intentrunnable then dismisses the
            // dialog.
            intentHandler.postDelayed(intentrunnable, 1000);
        }


    }
}
