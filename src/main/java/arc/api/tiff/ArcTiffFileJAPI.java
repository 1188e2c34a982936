package arc.api.tiff;

import arc.api.base.ArcBaseJAPI;

public class ArcTiffFileJAPI extends ArcBaseJAPI
{	
	/**
	 * The returned handle is what Close, Read, Write and the getters expect.
	 */
	public static native long Create(String sFileName, int nMode) throws Exception;
	public static native void Close(long lHandle) throws Exception;
	public static native int GetRows(long lHandle) throws Exception;
    public static native int GetCols(long lHandle) throws Exception;
    public static native int GetBpp(long lHandle) throws Exception;
    
    public static native void Write(long lHandle, long lBuffer, int nRows, int nCols, int nBandCount) throws Exception;     
    public static native long Read(long lHandle) throws Exception; 
    
    // Utility (File) routines
    public static native void WriteFile(String sFileName, long lBuffer, int nRows, int nCols, int nBandCount) throws Exception;
    
    
    // ur-api routines
    public static native void GetAPIConstants() throws Exception;
    
    public static void Configure() throws Throwable
    {
        // Get API constants from JNI
        ArcTiffFileJAPI.GetAPIConstants();
        
        // verify that the constants were set
        ArcTiffFileJAPI.VerifyFieldInitialization(new ArcTiffFileJAPI(), "ArcTiffFileJAPI");
    }
    
    /**
     * These stay -1 until GetAPIConstants sets them from the native side, so call Configure before
     * passing them to Create.
     */
    public static int READMODE = -1;
    public static int WRITEMODE = -1;
    
    public static int BPP8 = -1;
    public static int BPP16 = -1;
	
	/**
	 * This runs on first use of the class, so the native library is loaded before Configure or any
	 * native method is called.
	 */
	static 
    {		
		// load native libraries if not already loaded. Make a list
		String [] sLibArray = new String [] {
				"ArcTiffFileJAPI"
				};
				
		// invoke common initialization routine
		ArcBaseJAPI.LoadAPI(sLibArray);
    } 
}
