/*
 * Configures each Arc API wrapper, prints the device list, then opens the first listed device,
 * fills its common buffer and closes it. Any failure ends the run with a printed message and stack
 * trace.
 */
package arc.api.test;

import arc.api.deinterlace.ArcDeinterlaceJAPI;
import arc.api.device.ArcDeviceJAPI;
import arc.api.display.ArcDisplayJAPI;
import arc.api.fits.ArcFitsFileJAPI;
import arc.api.image.ArcImageJAPI;
import arc.api.tiff.ArcTiffFileJAPI;

public class ArcAPITester {

    public static void main(String[] args) {
        try {
            ArcDeviceJAPI.Configure();
            ArcDeviceJAPI.SetStreams(System.err, System.out);
            ArcFitsFileJAPI.Configure();
            ArcDeinterlaceJAPI.Configure();
            ArcDisplayJAPI.Configure();
            ArcImageJAPI.Configure();
            ArcTiffFileJAPI.Configure();

            // The returned array may be null, so the print loop is guarded.
            String[] sDevArray = ArcDeviceJAPI.GetDeviceList(null);
            if (sDevArray != null) {
                for (String sDev : sDevArray) {
                    System.out.println("Device -> " + sDev);
                }
            }

            ArcDeviceJAPI.Open(sDevArray[0], 9680000);

            ArcDeviceJAPI.FillCommonBuffer(1234);

            ArcDeviceJAPI.Close();
        } catch (Throwable t) {
            System.err.println(t.getMessage());
            t.printStackTrace();
        }
    }
}
