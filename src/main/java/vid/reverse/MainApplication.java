/*
 * Runs once at process start, before any activity: it configures FFmpegKit and initialises the
 * GDPR singleton used by MainActivity's consent check.
 */
package vid.reverse;

import androidx.multidex.MultiDexApplication;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.Level;
import com.arthenica.ffmpegkit.Signal;
import com.utils.internal.GDPR;

public class MainApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        // FFmpegKit installs no handler for SIGXCPU.
        FFmpegKitConfig.ignoreSignal(Signal.SIGXCPU);
        FFmpegKitConfig.setLogLevel(Level.AV_LOG_INFO);

        GDPR.getInstance().init(this);
    }
}
