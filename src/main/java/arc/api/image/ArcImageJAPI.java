package arc.api.image;

import arc.api.base.ArcBaseJAPI;

import java.awt.geom.Point2D;

/**
 * ArcImageJAPI provides an interface from Java to the native image processing
 * library.
 */
public class ArcImageJAPI extends ArcBaseJAPI {
    // Static Interface
    static {
        // The one library name handed to LoadAPI. It matches the class name, which is also the
        // name Configure passes to VerifyFieldInitialization.
        String[] sLibArray = { "ArcImageJAPI" };
        // The static block runs once, when the class is first initialized. So LoadAPI gets the
        // name before any native method here can be called through this class. If LoadAPI throws
        // an unchecked exception, class initialization fails and later uses of this class fail
        // too.
        LoadAPI(sLibArray);
    }

    /**
     * ArcImageJAPI.Histogram provides histogram value for the specified channel
     * and preset number of bins.
     * 
     * @param imageHandle
     *            A long representing the address of the ArcImage image object
     * @param channel
     *            The channel to examine (see
     *            arc.api.image.ImageStatsChannel)
     * @param numPlotPoints
     *            The number of plot points in the histogram
     * @return An array of histogram bins.
     */
    public static native Point2D.Float[] Histogram(long imageHandle, int channel, int numPlotPoints)
            throws Exception;

    /**
     * ArcImageJAPI.Histogram provides histogram value for the specified channel
     * and preset number of bins.
     * 
     * @param imageHandle
     *            A long representing the address of the ArcImage image object
     * @param x
     *            x position in image
     * @param y
     *            y position in image
     * @param width
     *            Width of region for stats.
     * @param height
     *            Height of region for stats.
     * @param channel
     *            The channel to examine (see
     *            arc.api.image.ImageStatsChannel)
     * @param mask
     *            positive integer values will be used as a mask to decide which
     *            pixels to include, 0 (and all negative numbers) included all
     *            pixels.
     * @return An array of histogram bins.
     */
    public static native Point2D.Float[] Histogram(long imageHandle, int x, int y, int width, int height,
            int channel, int mask) throws Exception;

    /**
     * GetRow provides a graph of the values that lie along a given row in an
     * image.
     * 
     * @param imageHandle
     *            A long representing the address of the ArcImage image object
     * @param row
     *            row number for image
     * @param x
     *            x position in image
     * @param y
     *            y position in image
     * @param width
     *            Width of region for stats.
     * @param height
     *            Height of region for stats.
     * @return An array of plot points.
     */
    public static native Point2D.Float[] GetRow(long imageHandle, int x, int y, int width, int height,
            int row) throws Exception;

    /**
     * GetCol provides a graph of the values that lie along a given colum in an
     * image.
     * 
     * @param imageHandle
     *            A long representing the address of the ArcImage image object
     * @param col
     *            column number for image
     * @param x
     *            x position in image
     * @param y
     *            y position in image
     * @param width
     *            Width of region for stats.
     * @param height
     *            Height of region for stats.
     * @return An array of plot points.
     */
    public static native Point2D.Float[] GetCol(long imageHandle, int x, int y, int width, int height,
            int col) throws Exception;

    /**
     * GetRowArea provides a graph of the values that lie along the given row
     * number (rowNum) multiplied by height from image.
     * 
     * @param imageHandle
     *            A long representing the address of the ArcImage image object
     * @param rowNum
     *            row number
     * @param x
     *            x position in image
     * @param y
     *            y position in image
     * @param width
     *            Width of region for stats.
     * @param height
     *            Height of region for stats.
     * @param channel
     *            The channel to examine (see
     *            arc.api.image.ImageStatsChannel)
     * @return An array of plot points.
     */
    public static native Point2D.Float[] GetRowArea(long imageHandle, int rowNum, int x, int y, int width,
            int height, int channel) throws Exception;

    /**
     * GetColArea provides a graph of the values that lie along the given colum
     * (colNum) multiplied by width from image.
     * 
     * @param imageHandle
     *            A long representing the address of the ArcImage image object
     * @param colNum
     *            column (or channel) number for image
     * @param x
     *            x position in image
     * @param y
     *            y position in image
     * @param width
     *            Width of region for stats.
     * @param height
     *            Height of region for stats.
     * @param channel
     *            The channel to examine (see
     *            arc.api.image.ImageStatsChannel)
     * @return An array of plot points.
     */
    public static native Point2D.Float[] GetColArea(long imageHandle, int colNum, int x, int y, int width,
            int height, int channel) throws Exception;

    /**
     * GetStats gathers statistics including min, max, mean, variance, std.
     * deviation and saturated pixel count for a region of an image.
     * 
     * @param imageHandle
     *            pointer to an ArcImage object
     * @param x
     *            x position in image
     * @param y
     *            y position in image
     * @param width
     *            Width of region for stats.
     * @param height
     *            Height of region for stats.
     * @param channel
     *            channel to perform stats on
     * @param mask
     *            setting for image mask
     * @return ImageStats object containing statistics
     */
    public static native ImageStats GetStats(long imageHandle, int x, int y, int width, int height,
            int channel, int mask) throws Exception;

    /**
     * This routine gathers statistics about an entire image in one convenient
     * location.
     * 
     * @param imageHandle
     *            pointer to an ArcImage object
     * @param channel
     *            channel to perform stats on
     * @param mask
     *            setting for image mask
     * @return ImageStats object containing statistics
     */
    public static native ImageStats GetStats(long imageHandle, int channel, int mask) throws Exception;

    /**
     * GetDifStats gathers statistics for a region of two images and of their
     * difference.
     * 
     * @param imageHandle1
     *            pointer to the first ArcImage object
     * @param imageHandle2
     *            pointer to the second ArcImage object
     * @param x
     *            x position in image
     * @param y
     *            y position in image
     * @param width
     *            Width of region for stats.
     * @param height
     *            Height of region for stats.
     * @param channel
     *            channel to perform stats on
     * @param mask
     *            setting for image mask
     * @return ImageDifStats object containing statistics
     */
    public static native ImageDifStats GetDifStats(long imageHandle1, long imageHandle2, int x, int y,
            int width, int height, int channel, int mask) throws Exception;

    /**
     * This routine gathers statistics about two entire images and their
     * difference in one convenient location.
     * 
     * @param imageHandle1
     *            pointer to the first ArcImage object
     * @param imageHandle2
     *            pointer to the second ArcImage object
     * @param channel
     *            channel to perform stats on
     * @param mask
     *            setting for image mask
     * @return ImageDifStats object containing statistics
     */
    public static native ImageDifStats GetDifStats(long imageHandle1, long imageHandle2, int channel,
            int mask) throws Exception;

    /**
     * ArcImageJAPI.Add will add img1 to img2 placing the sum in img1. Useful
     * for adding images in time, etc. The opImageHandle pointer to an operation
     * image (or NULL) to place result
     * 
     * @param img1Handle
     *            pointer to first ArcImage object
     * @param img2Handle
     *            pointer to second ArcImage object
     * @param opImageHandle
     *            pointer to an operation ArcImage object (or 0)
     * @param channel
     *            The channel to examine (see
     *            arc.api.image.ImageStatsChannel)
     * @param mask
     *            setting for image mask
     */
    public static native void Add(long img1Handle, long img2Handle, long opImageHandle, int channel,
            int mask) throws Exception;

    /**
     * ArcImageJAPI.Subtract will subtract the two images, placing the
     * difference in img1. Useful for subtracting images in time, etc.
     * 
     * @param img1Handle
     *            pointer to first ArcImage object
     * @param img2Handle
     *            pointer to second ArcImage object
     * @param channel
     *            The channel to examine (see
     *            arc.api.image.ImageStatsChannel)
     * @param mask
     *            setting for image mask
     */
    public static native void Subtract(long img1Handle, long img2Handle, int channel, int mask)
            throws Exception;

    /**
     * This routine splits an image into separate halves, and performs
     * subtraction one half from the other in-place.
     * 
     * @param imgHandle
     *            pointer to input ArcImage object
     * @param subtractN
     *            Number of lines to subtract
     * @param tbMode
     *            Top Bottom Mode (Top/Bottom halve are subtracted)
     */
    public static native void SubtractHalves(long imgHandle, int subtractN, int tbMode)
            throws Exception;

    /**
     * This routine will divide the scalar values of pixels in img1 by the
     * corresponding values in img2, placing the quotient in img1.
     * 
     * @param img1Handle
     *            pointer to first ArcImage object
     * @param img2Handle
     *            pointer to second ArcImage object
     * @param channel
     *            The channel to examine (see
     *            arc.api.image.ImageStatsChannel)
     * @param mask
     *            setting for image mask
     */
    public static native void Divide(long img1Handle, long img2Handle, int channel, int mask)
            throws Exception;

    /**
     * This routine will copy a region of srcImage, with its upper left corner
     * at (srcRow,srcCol), to the destination image at location
     * (dstRow,dstCol).
     * 
     * @param srcImageHandle
     *            pointer to first ArcImage object
     * @param srcRow
     *            source row of image to copy from.
     * @param srcCol
     *            source column of image to copy from.
     * @param dstHandle
     *            pointer to second ArcImage object
     * @param dstRow
     *            destination row of image to copy to.
     * @param dstCol
     *            destination column of image to copy to.
     */
    public static native void Copy(long srcImageHandle, int srcRow, int srcCol, long dstHandle,
            int dstRow, int dstCol) throws Exception;

    /**
     * This routine will copy from Image to another image, copying only pixels
     * that belong to the segment within (row, col, width, height) region. The
     * channel info is currently ignored
     * 
     * @param srcImageHandle
     *            A long representing the address of the source (origin) ArcImage
     *            image object.
     * @param channel
     *            The channel to examine (see
     *            arc.api.image.ImageStatsChannel)
     * @param dstHandle
     *            A long representing the address of the destination region
     *            ArcImage image object.
     * @param mask
     *            int representing which pixels to keep or not, only pixel
     *            values equal to 1 or greater are used for the segment mask,
     *            all other region pixels are ignored.
     */
    public static native void Copy(long srcImageHandle, int channel, long dstHandle, int mask)
            throws Exception;

    /**
     * This routine will assign the image pixels to value.
     * 
     * @param imageHandle
     *            pointer to first ArcImage object
     * @param value
     *            Value to assign.
     * @param channel
     *            The channel to examine (see
     *            arc.api.image.ImageStatsChannel)
     * @param mask
     *            setting for image mask
     */
    public static native void Fill(long imageHandle, int value, int channel, int mask) throws Exception;

    /**
     * This routine fills image with a pleasant gradient
     * 
     * @param imageHandle
     *            pointer to first ArcImage object
     * @param channel
     *            The channel to examine (see
     *            arc.api.image.ImageStatsChannel)
     * @param mask
     *            setting for image mask
     */
    public static native void GradientFill(long imageHandle, int channel, int mask) throws Exception;

    /**
     * This routine fills image with two Dots and a <U> or a smile ':-)' if you
     * got your head on sideways
     * 
     * @param imageHandle
     *            pointer to first ArcImage object
     * @param channel
     *            The channel to examine (see
     *            arc.api.image.ImageStatsChannel)
     * @param mask
     *            setting for image mask
     */
    public static native void SmileyFill(long imageHandle, int channel, int mask) throws Exception;

    /**
     * This routine verifies the image content against a synthetic fill
     * pattern.
     * 
     * @param imageHandle
     *            pointer to first ArcImage object
     * @param channel
     *            The channel to examine (see
     *            arc.api.image.ImageStatsChannel)
     * @param mask
     *            setting for image mask
     */
    public static native void VerifyAsSynthetic(long imageHandle, int channel, int mask)
            throws Exception;

    /**
     * Declared to throw Throwable, so callers must catch or declare any Throwable, not only
     * Exception.
     */
    public static void Configure() throws Throwable {
        // Creating an instance forces class initialization, so the static block and its LoadAPI
        // call have finished before VerifyFieldInitialization receives the instance.
        VerifyFieldInitialization(new ArcImageJAPI(), "ArcImageJAPI");
    }
}
