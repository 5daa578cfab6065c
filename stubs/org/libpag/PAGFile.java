// Stand-in for the libpag animation renderer's PAGFile: an animation file loaded from the app's
// assets. It keeps the file's bytes; nothing decodes them (PAGView draws a plain shape instead).
package org.libpag;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PAGFile {
    private final String path;
    private final byte[] data;

    private PAGFile(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    /**
     * Reads the asset at path. Like the real loader, a file that cannot be read gives null.
     */
    public static PAGFile Load(AssetManager manager, String path) {
        if (manager == null || path == null) {
            return null;
        }
        try (InputStream in = manager.open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new PAGFile(path, out.toByteArray());
        } catch (IOException e) {
            return null;
        }
    }
}
