package unnamed;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * Chrome client that writes the page's JavaScript console to the app log, under the tag it was
 * made with and the simple name of the class that owns the web view.
 */
public class BaseChromeClient extends WebChromeClient {

    public final String tag;
    public final Class<?> ownerClass;

    public BaseChromeClient(String tag, Class<?> cls) {
        this.tag = tag;
        this.ownerClass = cls;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String owner = ownerClass != null ? ownerClass.getSimpleName() : "";
        DownloadLogger.log(tag, owner + " " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber()
                + " " + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }
}
