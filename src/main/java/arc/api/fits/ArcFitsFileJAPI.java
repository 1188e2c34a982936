/*
 * Static Java bindings to a native FITS image-file library. Each call either names a file by path
 * or takes a long handle that Create, Create3D or Open return and that Close later takes; images
 * and sub-images also move across as long values. Configure must run before the mode and
 * bits-per-pixel fields below hold native values.
 */
package arc.api.fits;

import arc.api.base.ArcBaseJAPI;

public class ArcFitsFileJAPI extends ArcBaseJAPI {
    public static native void WriteFile(String path,long image,int x,int y) throws Exception;
    public static native void WriteTextFile(String path,long image,int x,int y) throws Exception;
    public static native void GenerateTestDataFile(String path) throws Exception;
    public static native String[] GetHeader(String path) throws Exception;
    public static native long GetNumberOfFrames(String path) throws Exception;
    public static native long GetRows(String path) throws Exception;
    public static native long GetCols(String path) throws Exception;
    public static native int GetNAxis(String path) throws Exception;
    public static native int GetBpp(String path) throws Exception;
    /**
     * These overloads mirror the path-based queries above but take an open handle instead of a
     * file name.
     */
    public static native String[] GetHeader(long fits) throws Exception;
    public static native long GetNumberOfFrames(long fits) throws Exception;
    public static native long GetRows(long fits) throws Exception;
    public static native long GetCols(long fits) throws Exception;
    public static native int GetNAxis(long fits) throws Exception;
    public static native int GetBpp(long fits) throws Exception;
    public static native void GenerateTestData(long fits) throws Exception;
    public static native void ReOpen(long fits) throws Exception;
    public static native void WriteKeyword(String path,String keyword,String value,String comment) throws Exception;
    public static native void WriteComment(String path,String comment) throws Exception;
    public static native void WriteHistory(String path,String comment) throws Exception;
    public static native void WriteDate(String path) throws Exception;
    /**
     * The returned long is the handle that later takes the fits parameter, from Resize through
     * Read3D, and that Close takes at the end.
     */
    public static native long Create(String path,int bpp,int rows,int cols) throws Exception;
    /**
     * Unlike its neighbours, Open declares no checked exception.
     */
    public static native long Open(String path);
    public static native void Resize(long fits,int rows,int cols) throws Exception;
    public static native void Write(long fits,long image) throws Exception;
    public static native void Write(long fits,long image,int x,int y,int frame) throws Exception;
    public static native long Read(long fits) throws Exception;
    public static native void WriteSubImage(long fits,int rows,int cols,int x,int y,long subImage) throws Exception;
    public static native long ReadSubImage(long fits,int rows,int cols,int x,int y) throws Exception;
    public static native long Create3D(String path,int bpp,int rows,int cols) throws Exception;
    public static native void Write3D(long fits,long image) throws Exception;
    public static native void Write3D(long fits,long image,int frame) throws Exception;
    public static native long Read3D(long fits,int frame) throws Exception;
    public static native void Close(long fits) throws Exception;
    public static native void GetAPIConstants() throws Exception;

    /**
     * GetAPIConstants is called first so the native side can overwrite the -1 defaults before
     * VerifyFieldInitialization inspects this class's fields on a fresh instance.
     */
    static public void Configure() throws Throwable {
        GetAPIConstants();
        VerifyFieldInitialization(new ArcFitsFileJAPI(),"ArcFitsFileJAPI");
    }

    // Set by the native GetAPIConstants()
    public static int READMODE = -1;
    public static int READWRITEMODE = -1;
    public static int BPP16 = -1;
    public static int BPP32 = -1;

    static {
        // This block runs at class initialization, after the field defaults above, so the library
        // is loaded before any native method here is called.
        String[] sLibArray = {"ArcFitsFileJAPI"};
        ArcBaseJAPI.LoadAPI(sLibArray);
    }
}
