// Stand-in for the libpag animation renderer's PAGFile: an animation file loaded from the app's
// assets. Nothing decodes it (PAGView draws a plain shape instead), so none of it is kept.
package org.libpag;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class PAGFile {
    private PAGFile() {
    }

    /**
     * Opens the asset at path. Like the real loader, a file that cannot be read gives null.
     */
    public static PAGFile Load(AssetManager manager, String path) {
        if (manager == null || path == null) {
            return null;
        }
        try (InputStream ignored = manager.open(path)) {
            return new PAGFile();
        } catch (IOException e) {
            return null;
        }
    }
}
