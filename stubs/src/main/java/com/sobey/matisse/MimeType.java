/*
 * Stand-in for MimeType of Sobey's Matisse fork (com.sobey.matisse), a media picker no registry
 * serves: the kinds of media the picker may offer.
 */
package com.sobey.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    MPEG("video/mpeg"),
    MP4("video/mp4"),
    QUICKTIME("video/quicktime"),
    THREEGPP("video/3gpp"),
    MKV("video/x-matroska"),
    WEBM("video/webm"),
    AVI("video/avi");

    final String mimeType;

    MimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.allOf(MimeType.class);
    }
}
