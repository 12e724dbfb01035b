package in.pridefen.myvyomi.utils;

/**
 * Callback to be passed to UploadManager
 */
public interface UploadManagerCallback {

    /* Notify when an upload is started */
    void uploadStarted(int requestType, Object data);

    /* notify when finally uploaded, to see if images failed to be uploaded too */
    void uploadFinished(int requestType, Object data, boolean success, String message);
}
