package arc.api.image;

/**
 * ImageDifStats is a collection of ImageStats objects returned by Arc image processing routines:
 * the statistics of two images and of their difference.
 */
public class ImageDifStats
{
	/**
	 * Each field starts as a fresh ImageStats, so it reads all zeros until filled, never null.
	 */
	public ImageStats img1Stats = new ImageStats();
	
	public ImageStats img2Stats = new ImageStats();
	
	public ImageStats imgDifStats = new ImageStats();


	
}
