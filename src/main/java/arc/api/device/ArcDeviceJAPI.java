package arc.api.device;

import arc.api.base.ArcBaseJAPI;

import java.io.PrintStream;

public class ArcDeviceJAPI extends ArcBaseJAPI
{
	// The boards' names; when sFilter is not null, only those that contain it.
	public static native String[] GetDeviceList(String sFilter) throws Exception;

	// Opens the named board and gives it a common image buffer of nBytes bytes.
	public static native void Open(String sDevice, int nBytes) throws Exception;

	public static native void FillCommonBuffer(int nValue) throws Exception;

	public static native void Close() throws Exception;

	// Where the native side sends its messages: reports to out, warnings to err.
	static PrintStream err = System.err;
	static PrintStream out = System.out;

	public static void SetStreams(PrintStream errStream, PrintStream outStream)
	{
		err = errStream;
		out = outStream;
	}

	public static void Configure() throws Throwable
	{
		VerifyFieldInitialization(new ArcDeviceJAPI(), "ArcDeviceJAPI");
	}

	static
	{
		String[] sLibArray = { "ArcDeviceJAPI" };
		ArcBaseJAPI.LoadAPI(sLibArray);
	}
}
