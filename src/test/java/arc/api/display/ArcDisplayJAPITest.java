package arc.api.display;

import static arc.api.display.ArcDisplayJAPI.*;
import static org.junit.jupiter.api.Assertions.*;

import arc.api.fits.TestImages;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArcDisplayJAPITest
{
	@Test
	void displayWritesScaledPicture(@TempDir Path dir) throws Throwable
	{
		long image = TestImages.synthetic(dir, 16, 2, 3);
		Configure();
		LaunchDisplay();
		DisplayImage(image, 3, 2);
		TerminateDisplay();
		assertEquals("P5\n3 2\n255\n\u0000\u0033\u0066\u0099\u00cc\u00ff", Files.readString(Path.of("display.pgm"), StandardCharsets.ISO_8859_1));
	}
}
