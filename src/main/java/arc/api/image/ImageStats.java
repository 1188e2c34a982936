package arc.api.image;

/**
 * ImageStats is a collection of stats about an image.
 */
public class ImageStats
{
	/**
	 * Every statistic starts at 0.0, so an unfilled ImageStats reads as zeros.
	 */
	public double gMin			= 0.0;
	
	public double gMax			= 0.0;
	
	public double gMean			= 0.0;
	
	public double gVariance		= 0.0;

	public double gStdDev		= 0.0;

	public double gSaturatedPixCnt = 0.0;

}
