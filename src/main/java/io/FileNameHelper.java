package io;

import runtime.NullChecks;
import text.Strings;

import java.io.File;

abstract class FileNameHelper extends FileNameBase {

    public static String nameWithoutExtension(File file) {
        NullChecks.checkParameterNotNull(file, "<this>");
        String name = file.getName();
        NullChecks.checkExpressionNotNull(name, "name");
        // Keeps the text before the last dot, and an empty result when the name has no dot.
        return Strings.substringAtLast(name, '.', "");
    }

}
