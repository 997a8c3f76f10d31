/*
 * Keeps the response handler passed at construction in a final field.
 */
package unnamed;

import java.net.HttpURLConnection;

public final class HttpConnectionWrapper extends RequestBase {
   public final ResponseBody responseHandler;

   public HttpConnectionWrapper(HttpURLConnection connection, ResponseBody handler) {
      this.responseHandler = handler;
   }
}
