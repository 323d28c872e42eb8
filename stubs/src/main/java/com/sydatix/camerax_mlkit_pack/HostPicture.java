package com.sydatix.camerax_mlkit_pack;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the camera device where none exists (under Robolectric): the picture file the run
 * names (a start step {@code picture <file>}, or a test) takes the place of a camera frame. Own
 * code, no library's.
 */
public final class HostPicture {
    private static volatile String path;

    private HostPicture() {
    }

    /** Names the picture file handed out in place of a frame; null takes it away. */
    public static void set(String file) {
        path = file;
    }

    /** The picture file named by the run, or null while none is named. */
    public static String path() {
        return path;
    }

    /** The named picture, decoded; null when none is named or the file can't be read. */
    public static Bitmap bitmap() {
        String p = path;
        if (p == null || !new File(p).exists()) return null;
        try {
            byte[] bytes = Files.readAllBytes(new File(p).toPath());
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            return null;
        }
    }
}
