/*
 * Exposes a native deinterlacing library to Java as static native methods, loading that library
 * when the class initializes. Configure calls the native GetAPIConstants, then passes a new
 * instance and the class name to VerifyFieldInitialization.
 */
package arc.api.deinterlace;

import arc.api.base.ArcBaseJAPI;

//-----------------------------------------------------------------------------------
public class ArcDeinterlaceJAPI extends ArcBaseJAPI
{
    public static native void RunAlg(long nImage, int nAxis, int nBayerOffset, int nParallelAmp) throws Exception;
    /**
     * Each overload adds one trailing argument to the one above: first a serial axis, then a frame
     * count.
     */
    public static native void RunAlg(long nImage, int nAxis, int nBayerOffset, int nParallelAmp, int nSerialAxis) throws Exception;
    public static native void RunAlg(long nImage, int nAxis, int nBayerOffset, int nParallelAmp, int nSerialAxis, int nFrameCnt) throws Exception;

    public static native String[] GetCustomAlgorithms(String sLibPath) throws Exception;

    public static native void GetAPIConstants() throws Exception;

    public static void Configure() throws Throwable
    {
        GetAPIConstants();

        VerifyFieldInitialization(new ArcDeinterlaceJAPI(),"ArcDeinterlaceJAPI");
    }

    /**
     * Each mode constant starts at -1 and is public and non-final, so its value can change after
     * class initialization.
     */
    public static int DEINTERLACE_NONE = -1;
    public static int DEINTERLACE_PARALLEL = -1;
    public static int DEINTERLACE_SERIAL = -1;
    public static int DEINTERLACE_CCD_QUAD = -1;
    public static int DEINTERLACE_IR_QUAD = -1;
    public static int DEINTERLACE_CDS_IR_QUAD = -1;
    public static int DEINTERLACE_HAWAII_RG = -1;
    public static int DEINTERLACE_STA1600 = -1;
    public static int DEINTERLACE_CUSTOM = -1;

    //Load the API.
    static
    {
         // The library is requested here, once, when the class first initializes, which comes
         // before any native method here can run.
         String[] sLibArray = { "ArcDeinterlaceJAPI" };
         ArcBaseJAPI.LoadAPI(sLibArray);
    }
}
//-----------------------------------------------------------------------------------
