/*
 * Shows a policy page in a WebView with a progress bar and a title. onCreate connects a progress
 * client and a link client, turns on JavaScript and loads a fixed page address.
 * ProgressWebChromeClient passes load progress to progressBar. MailWebViewClient loads links
 * inside the WebView and sends mailto links to a send intent. onBackPressed goes back through page
 * history before leaving the activity.
 */
package com.fentedex.batterypro2018.activity;

import android.content.Intent;
import android.net.MailTo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;

import unnamed.AppUtils2;

public class PrivacyPolicyActivity extends BaseActivity {
    private TextView backIcon;
    private WebView webView = null;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(2);
        setContentView(R.layout.activity_webview);
        this.webView = (WebView) findViewById(R.id.webview);
        this.progressBar = (ProgressBar) findViewById(R.id.pb);
        // A max of 100 matches the 0 to 100 scale that WebChromeClient uses for progress, so
        // values pass through without scaling.
        this.progressBar.setMax(100);
        MailWebViewClient mailWebViewClient = new MailWebViewClient();
        this.webView.setWebViewClient(mailWebViewClient);
        this.webView.setWebChromeClient(new ProgressWebChromeClient());
        // If turning on JavaScript throws, the error is ignored and setup continues.
        try {
            this.webView.getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
        }
        TextView tvTitle = (TextView) findViewById(R.id.txt_title);
        tvTitle.setText(getResources().getString(R.string.txt_announcement));
        // Both clients are already in place when this load starts, so its progress and any link
        // clicks go through them.
        this.webView.loadUrl("http://www.policy-host.example/pb_privacypolicy.html");
        // The back text closes the activity straight away, unlike the back key, which first goes
        // back through page history.
        findViewById(R.id.tv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                PrivacyPolicyActivity.this.finish();
            }
        });
        this.backIcon = (TextView) findViewById(R.id.img_back_icon);
        AppUtils2.setSvg(this.backIcon, this, R.xml.back_icon, 24.0f);
    }

    @Override
    public void onBackPressed() {
        // The back key goes back one page while there is history, and it leaves the activity only
        // from the first page.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    final class ProgressWebChromeClient extends WebChromeClient {
        private ProgressWebChromeClient() {
        }

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            PrivacyPolicyActivity.this.progressBar.setProgress(newProgress);
            // Hide the bar once loading is complete
            if (newProgress == 100) {
                // At 100 the bar is set back to 0 just after being filled, so the next load starts
                // from zero.
                PrivacyPolicyActivity.this.progressBar.setProgress(0);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    final class MailWebViewClient extends WebViewClient {
        private MailWebViewClient() {
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The bar is reset for every link caught here, before the mailto check, so both paths
            // start from an empty bar.
            PrivacyPolicyActivity.this.progressBar.setProgress(0);
            // Hand mailto links to an e-mail app instead of the WebView
            if (url.startsWith("mailto:")) {
                // MailTo.parse reads the address, subject, cc and body from the link. The single
                // To address is put in an array because EXTRA_EMAIL takes a string array.
                MailTo mt = MailTo.parse(url);
                Intent i = new Intent("android.intent.action.SEND");
                i.setType("text/plain");
                i.putExtra("android.intent.extra.EMAIL", new String[]{mt.getTo()});
                i.putExtra("android.intent.extra.SUBJECT", mt.getSubject());
                i.putExtra("android.intent.extra.CC", mt.getCc());
                i.putExtra("android.intent.extra.TEXT", mt.getBody());
                PrivacyPolicyActivity.this.startActivity(i);
                // After the send intent starts, the WebView reloads its current page instead of
                // going to the mailto link.
                view.reload();
            } else {
                view.loadUrl(url);
            }
            // Returning true stops the WebView from loading the url itself. Links that are not
            // mailto were already loaded directly above.
            return true;
        }
    }
}
