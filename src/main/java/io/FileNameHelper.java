package io;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

abstract class FileNameHelper extends FileNameBase {

    public static String nameWithoutExtension(File file) {
        Intrinsics.checkNotNullParameter(file, "<this>");
        String name = file.getName();
        Intrinsics.checkNotNullExpressionValue(name, "name");
        // Keeps the text before the last dot, and the whole name when it has no dot.
        return StringsKt.substringBeforeLast(name, '.', name);
    }

}
