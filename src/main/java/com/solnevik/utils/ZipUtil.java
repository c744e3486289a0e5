/*
 * Copies a ZIP archive from the app's assets into a directory and creates folders as needed. Any
 * failure is reported as false rather than thrown.
 */
package com.solnevik.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * Unpacks every entry of a ZIP archive in the assets into destDir; false when anything fails.
     */
    public static boolean extractAssets(Context context, String assetPath, String destDir) {
        File dir = new File(destDir);
        // It fails early when destDir is neither an existing directory nor one it can create.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(assetPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Entry names are joined to dir as they are, so nested paths land in subfolders.
                File target = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // This creates the parent folder for files whose folder had no entry of its own in
                // the archive.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    // read returns -1 at the end of the current entry, which moves the loop on to
                    // the next entry.
                    while ((n = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
