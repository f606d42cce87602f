/** Stand-in for the spider remote-document reader (not served; plain): the document is never reachable, so get() reports an error. */
package com.tortenex.spider;

import java.io.IOException;

public class SpiderBuilder {
    private SpiderCallback callback;

    public interface SpiderCallback {
        void onSuccess(String text, SpiderDoc doc);

        void onError(Exception e);
    }

    public SpiderBuilder connectionTimeout(int millis) {
        return this;
    }

    public SpiderBuilder setCallBack(SpiderCallback callback) {
        this.callback = callback;
        return this;
    }

    public SpiderBuilder appKey(String key) {
        return this;
    }

    public SpiderBuilder connection(String url) {
        return this;
    }

    public void get() {
        if (callback != null) callback.onError(new IOException("remote document not reachable"));
    }
}
