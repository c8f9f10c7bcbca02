// Stand-in for FFmpegKit (not served; its native build cannot load on a JVM): it runs Debian's ffmpeg.
package com.arthenica.ffmpegkit;

public interface FFmpegSessionCompleteCallback {
    void apply(FFmpegSession session);
}
