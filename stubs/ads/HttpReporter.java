// Stand-in for the ad ping reporter of the dead ads package (ad services are not rebuilt): sends nothing.
package ads;

public final class HttpReporter {
    private HttpReporter() {
    }

    public static void report(String url) {
    }
}
