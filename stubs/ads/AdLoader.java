// Stand-in for the ad loader of the dead ads package (ad services are not rebuilt).
package ads;

public class AdLoader {
    public void release() {
    }
}
