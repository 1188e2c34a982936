/*
 * Writes a synthetic 2x3 16-bit image to a TIFF, reads back its size, depth and pixels, rewrites
 * it with only part of the image, and checks that opening a missing file throws.
 */
package arc.api.tiff;

import static arc.api.fits.TestImages.*;
import static arc.api.tiff.ArcTiffFileJAPI.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArcTiffFileJAPITest
{
	@Test
	void writeAndReadBack(@TempDir Path dir) throws Throwable
	{
		Configure();
		String path = dir.resolve("a.tif").toString();
		long image = synthetic(dir, 16, 2, 3), tiff = Create(path, WRITEMODE);
		Write(tiff, image, 2, 3, 1);
		Close(tiff);
		tiff = Create(path, READMODE);
		assertArrayEquals(new int[] {2, 3, 16}, new int[] {GetRows(tiff), GetCols(tiff), GetBpp(tiff)});
		assertEquals("0 1 2\n3 4 5\n", text(dir, Read(tiff), 2, 3));
		Close(tiff);
		// Only the first two pixels are written, so the reread file holds one row of 0 and 1.
		WriteFile(path, image, 1, 2, 1);
		assertEquals("0 1\n", text(dir, Read(tiff = Create(path, READMODE)), 1, 2));
		Close(tiff);
		// The failure message includes the path that could not be opened.
		assertTrue(assertThrows(Exception.class, () -> Create(path + "x", READMODE)).getMessage().contains("a.tifx"));
	}
}
