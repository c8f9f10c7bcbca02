// Stand-in for FFmpegKit (not served; its native build cannot load on a JVM): it runs Debian's ffmpeg.
package com.arthenica.ffmpegkit;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One ffmpeg run: the arguments are handed to Debian's ffmpeg with standard input closed. */
public class FFmpegSession {
    private final String[] arguments;
    private volatile SessionState state = SessionState.RUNNING;
    private volatile ReturnCode returnCode;
    private volatile String failStackTrace;

    FFmpegSession(String[] arguments) {
        this.arguments = arguments;
    }

    void run() {
        List<String> command = new ArrayList<>(List.of("ffmpeg"));
        Level level = FFmpegKitConfig.logLevel;
        if (level != null) {
            command.addAll(List.of("-loglevel", level.ffmpegName()));
        }
        command.addAll(Arrays.asList(arguments));
        try {
            // Unlike FFmpegKit, which runs ffmpeg inside the app process through its native
            // library, the stub starts a separate ffmpeg process whose output goes straight to
            // this process's console.
            Process process = new ProcessBuilder(command).inheritIO()
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
            returnCode = new ReturnCode(process.waitFor());
            state = SessionState.COMPLETED;
        } catch (Exception e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            failStackTrace = trace.toString();
            state = SessionState.FAILED;
        }
    }

    public SessionState getState() {
        return state;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public String getFailStackTrace() {
        return failStackTrace;
    }
}
