/** Stand-in for Matisse's MimeType (not served): the kinds of media a picker may offer. */
package com.quararen.matisse;

public enum MimeType {
    JPEG, PNG, GIF, BMP, MP4
}
