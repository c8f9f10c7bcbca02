// Stand-in for FFmpegKit (not served; its native build cannot load on a JVM): it runs Debian's ffmpeg.
package com.arthenica.ffmpegkit;

/** The exit code of an ffmpeg run. */
public class ReturnCode {
    private final int value;

    ReturnCode(int value) {
        this.value = value;
    }

    public static boolean isSuccess(ReturnCode returnCode) {
        return returnCode != null && returnCode.value == 0;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
