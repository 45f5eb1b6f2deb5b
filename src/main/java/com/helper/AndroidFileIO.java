/*
 * Resolves every file name against one album folder under external storage, fixed at construction,
 * and creates that folder before opening a stream for writing.
 */
package com.helper;

import android.content.Context;
import android.os.Environment;

import com.Fenvirix.Tycoon.Fever.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** FileIO on external storage, in the album folder named by string album_name. */
public class AndroidFileIO implements FileIO {

	private final File album;

	public AndroidFileIO(Context context) {
		album = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.album_name));
	}

	@Override
	public OutputStream writeFile(String fileName) throws IOException {
		// Creates the folder and any missing parents, and does nothing when it already exists.
		album.mkdirs();
		return new FileOutputStream(returnFile(fileName));
	}

	@Override
	public File returnFile(String fileName) {
		return new File(album, fileName);
	}
}
