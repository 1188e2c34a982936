/*
 * Declares display calls implemented in native code, whose library is loaded by name through the
 * base class when this class initializes.
 */
package arc.api.display;

import arc.api.base.ArcBaseJAPI;

public class ArcDisplayJAPI extends ArcBaseJAPI
{
    static{
        // Loading in the static block puts the library in place before any native method here can
        // run.
        String[] sLibArray = new String[]{
                "ArcDisplayJAPI"};
        ArcBaseJAPI.LoadAPI(sLibArray);
    }

    public native static void LaunchDisplay() throws Throwable;

    public native static void TerminateDisplay() throws Throwable;

    public native static void DisplayImage(long imageHandle, int width, int height) throws Throwable;

    public static void Configure() throws Throwable
    {
        VerifyFieldInitialization(new ArcDisplayJAPI(), "ArcDisplayJAPI");
    }


    }
