/*
 * Mirrors a WebView's loading progress in an optional progress bar and its page title in an
 * optional text view, and answers JavaScript alerts and prompts itself instead of letting the
 * WebView show its default dialogs.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressWebChromeClient extends BaseChromeClient {

    public ProgressBar progressBar;
    public TextView titleView;


    public ProgressWebChromeClient(String tag, Class<?> cls, ProgressBar progressBar, TextView titleView) {
        super(tag, cls);
        this.progressBar = progressBar;
        this.titleView = titleView;
        if (this.progressBar != null) {
            // WebView progress runs from 0 to 100, so the bar's max matches it directly.
            this.progressBar.setMax(100);
        }

        if (this.titleView != null) {
            this.titleView.setSingleLine(true);
            this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (this.progressBar != null) {
            // The bar hides at 100 and reappears at the next lower value, e.g. when another page
            // starts loading.
            if (100 == newProgress) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

        if (null != titleView) {
            if (view.getTitle() != null) {
                // The text is set only when the title has changed, not on every progress tick.
                if (!view.getTitle().equals(titleView.getText())) {
                    titleView.setText(view.getTitle());
                }
            }
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // The alert is confirmed at once and true tells the WebView it was handled, so no dialog
        // appears and the script resumes.
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        super.onJsPrompt(view, url, message, defaultValue, result);
        return true;
    }
}
