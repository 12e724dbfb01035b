package in.pridefen.myvyomi;

import android.app.Application;
import android.content.Context;

import in.pridefen.myvyomi.data.AppConfig;
import in.pridefen.myvyomi.utils.MixPanelHelper;

/**
 * Starts analytics and keeps the app config (util/data) once it has been fetched.
 */
public class VApplication extends Application {

    private AppConfig appConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        MixPanelHelper.init(this);
    }

    public MixPanelHelper getMixPanelHelper() {
        return MixPanelHelper.getInstance();
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    /**
     * Clears the stored session, so the next start is signed out.
     */
    public void logout() {
        getSharedPreferences("application_settings", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
