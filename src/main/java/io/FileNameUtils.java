/*
 * Publicly re-exposes nameWithoutExtension from the package-private FileNameHelper.
 */
package io;

import java.io.File;

public abstract class FileNameUtils extends FileNameHelper {

    public static String nameWithoutExtension(File file) {
        return FileNameHelper.nameWithoutExtension(file);
    }

}
