// Stand-in for FFmpegKit (not served; its native build cannot load on a JVM): it runs Debian's ffmpeg.
package com.arthenica.ffmpegkit;

public class FFmpegKit {

    /** Runs ffmpeg and waits for it to end. */
    public static FFmpegSession executeWithArguments(String[] arguments) {
        FFmpegSession session = new FFmpegSession(arguments);
        session.run();
        return session;
    }

    /** Runs ffmpeg on a background thread and hands the ended session to the callback there. */
    public static FFmpegSession executeWithArgumentsAsync(String[] arguments, FFmpegSessionCompleteCallback callback) {
        FFmpegSession session = new FFmpegSession(arguments);
        new Thread(() -> {
            session.run();
            callback.apply(session);
        }, "ffmpeg").start();
        return session;
    }
}
