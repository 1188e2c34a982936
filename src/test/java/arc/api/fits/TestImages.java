package arc.api.fits;

import java.nio.file.Files;
import java.nio.file.Path;

public class TestImages
{
	// A record of a new FITS file's synthetic pattern: pixel n holds n.
	public static long synthetic(Path dir, int bpp, int rows, int cols) throws Throwable
	{
		ArcFitsFileJAPI.Configure();
		long fits = ArcFitsFileJAPI.Create(dir.resolve("synthetic.fits").toString(), bpp, rows, cols);
		ArcFitsFileJAPI.GenerateTestData(fits);
		long image = ArcFitsFileJAPI.Read(fits);
		ArcFitsFileJAPI.Close(fits);
		return image;
	}

	// The image's first rows x cols pixels, as text.
	public static String text(Path dir, long image, int rows, int cols) throws Exception
	{
		ArcFitsFileJAPI.WriteTextFile(dir.resolve("image.txt").toString(), image, cols, rows);
		return Files.readString(dir.resolve("image.txt"));
	}
}
