package br.com.galvidor.egl.vogue.auth;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.R;
import br.com.galvidor.egl.vogue.analytics.AnalyticsTracker;
import br.com.galvidor.egl.vogue.chrome.ChromeAlertDialog;
import br.com.galvidor.egl.vogue.chrome.ChromeCustomization;
import br.com.galvidor.egl.vogue.chrome.ChromeStyleDescriptor;
import br.com.galvidor.egl.vogue.chrome.ChromeTextView;
import br.com.galvidor.egl.vogue.chrome.ChromeViewType;
import br.com.galvidor.egl.vogue.collectionview.CollectionActivity;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.entitlement.EntitlementService;
import br.com.galvidor.egl.vogue.utils.DeviceUtils;
import br.com.galvidor.egl.vogue.utils.FontUtils;
import br.com.galvidor.egl.vogue.utils.HttpUtils;
import br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor;
import br.com.galvidor.egl.vogue.web.WebViewUtils;

import com.google.common.base.Strings;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * DialogFragment for presenting the user with a login screen.
 */

public class WebViewAuthenticationFragment extends DialogFragment {
    /**
     * The injected fields are package-visible so the generated adapter can assign them directly.
     */
    @Inject
    AnalyticsTracker _analyticsTracker;

    @Inject
    ChromeCustomization _chromeCustomization;

    @Inject
    DeviceUtils _deviceUtils;

    @Inject
    EntitlementService _entitlementService;

    @Inject
    BackgroundExecutor _executor;

    @Inject
    FontUtils _fontUtils;

    @Inject
    HttpUtils _httpUtils;

    @Inject
    WebViewUtils _webViewUtils;

    /**
     * Stays null until onCreateView, so finishAuthentication can only run after the view exists.
     */
    protected WebView _webViewAuth = null;

    private ChromeTextView _closeButton = null;

    private LinearLayout _view = null;

    /**
     * Navigation-bar style captured at construction. It feeds the root background in onCreateView
     * and the error alert in finishAuthentication, and may be null.
     */
    private ChromeStyleDescriptor _ccsd = null;

    public WebViewAuthenticationFragment() {
        super();

        // Inject dependencies in the empty constructor, since it is the only declared constructor
        // and the one always called when the fragment is recreated.
        MainApplication.getApplication().getApplicationGraph().inject(this);

        // Removes the dialog title and applies the dialog theme before any view is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.WebAuthenticationDialog);

        // Depends on the injection above; without it _chromeCustomization would be null and this
        // call would throw.
        _ccsd = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.NAVIGATION_BAR_STYLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _view = (LinearLayout) inflater.inflate(R.layout.view_authentication_web_view, container);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.WebAuthenticationDialog);

        // Each style attribute is optional and applied only when present. Opacity goes through
        // setAlpha, which also fades every child view.
        if (_ccsd != null) {
            if (_ccsd.backgroundColor != null) {
                _view.setBackgroundColor(_ccsd.backgroundColor);
            }
            if (_ccsd.backgroundOpacity != null) {
                _view.setAlpha(_ccsd.backgroundOpacity);
            }
        }

        _webViewAuth = (WebView) _view.findViewById(R.id.authentication_view);
        // Viewer configuration is applied before the client and the first load are set up.
        _webViewUtils.applyViewerConfig(_webViewAuth);

        // Make sure any link that does not point to the redirect URI is loaded in the web view
        _webViewAuth.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean overrideUrlLoading;
                // Matches the prefix anywhere in the URL. Returning false lets the WebView handle
                // the callback URL itself. For other URLs the page is loaded explicitly and true
                // is returned, so the WebView does not load it twice.
                if (url.contains("aemm://auth")) {
                    WebViewAuthenticationFragment.this.finishAuthentication(url);
                    overrideUrlLoading = false;
                } else {
                    view.loadUrl(url);
                    overrideUrlLoading = true;
                }
                return overrideUrlLoading;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The WebView itself shows the error to the user
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The WebView itself shows the error to the user
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // The WebView itself shows the error to the user
            }
        });

        // Loaded only after the client is set, so the first page and every redirect pass through
        // the interception above.
        _webViewAuth.loadUrl(buildAuthenticationUrl());

        _closeButton = (ChromeTextView) _view.findViewById(R.id.auth_close);

        _closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing with state loss avoids an exception if the host has already saved its
                // state.
                WebViewAuthenticationFragment.this.dismissAllowingStateLoss();
            }
        });

        // Registers the close button for navigation-bar styling. The same style type is then read
        // again to set its background.
        _chromeCustomization.registerViews(ChromeViewType.NAVIGATION_BAR_STYLE, _closeButton);

        ChromeStyleDescriptor nav_ccsd = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.NAVIGATION_BAR_STYLE);
        if (nav_ccsd != null && nav_ccsd.backgroundColor != null) {
            _closeButton.setBackgroundColor(nav_ccsd.backgroundColor);
        }

        // Window.setStatusBarColor exists only from API 21. This call assumes getDialog() is
        // non-null while the view is being created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ChromeStyleDescriptor status_ccsd = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.STATUS_BAR_STYLE);
            if (status_ccsd != null && status_ccsd.backgroundColor != null) {
                getDialog().getWindow().setStatusBarColor(status_ccsd.backgroundColor);
            }
        }

        return _view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // When the host is a CollectionActivity, detaching resets its HUD state so the overlay
        // does not stay in the login-time state.
        Activity activity = getActivity();
        if (activity instanceof CollectionActivity) {
            ((CollectionActivity) activity).getHudViewController().resetState();
        }
    }

    /**
     * Cleanup web view authentication and show error alert (if needed)
     */
    private void finishAuthentication(String callbackUrl) {
        // Hides the web view so the page that triggered the callback is not shown while the dialog
        // closes.
        _webViewAuth.setVisibility(View.INVISIBLE);

        Uri uri = Uri.parse(callbackUrl);

        // Check if there was an error
        String errorCode = uri.getQueryParameter("errorCode");
        String requestId = uri.getQueryParameter("requestId");

        // A missing or empty errorCode counts as success.
        if (!Strings.isNullOrEmpty(errorCode)) {
            String errorMessage = uri.getQueryParameter("errorMessage");
            if ("user_cancelled".equals(errorCode)) {
                DpsLog.i(DpsLogCategory.AUTHENTICATION, "Web auth cancelled by user. %s: %s. RequestId: %s)", errorCode, errorMessage, requestId);
            } else {
                // Every error other than a user cancel alerts the user. The alert is attached to
                // the current activity because this dialog is being dismissed, and it reuses the
                // navigation-bar style. The errorCode "error" and any other code differ only in
                // the log line.
                new ChromeAlertDialog(MainApplication.getCurrentActivity(), _ccsd, _fontUtils)
                        .setMessage(R.string.authenticationWebError)
                        .setPositiveButton(R.string.alert_ok, null)
                        .show();
                if ("error".equals(errorCode)) {
                    DpsLog.e(DpsLogCategory.AUTHENTICATION, "Web auth error. %s: %s. RequestId: %s)", errorCode, errorMessage, requestId);
                } else {
                    DpsLog.e(DpsLogCategory.AUTHENTICATION, "Unknown web auth error. %s: %s. RequestId: %s)", errorCode, errorMessage, requestId);
                }
            }
        } else {
            DpsLog.i(DpsLogCategory.AUTHENTICATION, "Web auth success. RequestId: %s)", requestId);
        }

        // Success, cancel and error all dismiss the dialog before the refresh starts.
        dismissAllowingStateLoss();

        // Runs off the calling thread. Non-entitlements are cleared before project info is
        // refreshed, and an IOException from the refresh is only logged.
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                _entitlementService.clearNonEntitlements();
                try {
                    _entitlementService.refreshProjectInfo();
                } catch (IOException e) {
                    DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "Integrators refresh failed");
                }
            }
        });
    }

    protected String buildAuthenticationUrl() {
        // These are the template variables substituted into the base URL from the entitlement
        // service.
        Map<String, String> vars = new HashMap<>();
        vars.put("uuid", _analyticsTracker.getDeviceId());
        vars.put("bundleVersion", _deviceUtils.getMarketingVersion());
        vars.put("bundleId", _entitlementService.getBundleId());
        // The redirect value begins with the prefix that shouldOverrideUrlLoading watches for. It
        // names the errorCode, errorMessage and requestId parameters that finishAuthentication
        // reads.
        vars.put("redirectUrl", "aemm://auth{?errorCode,errorMessage,requestId}");
        return _httpUtils.expandTemplates(_entitlementService.getWebAuthenticationBaseURL(), vars);
    }

    /**
     * Shows the authentication dialog
     *
     * @param activity Reference to the current key activity passed down from the app.
     */
    public static void showAuthenticationDialog(final Activity activity) {
        // A null activity or fragment manager means nothing is shown.
        FragmentManager fragmentManager = activity == null ? null : activity.getFragmentManager();
        if (fragmentManager != null) {
            // The tag lookup keeps a second dialog from being added while one is already present.
            if (fragmentManager.findFragmentByTag(WebViewAuthenticationFragment.class.getSimpleName()) == null) {
                WebViewAuthenticationFragment auth = new WebViewAuthenticationFragment();
                auth.show(fragmentManager, WebViewAuthenticationFragment.class.getSimpleName());
                // Running pending transactions now makes the new fragment findable by tag at once,
                // so a repeated call right after this one adds no duplicate.
                fragmentManager.executePendingTransactions();
            }
        }
    }

}
