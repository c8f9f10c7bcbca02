package vid.reverse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Short media made with Debian's ffmpeg, its frames read back, the ads shown, and waiting on the main looper. */
public final class TestMedia {

    /** A clip of 10 frames a second whose brightness rises by 12 each frame. */
    public static File clip(File dir, int seconds) throws Exception {
        File clip = new File(dir, "clip.mp4");
        ffmpeg("-f", "lavfi", "-i", "color=black:s=32x32:r=10:d=" + seconds, "-vf", "geq=lum='N*12':cb=128:cr=128",
                "-pix_fmt", "yuv420p", clip.getPath());
        return clip;
    }

    /** The mean brightness of each frame. */
    public static int[] brightness(File video) throws Exception {
        byte[] raw = ffmpeg("-i", video.getPath(), "-vf", "scale=1:1", "-f", "rawvideo", "-pix_fmt", "gray", "-");
        int[] values = new int[raw.length];
        for (int i = 0; i < raw.length; i++) {
            values[i] = raw[i] & 0xff;
        }
        return values;
    }

    /** A sine tone. */
    public static File tone(File dir, int seconds) throws Exception {
        File tone = new File(dir, "tone.wav");
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, tone.getPath());
        return tone;
    }

    public static boolean hasAudio(File video) throws Exception {
        return run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries", "stream=codec_type",
                "-of", "csv=p=0", video.getPath()).length > 0;
    }

    public static byte[] ffmpeg(String... arguments) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        command.addAll(Arrays.asList(arguments));
        return run(command.toArray(new String[0]));
    }

    private static byte[] run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        byte[] out = process.getInputStream().readAllBytes();
        assertEquals(0, process.waitFor());
        return out;
    }

    /** Whether the ad stand-in has shown an interstitial, as MainActivity logs it. */
    public static boolean interstitialShown() {
        return ShadowLog.getLogsForTag("OmeletSDK").stream().anyMatch(log -> log.msg.endsWith("onShown"));
    }

    /** Runs the main looper, its clock going with real time, until the condition holds, for a minute at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
