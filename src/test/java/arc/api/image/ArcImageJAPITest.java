/*
 * Checks the image calls on 16-bit synthetic images where pixel n holds n: statistics, difference
 * statistics, histograms, row and column plots, arithmetic, copies, fills, the synthetic-pattern
 * check and region bounds. Each image comes from image(), which configures this API before
 * building one through the FITS helpers.
 */
package arc.api.image;

import static arc.api.fits.TestImages.*;
import static arc.api.image.ArcImageJAPI.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.Point2D;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArcImageJAPITest
{
	@TempDir
	Path dir;

	long image(int rows, int cols) throws Throwable
	{
		Configure();
		return synthetic(dir, 16, rows, cols);
	}

	static String points(Point2D.Float[] points)
	{
		// Renders each point as its truncated x, a colon and its float y.
		return Arrays.toString(Arrays.stream(points).map(p -> (int)p.x + ":" + p.y).toArray());
	}

	@Test
	void statsAndDifferenceStats() throws Throwable
	{
		long a = image(2, 4), b = image(2, 4);
		ImageStats s = GetStats(a, 0, 0);
		// For pixels 0 to 7 the mean is 3.5 and the variance is 42 / 8 = 5.25, the squared
		// deviations summing to 42.
		assertArrayEquals(new double[] {0, 7, 3.5, 5.25, Math.sqrt(5.25), 0, 4, 3.5}, new double[] {s.gMin, s.gMax, s.gMean, s.gVariance,
				s.gStdDev, s.gSaturatedPixCnt, GetStats(a, 0, 1).gMean, GetStats(a, 1, 0, 2, 2, 0, 0).gMean});
		Fill(b, 1, 0, 0);
		// With b filled with 1, a - b runs from -1 to 6, so its mean is 3.5 - 1 = 2.5.
		ImageDifStats d = GetDifStats(a, b, 0, 0);
		assertArrayEquals(new double[] {7, 1, -1, 2.5, 5}, new double[] {d.img1Stats.gMax, d.img2Stats.gMax, d.imgDifStats.gMin,
				d.imgDifStats.gMean, GetDifStats(a, b, 2, 1, 1, 1, 0, 0).imgDifStats.gMax});
	}

	@Test
	void histogramAndPlots() throws Throwable
	{
		long a = image(2, 4);
		// Eight pixels give four points of count 2 each.
		assertEquals("[0:2.0, 1:2.0, 3:2.0, 5:2.0]", points(Histogram(a, 0, 4)));
		assertEquals(2, Arrays.stream(Histogram(a, 1, 0, 2, 2, 0, 2)).mapToDouble(p -> p.y).sum());
		assertEquals("[1:5.0, 2:6.0][0:3.0, 1:7.0]", points(GetRow(a, 1, 0, 2, 2, 1)) + points(GetCol(a, 0, 0, 2, 2, 3)));
		assertEquals("[1:3.0, 2:4.0][0:2.5, 1:6.5]", points(GetRowArea(a, 0, 1, 0, 2, 2, 0)) + points(GetColArea(a, 1, 0, 0, 2, 2, 0)));
	}

	@Test
	void arithmetic() throws Throwable
	{
		long a = image(2, 4), b = image(2, 4);
		Add(a, b, b, 0, 0);
		Add(a, b, 0, 0, 1);
		Subtract(b, a, 0, 0);
		Divide(a, image(2, 4), 0, 0);
		// Both images are changed in place by the calls above; these are their final contents.
		assertEquals("0 3 1 3\n1 3 1 3\n", text(dir, a, 2, 4));
		assertEquals("0 0 2 0\n4 0 6 0\n", text(dir, b, 2, 4));
		SubtractHalves(a = image(4, 2), 1, 1);
		SubtractHalves(b = image(2, 4), 2, 0);
		assertEquals("0 0\n2 3\n4 5\n6 7\n0 0 2 3\n0 0 6 7\n", text(dir, a, 4, 2) + text(dir, b, 2, 4));
	}

	@Test
	void copies() throws Throwable
	{
		long src = image(2, 4), dst = image(3, 3), masked = image(1, 3);
		Copy(src, 1, 2, dst, 1, 0);
		Fill(masked, 9, 0, 0);
		Copy(src, 5, masked, 2);
		assertEquals("0 1 2\n6 7 5\n6 7 8\n9 9 2\n", text(dir, dst, 3, 3) + text(dir, masked, 1, 3));
	}

	@Test
	void fills() throws Throwable
	{
		long a = image(2, 4);
		Fill(a, 100, 0, 1);
		assertEquals("0 100 2 100\n4 100 6 100\n", text(dir, a, 2, 4));
		GradientFill(a, 0, 0);
		// The gradient climbs to 65535 along both rows and columns, so the last pixel holds the
		// full 16-bit range.
		assertEquals("0 16383 32767 49151\n16383 32767 49151 65535\n", text(dir, a, 2, 4));
		SmileyFill(a = image(40, 40), 0, 0);
		// The first five rows of the smiley stay 0, while the probed 2x2 blocks are fully 65535.
		assertEquals(0, GetStats(a, 0, 0, 40, 5, 0, 0).gMax);
		assertEquals(65535, GetStats(a, 13, 13, 2, 2, 0, 0).gMin);
		assertEquals(65535, GetStats(a, 19, 31, 2, 2, 0, 0).gMin);
	}

	@Test
	void syntheticCheck() throws Throwable
	{
		long a = image(300, 300);
		VerifyAsSynthetic(a, 0, 0);
		Fill(a, 7, 0, 0x8000);
		// The first pixel changed is at row 109, column 68, which is raw pixel 109 * 300 + 68 =
		// 32768, so the check reports it as the first break.
		assertEquals("Synthetic pattern broken at column 68, row 109: expected 32768, found 7",
				assertThrows(Exception.class, () -> VerifyAsSynthetic(a, 0, 0)).getMessage());
	}

	@Test
	void outsideTheImageThrows() throws Throwable
	{
		long a = image(2, 4);
		// Each region reaches past the 2x4 image, and the call throws instead of reading outside
		// it.
		assertThrows(Exception.class, () -> GetStats(a, 3, 0, 2, 1, 0, 0));
		assertThrows(Exception.class, () -> GetRow(a, 0, 0, 4, 1, 2));
		assertThrows(Exception.class, () -> SubtractHalves(a, 3, 0));
	}
}
