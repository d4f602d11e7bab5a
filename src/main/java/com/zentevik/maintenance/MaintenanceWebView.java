/*
 * Shows a full-screen HTML page over an activity's content and removes it later. Both public
 * methods post their work to the UI thread. show first tears down any earlier page, then records
 * the new page in the shared static field that removePage reads and clears.
 */
package com.zentevik.maintenance;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/** Displays a maintenance page over the activity's content and removes it again on request. */
public final class MaintenanceWebView {
    /**
     * Shared by show and removePage and touched only from UI-thread runnables; empty when no page
     * is tracked. Held weakly, so a page whose activity is destroyed without hide is not kept.
     */
    private static WeakReference<WebView> displayedPage = new WeakReference<>(null);

    private MaintenanceWebView() {}

    public static void show(Activity activity, String html) {
        activity.runOnUiThread(() -> {
            removePage();
            // Checked after removal, so an old page still goes away when the activity is finishing
            // or destroyed; only the new page is skipped.
            if (activity.isFinishing() || activity.isDestroyed()) return;
            WebView page = new WebView(activity);
            WebSettings settings = page.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(false);
            settings.setAllowContentAccess(false);
            // Only the supplied HTML is shown; nothing is fetched from the network.
            settings.setBlockNetworkLoads(true);
            page.setBackgroundColor(Color.WHITE);
            page.setWebViewClient(new WebViewClient() {   

                // Blocks all navigation away from the page.
                @Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) { return true; }
            });
            // Recorded before attaching, so a later hide or show can find and destroy this page.
            displayedPage = new WeakReference<>(page);
            activity.addContentView(page, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            page.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        });
    }

    public static void hide(Activity activity) {
        activity.runOnUiThread(MaintenanceWebView::removePage);
    }

    private static void removePage() {
        WebView page = displayedPage.get();
        if (page == null) return;
        // Cleared before teardown, so a repeated call returns early instead of destroying the same
        // WebView twice.
        displayedPage.clear();
        page.stopLoading();
        // The view is detached from its parent before it is destroyed.
        if (page.getParent() instanceof ViewGroup) ((ViewGroup) page.getParent()).removeView(page);
        page.destroy();
    }
}
