/** Stand-in for SVGAPlayer 2.x (not served): parse(asset) reports an entity when the asset exists, an error otherwise, on the main thread. */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Only checks, on the calling thread, that the asset opens, and reports a new entity instead of a
 * parsed movie.
 */
public class SVGAParser {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext();
    }

    public void parse(String assetsName, ParseCompletion callback) {
        boolean found;
        try (InputStream ignored = context.getAssets().open(assetsName)) {
            found = true;
        } catch (IOException e) {
            found = false;
        }
        boolean exists = found;
        mainHandler.post(() -> {
            if (exists) {
                callback.onComplete(new SVGAVideoEntity());
            } else {
                callback.onError();
            }
        });
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
