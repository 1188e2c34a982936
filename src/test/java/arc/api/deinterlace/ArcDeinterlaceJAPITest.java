/*
 * Runs each deinterlace algorithm on small 16-bit synthetic images where raw pixel n holds n, so
 * each expected string lists which raw pixel ends up at each output position. It also covers the
 * multi-frame overload, a rejected argument, an unknown algorithm and algorithms loaded from a
 * native library.
 */
package arc.api.deinterlace;

import static arc.api.deinterlace.ArcDeinterlaceJAPI.*;
import static arc.api.fits.TestImages.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArcDeinterlaceJAPITest
{
	@TempDir
	Path dir;

	// Raw pixel n holds n, so each names itself.
	String run(int rows, int cols, int alg, int arg) throws Throwable
	{
		Configure();
		long image = synthetic(dir, 16, rows, cols);
		// RunAlg takes columns before rows, the reverse of synthetic and text.
		RunAlg(image, cols, rows, alg, arg);
		return text(dir, image, rows, cols).replace('\n', ' ');
	}

	@Test
	void eachAlgorithm() throws Throwable
	{
		// For 2x4 parallel, even raw pixels 0 2 4 6 fill the first row and odd pixels come back
		// reversed, 7 5 3 1, in the second.
		assertEquals("0 2 4 6 7 5 3 1 ", run(2, 4, DEINTERLACE_PARALLEL, -1));
		assertEquals("0 2 3 1 4 6 7 5 ", run(2, 4, DEINTERLACE_SERIAL, -1));
		assertEquals("0 4 5 1 2 6 7 3 ", run(2, 4, DEINTERLACE_CCD_QUAD, -1));
		assertEquals("4 0 1 5 6 2 3 7 ", run(2, 4, DEINTERLACE_IR_QUAD, -1));
		assertEquals("4 0 1 5 6 2 3 7 12 8 9 13 14 10 11 15 ", run(4, 4, DEINTERLACE_CDS_IR_QUAD, -1));
		assertEquals("0 2 1 3 4 6 5 7 ", run(2, 4, DEINTERLACE_HAWAII_RG, 2));
		assertEquals("0 16 1 17 2 18 3 19 4 20 5 21 6 22 7 23 24 8 25 9 26 10 27 11 28 12 29 13 30 14 31 15 ",
				run(2, 16, DEINTERLACE_STA1600, -1));
		long image = synthetic(dir, 16, 4, 4);
		RunAlg(image, 4, 2, DEINTERLACE_NONE);
		RunAlg(image, 4, 2, DEINTERLACE_PARALLEL, -1, 2);
		assertEquals("0 2 4 6\n7 5 3 1\n8 10 12 14\n15 13 11 9\n", text(dir, image, 4, 4));
		// HAWAII_RG needs a usable argument; 0 is rejected with a message naming the algorithm.
		assertTrue(assertThrows(Exception.class, () -> run(2, 4, DEINTERLACE_HAWAII_RG, 0)).getMessage().contains("HAWAII_RG"));
		assertThrows(Exception.class, () -> run(2, 4, 42, -1));
	}

	@Test
	void customLibrary() throws Throwable
	{
		// Loads the test library built under target/native, which must exist before
		// DEINTERLACE_CUSTOM can run.
		assertArrayEquals(new String[] {"Reverse"}, GetCustomAlgorithms(Path.of("target/native/libArcTestAlgorithms.so").toAbsolutePath().toString()));
		assertEquals("7 6 5 4 3 2 1 0 ", run(2, 4, DEINTERLACE_CUSTOM, 0));
		// The argument indexes the list from GetCustomAlgorithms, which holds only index 0.
		assertThrows(Exception.class, () -> run(2, 4, DEINTERLACE_CUSTOM, 1));
		assertTrue(assertThrows(Exception.class, () -> GetCustomAlgorithms("/no/such.so")).getMessage().contains("/no/such.so"));
	}
}
