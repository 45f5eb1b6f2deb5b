package com.helper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/** Writes the editor's pictures by file name and tells where they are. */
public interface FileIO {

	/**
	 * Each call opens a new stream; the caller closes it.
	 */
	OutputStream writeFile(String fileName) throws IOException;

	/**
	 * Where writeFile(fileName) writes.
	 */
	File returnFile(String fileName);
}
