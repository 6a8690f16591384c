package io;

/**
 * Base of the file name helpers; holds no members of its own.
 */
abstract class FileNameBase {
}
