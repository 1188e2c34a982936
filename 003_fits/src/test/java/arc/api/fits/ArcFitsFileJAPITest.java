package arc.api.fits;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArcFitsFileJAPITest
{
    @TempDir
    Path dir;

    @BeforeAll
    static void configure() throws Throwable
    {
        ArcFitsFileJAPI.Configure();
    }

    String path(String name)
    {
        return dir.resolve(name).toString();
    }

    // A record of the synthetic pattern (pixel n holds n), cols x rows, read from a new file.
    long testImage(int bpp, int rows, int cols) throws Exception
    {
        long fits = ArcFitsFileJAPI.Create(path("test" + bpp + rows + cols + ".fits"), bpp, rows, cols);
        ArcFitsFileJAPI.GenerateTestData(fits);
        long image = ArcFitsFileJAPI.Read(fits);
        ArcFitsFileJAPI.Close(fits);
        return image;
    }

    String text(long image, int x, int y) throws Exception
    {
        ArcFitsFileJAPI.WriteTextFile(path("image.txt"), image, x, y);
        return Files.readString(dir.resolve("image.txt"));
    }

    @Test
    void writeFileAndReadBack() throws Exception
    {
        long image = testImage(ArcFitsFileJAPI.BPP32, 3, 4);
        assertEquals("0 1 2 3\n4 5 6 7\n8 9 10 11\n", text(image, 4, 3));
        ArcFitsFileJAPI.WriteFile(path("copy.fits"), image, 4, 3);
        assertEquals(3, ArcFitsFileJAPI.GetRows(path("copy.fits")));
        assertEquals(4, ArcFitsFileJAPI.GetCols(path("copy.fits")));
        assertEquals(32, ArcFitsFileJAPI.GetBpp(path("copy.fits")));
        assertEquals(2, ArcFitsFileJAPI.GetNAxis(path("copy.fits")));
        assertTrue(Arrays.stream(ArcFitsFileJAPI.GetHeader(path("copy.fits"))).anyMatch(c -> c.matches("BZERO += +2147483648.*")));

        long fits = ArcFitsFileJAPI.Create(path("written.fits"), ArcFitsFileJAPI.BPP16, 3, 4);
        ArcFitsFileJAPI.Write(fits, image);
        ArcFitsFileJAPI.ReOpen(fits);
        assertEquals(16, ArcFitsFileJAPI.GetBpp(fits));
        assertEquals(text(image, 4, 3), text(ArcFitsFileJAPI.Read(fits), 4, 3));
        ArcFitsFileJAPI.Write(fits, testImage(ArcFitsFileJAPI.BPP16, 1, 2), 1, 2, 0);
        assertEquals("0 1 2 3\n4 5 6 7\n8 0 1 11\n", text(ArcFitsFileJAPI.Read(fits), 4, 3));
        ArcFitsFileJAPI.Resize(fits, 2, 5);
        assertEquals(2, ArcFitsFileJAPI.GetRows(fits));
        assertEquals(5, ArcFitsFileJAPI.GetCols(fits));
        ArcFitsFileJAPI.Close(fits);
    }

    @Test
    void headerCardsAndKeywords() throws Exception
    {
        ArcFitsFileJAPI.Close(ArcFitsFileJAPI.Create(path("h.fits"), ArcFitsFileJAPI.BPP16, 2, 2));
        ArcFitsFileJAPI.WriteKeyword(path("h.fits"), "OBSERVER", "me", "who looked");
        ArcFitsFileJAPI.WriteKeyword(path("h.fits"), "OBSERVER", "you", "who looked");
        ArcFitsFileJAPI.WriteComment(path("h.fits"), "a comment");
        ArcFitsFileJAPI.WriteHistory(path("h.fits"), "a history");
        ArcFitsFileJAPI.WriteDate(path("h.fits"));
        String header = String.join("\n", ArcFitsFileJAPI.GetHeader(path("h.fits")));
        assertTrue(header.contains("OBSERVER= 'you "));
        assertFalse(header.contains("'me'"));
        assertTrue(header.matches("(?s).*BZERO += +32768 .*"));
        assertTrue(header.contains("COMMENT a comment"));
        assertTrue(header.contains("HISTORY a history"));
        assertTrue(header.contains("DATE    = '"));
    }

    @Test
    void subImage() throws Exception
    {
        long fits = ArcFitsFileJAPI.Create(path("s.fits"), ArcFitsFileJAPI.BPP16, 4, 4);
        ArcFitsFileJAPI.GenerateTestData(fits);
        long sub = ArcFitsFileJAPI.ReadSubImage(fits, 2, 3, 1, 2);
        assertEquals("9 10 11\n13 14 15\n", text(sub, 3, 2));
        ArcFitsFileJAPI.WriteSubImage(fits, 2, 3, 0, 0, sub);
        assertEquals("9 10 11 3\n13 14 15 7\n", text(ArcFitsFileJAPI.Read(fits), 4, 2));
        ArcFitsFileJAPI.Close(fits);
    }

    @Test
    void cubeOfFrames() throws Exception
    {
        long fits = ArcFitsFileJAPI.Create3D(path("c.fits"), ArcFitsFileJAPI.BPP16, 2, 2);
        assertEquals(0, ArcFitsFileJAPI.GetNumberOfFrames(fits));
        long image = testImage(ArcFitsFileJAPI.BPP16, 2, 2);
        ArcFitsFileJAPI.Write3D(fits, image);
        ArcFitsFileJAPI.Write3D(fits, image);
        ArcFitsFileJAPI.Write3D(fits, testImage(ArcFitsFileJAPI.BPP16, 1, 4), 0);
        assertEquals(2, ArcFitsFileJAPI.GetNumberOfFrames(fits));
        assertEquals(3, ArcFitsFileJAPI.GetNAxis(fits));
        assertEquals("0 1\n2 3\n", text(ArcFitsFileJAPI.Read3D(fits, 1), 2, 2));
        ArcFitsFileJAPI.Close(fits);
        ArcFitsFileJAPI.GenerateTestDataFile(path("c.fits"));
        assertEquals(2, ArcFitsFileJAPI.GetNumberOfFrames(path("c.fits")));
        long cube = ArcFitsFileJAPI.Open(path("c.fits"));
        assertEquals("0 1\n2 3\n0 1\n2 3\n", text(ArcFitsFileJAPI.Read(cube), 2, 4));
        ArcFitsFileJAPI.Close(cube);
    }

    @Test
    void testDataAtEightBitsWrapsAt256() throws Exception
    {
        assertTrue(text(testImage(8, 1, 300), 300, 1).startsWith("0 1 2 "));
        assertTrue(text(testImage(8, 1, 300), 300, 1).contains(" 255 0 1 "));
        assertTrue(text(testImage(ArcFitsFileJAPI.BPP16, 300, 300), 90000, 1).contains(" 65535 0 1 "));
    }

    @Test
    void missingFile() throws Exception
    {
        assertEquals(0, ArcFitsFileJAPI.Open(path("missing.fits")));
        Exception e = assertThrows(Exception.class, () -> ArcFitsFileJAPI.GetRows(path("missing.fits")));
        assertTrue(e.getMessage().contains("could not open"), e.getMessage());
    }
}
