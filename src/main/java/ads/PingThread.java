package ads;

import android.net.Uri;

import java.util.Map;
import java.util.Set;

/**
 * PingThread sends a ping to the gen_204 endpoint with the given parameters.
 * 
 */
final class PingThread extends Thread {
  final Map params;

  /**
   * Constructor for the AdLoader pinging thread.
   * 
   * @param params A map containing URL parameters for the ping URL
   */
  PingThread(AdLoader loader, Map params) {
    this.params = params;
  }

  /**
   * Builds the ping URL from the parameters and reports it.
   */
  @Override
  public final void run() {

    // The fixed id parameter always comes first, before the map entries.
    Uri.Builder builder = Uri.parse("https://pagead2.googlesyndication.com/pagead/gen_204?id=gmob-apps").buildUpon();
    // Every entry becomes a query parameter; keys and values are cast to String, so other types
    // throw ClassCastException.
    for (String key : (Set<String>) params.keySet()) builder.appendQueryParameter(key, (String) params.get(key));
    final String url = builder.build().toString();
    HttpReporter.report(url);
  }
}
