/*
 * Sets the layout's video view to the path passed by the launching intent and starts playback as
 * soon as the activity is created.
 */
package vid.reverse.magicalvideo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

import reverse.video.fun.R;

/** Plays the video at the extra "videopath". */
public class VideoViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_view_layout);

        VideoView vvPlayer = findViewById(R.id.vvPlayer);
        vvPlayer.setVideoPath(getIntent().getStringExtra("videopath"));
        vvPlayer.start();
    }
}
