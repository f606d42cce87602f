/** Stand-in for the video compressor (no public artifact; MediaCodec is not available here): hands back the input path uncompressed. */
package com.vincent.videocompressor.video;

public final class VideoCompress {
    private VideoCompress() {
    }

    public static String compressVideoMedium(String path) {
        return path;
    }
}
