/*
 * Stand-in for the maker's dongle driver (Sense4.Elite4): no dongle is attached to this machine, so
 * reading one finds nothing.
 */
package Sense4;

public class Elite4 {

    /**
     * The licence bytes on the attached dongle: none is attached.
     */
    public static byte[] readBytesFromElitee4() {
        return new byte[0];
    }
}
