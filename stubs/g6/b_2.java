/*
 * Stand-in for Google Mobile Ads' initialization status (an ad service, not rebuilt here).
 */
package g6;

public class b_2 {
    @Override
    public String toString() {
        return "MobileAds initialized";
    }
}
