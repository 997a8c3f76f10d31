package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {

    private static boolean prepared;

    /**
     * True while the device has a connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sets up HttpURLConnection once per process: redirects are followed and connections are kept
     * alive between requests (DownloadTask sends "Connection: Keep-Alive").
     */
    public static synchronized void prepare() {
        if (prepared) {
            return;
        }
        HttpURLConnection.setFollowRedirects(true);
        System.setProperty("http.keepAlive", "true");
        prepared = true;
    }

    /**
     * An unconnected HTTP(S) connection to url.
     *
     * @param useCaches whether the response may come from the HTTP cache
     */
    public static HttpURLConnection openConnection(String url, boolean useCaches) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setUseCaches(useCaches);
        connection.setInstanceFollowRedirects(true);
        return connection;
    }
}
