package in.pridefen.myvyomi;

import com.mixpanel.android.mpmetrics.MPConfig;
import com.mixpanel.android.util.OfflineMode;

/**
 * The app as tests and runs host it: Mixpanel keeps its events in its store on the device and
 * sends nothing out, since no network beyond this machine is to be reached.
 */
public class TestVApplication extends VApplication {

    @Override
    public void onCreate() {
        MPConfig.getInstance(this).setOfflineMode(new OfflineMode() {
            @Override
            public boolean isOffline() {
                return true;
            }
        });
        super.onCreate();
    }
}
