/*
 * Checks ImageHelper's sampled decoding against a PNG written to a temp file, where only the
 * decoded width is asserted.
 */
package com.helper;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageHelperTest {

	@Test
	public void decodesAtTheLargestPowerOfTwoThatKeepsBothSidesAtLeastTheAskedSize() throws Exception {
		File file = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The source is 800x600. For 200x150, a step of 4 gives exactly 200x150, so the width is
		// 200. For 200x151, the 150 height from a step of 4 is too small, so the step is 2 and the
		// width 400. For 1000 wide, no step keeps 1000, so the image decodes whole at 800.
		assertEquals(200, ImageHelper.decodeSampledBitmapFromResource(file.getPath(), 200, 150).getWidth());
		assertEquals(400, ImageHelper.decodeSampledBitmapFromResource(file.getPath(), 200, 151).getWidth());
		assertEquals(800, ImageHelper.decodeSampledBitmapFromResource(file.getPath(), 1000, 10).getWidth());
	}
}
