/*
 * Exercises the FITS calls on files in a temporary directory: whole and partial writes, reopen,
 * resize, header cards, sub-images, frame cubes, 8-bit test data and a missing file. Create and
 * Open give long handles passed to later calls, while path overloads open the file themselves.
 */
package arc.api.fits;

import static arc.api.fits.ArcFitsFileJAPI.*;
import static arc.api.fits.TestImages.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArcFitsFileJAPITest
{
	@TempDir
	Path dir;

	@Test
	void writeAndReadBack() throws Throwable
	{
		long image = synthetic(dir, 32, 3, 4), fits = Create(dir + "/w.fits", 16, 3, 4);
		Write(fits, image);
		// Readback shows raw pixels 9 and 10 replaced by this 1x2 image's 0 and 1.
		Write(fits, synthetic(dir, 16, 1, 2), 1, 2, 0);
		ReOpen(fits);
		assertEquals("0 1 2 3\n4 5 6 7\n8 0 1 11\n", text(dir, Read(fits), 3, 4));
		Resize(fits, 2, 5);
		assertEquals(5, GetCols(fits));
		Close(fits);
		String c = dir + "/c.fits";
		WriteFile(c, image, 4, 3);
		// WriteFile is given columns then rows, yet the file reports 3 rows and 4 columns, with 32
		// bits per pixel taken from the image.
		assertArrayEquals(new long[] {3, 4, 32, 2, 1}, new long[] {GetRows(c), GetCols(c), GetBpp(c), GetNAxis(c), GetNumberOfFrames(c)});
	}

	@Test
	void headerCardsAndKeywords() throws Exception
	{
		String h = dir + "/h.fits";
		Close(Create(h, 16, 2, 2));
		WriteKeyword(h, "OBSERVER", "me", "who");
		// A second write of the same keyword replaces its value, so the header holds only 'you'.
		WriteKeyword(h, "OBSERVER", "you", "who");
		WriteComment(h, "a comment");
		WriteHistory(h, "a history");
		WriteDate(h);
		String header = String.join("\n", GetHeader(h));
		assertTrue(header.matches("(?s).*BZERO += +32768 .*\nOBSERVER= 'you +' +/ who\nCOMMENT a comment\nHISTORY a history\nDATE    = '.*"), header);
	}

	@Test
	void subImage() throws Exception
	{
		long fits = Create(dir + "/s.fits", 16, 4, 4);
		GenerateTestData(fits);
		// Readback shows the 2-row, 3-column block starting at row 2, column 1 (9 10 11 / 13 14
		// 15) copied over the top-left corner.
		long sub = ReadSubImage(fits, 2, 3, 1, 2);
		WriteSubImage(fits, 2, 3, 0, 0, sub);
		assertEquals("9 10 11 3\n13 14 15 7\n", text(dir, Read(fits), 2, 4));
	}

	@Test
	void cubeOfFrames() throws Throwable
	{
		long fits = Create3D(dir + "/c.fits", 16, 2, 2), image = synthetic(dir, 16, 2, 2);
		Write3D(fits, image);
		Write3D(fits, image);
		// Writing to frame 0 overwrites it rather than appending, so the count stays 2.
		Write3D(fits, synthetic(dir, 16, 1, 4), 0);
		assertEquals(2, GetNumberOfFrames(fits));
		assertEquals("0 1\n2 3\n", text(dir, Read3D(fits, 1), 2, 2));
		assertEquals("0 1\n2 3\n0 1\n2 3\n", text(dir, Read(fits), 4, 2));
	}

	@Test
	void testDataWrapsAt256ForBytes() throws Exception
	{
		String b = dir + "/b.fits";
		Close(Create(b, 8, 1, 300));
		GenerateTestDataFile(b);
		// Across 300 columns of 8-bit data the test pattern restarts at 0 after 255.
		assertTrue(text(dir, Read(Open(b)), 1, 300).contains(" 254 255 0 1 "));
	}

	@Test
	void missingFile()
	{
		String missing = dir + "/missing.fits";
		// Open reports a missing file by returning 0, whereas the path-based GetRows throws.
		assertEquals(0, Open(missing));
		assertTrue(assertThrows(Exception.class, () -> GetRows(missing)).getMessage().contains("could not open"));
	}
}
