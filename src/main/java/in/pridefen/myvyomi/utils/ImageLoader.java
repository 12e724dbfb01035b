/*
 * setImageFromUrlOrDisk tags the view with its URL, runs load on a new thread and posts the result
 * to the main thread, which applies it only while the loader is live and the tag still matches.
 * load makes sure the file is in the cache, downloading it with the shared OkHttp client if
 * needed, then decodes it in two passes with CommonLib.sampleSize.
 */
package in.pridefen.myvyomi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import in.pridefen.myvyomi.VApplication;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads pictures by URL on a background thread, keeping each download in the app's cache folder
 * so that it is fetched once. The picture is decoded to about width x height. After
 * setDestroyed(true) late results are dropped.
 */
public class ImageLoader {

    /**
     * One static client shared by all loaders, so connections are pooled across them.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final File cacheDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean destroyed = false;

    public ImageLoader(Context context, VApplication vapp) {
        cacheDir = new File(vapp.getCacheDir(), "images");
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    public void setImageFromUrlOrDisk(final String url, final ImageView imageView, String type, final int width,
                                      final int height, boolean fade) {
        // Set before the thread starts, so a later call on the same view replaces the tag and the
        // older result is dropped.
        imageView.setTag(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A view rebound to another URL meanwhile keeps its newer picture.
                        if (!destroyed && bitmap != null && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    private Bitmap load(String url, int width, int height) {
        // The file name is the URL's hash code, so the same URL maps to the same file on every
        // run.
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        try {
            if (!file.exists()) {
                cacheDir.mkdirs();
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    // An HTTP error leaves no file behind, because the output stream is opened
                    // only after this check.
                    if (!response.isSuccessful()) {
                        return null;
                    }
                    try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int read; (read = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, read);
                        }
                    }
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            options.inSampleSize = CommonLib.sampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(file.getPath(), options);
        } catch (IOException | IllegalArgumentException e) {
            // Removes a partly written file, so the next request downloads it again instead of
            // decoding a broken cache entry.
            file.delete();
            CommonLib.VLog("ImageLoader", "No image from " + url + ": " + e);
            return null;
        }
    }
}
