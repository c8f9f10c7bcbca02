// Stand-in for FFmpegKit (not served; its native build cannot load on a JVM): it runs Debian's ffmpeg.
package com.arthenica.ffmpegkit;

import java.util.Locale;

/** An ffmpeg log level; AV_LOG_INFO is passed to ffmpeg as "-loglevel info". */
public enum Level {
    AV_LOG_INFO;

    String ffmpegName() {
        return name().substring("AV_LOG_".length()).toLowerCase(Locale.ROOT);
    }
}
