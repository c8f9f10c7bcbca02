/*
 * Fills a list with the titles of the media provider's audio rows, sorted by title, and finishes
 * with the tapped row's result.
 */
package vid.reverse.magicalvideo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import reverse.video.fun.R;

/**
 * The music picker: lists the device's audio files. A tap returns the file's path as the data and
 * its title as the extra "audioname"; back returns RESULT_CANCELED.
 */
public class RingdroidSelectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ringdroid_select);

        List<String> titles = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        // The query may return null, which the loop guard allows; try-with-resources skips closing
        // a null resource.
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA}, null, null,
                MediaStore.Audio.Media.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                // Column indexes follow the projection: 0 is the title, 1 the file path. Both
                // lists grow together, so a list position indexes the matching path.
                titles.add(cursor.getString(0));
                paths.add(cursor.getString(1));
            }
        }

        ListView lvMusic = findViewById(R.id.lvMusic);
        lvMusic.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        lvMusic.setOnItemClickListener((parent, view, position, id) -> {
            // The path string becomes the data Uri as it is, so getData().toString() gives it back
            // unchanged.
            setResult(RESULT_OK, new Intent().setData(Uri.parse(paths.get(position)))
                    .putExtra("audioname", titles.get(position)));
            finish();
        });
    }
}
