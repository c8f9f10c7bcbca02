package vid.reverse.magicalvideo;

import com.arthenica.ffmpegkit.FFmpegKit;

import java.io.File;
import java.util.Locale;

/**
 * The ffmpeg commands of the trimmed-range screen. Each runs synchronously, so they are called off
 * the main thread.
 */
public class ffmpegcmdmagic {

    /** Frames are written and read at this rate, so the video keeps the range's length. */
    private static final String FRAME_RATE = "25";

    /**
     * Writes the frames of the video between startMs and endMs, last first, as the JPEG files of
     * framesPattern numbered from 1, creating its folders.
     */
    public void reversevideotoimages(String videoPath, int startMs, int endMs, String framesPattern) {
        new File(framesPattern).getParentFile().mkdirs();
        FFmpegKit.executeWithArguments(new String[]{"-y", "-ss", seconds(startMs), "-t", seconds(endMs - startMs),
                "-i", videoPath, "-vf", "fps=" + FRAME_RATE + ",reverse", "-q:v", "2", framesPattern});
    }

    /** Encodes the numbered frames, in order, into the mp4 at outputPath. */
    public void imagestovideonomusic(String framesPattern, String outputPath) {
        FFmpegKit.executeWithArguments(new String[]{"-framerate", FRAME_RATE, "-i", framesPattern,
                "-pix_fmt", "yuv420p", outputPath});
    }

    /** The same, with the music from musicStartSeconds on as the sound, cut to the video's length. */
    public void imagestovideowithmusic(String framesPattern, String musicPath, String musicStartSeconds, String outputPath) {
        FFmpegKit.executeWithArguments(new String[]{"-framerate", FRAME_RATE, "-i", framesPattern,
                "-ss", musicStartSeconds, "-i", musicPath, "-map", "0:v", "-map", "1:a", "-shortest",
                "-pix_fmt", "yuv420p", outputPath});
    }

    private static String seconds(int ms) {
        return String.format(Locale.US, "%.3f", ms / 1000.0);
    }
}
