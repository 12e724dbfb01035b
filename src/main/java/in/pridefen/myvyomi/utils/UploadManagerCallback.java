package in.pridefen.myvyomi.utils;

/**
 * Callback to be passed to UploadManager
 */
public interface UploadManagerCallback {

    /* Notify when an upload is started */
    void uploadStarted(int count, Object callbackCookie);

    /* notify when finally uploaded, to see if images failed to be uploaded too */
    void uploadFinished(int count, Object callbackCookie, boolean fail, String message);
}
