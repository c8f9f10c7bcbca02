// Stand-in for FFmpegKit (not served; its native build cannot load on a JVM): it runs Debian's ffmpeg.
package com.arthenica.ffmpegkit;

public class FFmpegKitConfig {
    static volatile Level logLevel;

    /** ffmpeg runs as a child process here, so no signal handler of this process is involved. */
    public static void ignoreSignal(Signal signal) {
    }

    public static void setLogLevel(Level level) {
        logLevel = level;
    }
}
