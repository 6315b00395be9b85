/*
 * Builds the app's views and the collection fragment, mostly by inflating XML layouts and casting
 * the inflated root to the expected view class. Ten services arrive by field injection after
 * construction. The methods that use them therefore need a factory taken from the object graph,
 * not one built with new. Views that need services receive them through postConstruct or are
 * registered with the chrome customization before being returned. createCollectionFragment either
 * restores a saved CollectionFragment or adds a new one to the activity.
 */
package br.com.galvidor.egl.vogue.utils.factories;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.galvidor.egl.vogue.R;
import br.com.galvidor.egl.vogue.analytics.CollectionEvents;
import br.com.galvidor.egl.vogue.auth.AuthenticationModel;
import br.com.galvidor.egl.vogue.browseview.view.BrowseView;
import br.com.galvidor.egl.vogue.browseview.view.HtmlCardView;
import br.com.galvidor.egl.vogue.browseview.view.ImageCardView;
import br.com.galvidor.egl.vogue.browseview.view.UpdatePill;
import br.com.galvidor.egl.vogue.chrome.ChromeCustomization;
import br.com.galvidor.egl.vogue.chrome.ChromeStyleDescriptor;
import br.com.galvidor.egl.vogue.chrome.ChromeViewType;
import br.com.galvidor.egl.vogue.collectionview.CollectionFragment;
import br.com.galvidor.egl.vogue.collectionview.paywall.PaywallView;
import br.com.galvidor.egl.vogue.collectionview.pinning.PinManager;
import br.com.galvidor.egl.vogue.collectionview.pinning.PinView;
import br.com.galvidor.egl.vogue.collectionview.view.ArticleView;
import br.com.galvidor.egl.vogue.collectionview.view.CollectionDrawerLayout;
import br.com.galvidor.egl.vogue.collectionview.view.CollectionView;
import br.com.galvidor.egl.vogue.collectionview.view.EntityView;
import br.com.galvidor.egl.vogue.collectionview.view.SplashScreenView;
import br.com.galvidor.egl.vogue.configuration.SettingsService;
import br.com.galvidor.egl.vogue.content.ScrollView2D;
import br.com.galvidor.egl.vogue.entitlement.EntitlementService;
import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.ContentElement;
import br.com.galvidor.egl.vogue.purchasing.PurchasingService;
import br.com.galvidor.egl.vogue.utils.DeviceUtils;
import br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A factory to make frequently used view(s) and hide the instantiating methods
 * with extra parameters.
 */
@Singleton
public class ViewFactory {

    @Inject
    AuthenticationModel _authModel;
    @Inject
    EntitlementService _entitlementService;
    @Inject
    ThreadUtils _threadUtils;
    @Inject
    BackgroundExecutor _executor;
    @Inject
    SettingsService _settingsService;
    @Inject
    PurchasingService _purchasingService;
    @Inject
    PinManager _pinManager;
    @Inject
    DeviceUtils _deviceUtils;
    @Inject
    CollectionEvents _collectionEvents;
    @Inject
    ChromeCustomization _chromeCustomization;

    @Inject
    public ViewFactory(){}

    /**
     * A null root makes inflate return the layout's own top view, unattached and without parent
     * layout parameters applied, so the caller must add it somewhere. A layout whose root is not a
     * ScrollView2D fails here with ClassCastException.
     */
    public ScrollView2D createScrollView(final Activity activity) {
        final LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (ScrollView2D)inflater.inflate(R.layout.view_scrollview2d, null);
    }

    public void inflateVideoOverlayView(final Context context, final ViewGroup parent){
        final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null parent and no attach flag, inflate adds the overlay to parent directly.
        // The returned view is ignored, so callers find the new children through parent.
        inflater.inflate(R.layout.video_overlay, parent);
    }

    public void inflateVideoControls(Context context, ViewGroup root){
        final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Same pattern as the overlay: the controls are appended to root rather than returned.
        inflater.inflate(R.layout.video_controls, root);
    }

    public ViewGroup createFullscreenVideoView(final Activity activity) {
        final LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Like the scroll view, this layout is inflated without a parent, and the caller attaches
        // it.
        return (ViewGroup)inflater.inflate(R.layout.activity_fullscreen_video, null);
    }

    public ArticleView createArticleView(final Activity activity) {
        // Built in code with the activity as its context, so no layout file or later setup step is
        // involved.
        return new ArticleView(activity);

    }

    public EntityView createBrowseView(final Activity activity) {
        final LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The container layout's root must be an EntityView subclass, and it is returned detached.
        return (EntityView)inflater.inflate(R.layout.view_browse_view_container, null);
    }

    public SplashScreenView createSplashScreenView(final Activity activity, final ViewGroup root) {
        final LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot false, root only supplies LayoutParams and does not receive the view,
        // so the caller must add it. postConstruct runs before the return, so callers always get
        // an initialised splash screen.
        final SplashScreenView splashScreenView = (SplashScreenView)inflater.inflate(R.layout.view_splash_screen, root, false);
        splashScreenView.postConstruct();
        return splashScreenView;
    }
    
    public PaywallView createPaywallView(final Activity activity, final ViewGroup root,final  Collection collection, final ContentElement contentElement) {
        final LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final PaywallView paywallView = (PaywallView)inflater.inflate(R.layout.view_paywall, root, false);
        // The collection and content element are passed along with eight of the injected services,
        // so this method fails if those fields were never injected.
        paywallView.postConstruct(collection, contentElement, _entitlementService, _authModel, _threadUtils, _executor, _settingsService, _purchasingService, _deviceUtils, _chromeCustomization);
        return paywallView;
    }
    
    public UpdatePill createUpdatePill(final Activity activity, final ViewGroup root) {
        final LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final UpdatePill updatePill = (UpdatePill)inflater.inflate(R.layout.view_update_pill, root, false);
        // Registering the pill under UPDATE_PILL_STYLE hands it to the chrome customization for
        // that style. The pill is still not attached to root.
        _chromeCustomization.registerViews(ChromeViewType.UPDATE_PILL_STYLE, updatePill);
        return updatePill;
    }

    public PinView createPinView(final Activity activity, final ViewGroup root) {
        final LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final PinView pinView = (PinView)inflater.inflate(R.layout.view_pin_button, root, false);
        // The navigation bar style is read once, at creation, and passed to the pin view along
        // with the pin manager, thread helper and collection events.
        ChromeStyleDescriptor ccsd = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.NAVIGATION_BAR_STYLE);
        pinView.postConstruct(_pinManager, _threadUtils, _collectionEvents, ccsd);
        return pinView;
    }

    public ImageCardView createImageCardView(ViewGroup rootView) {
        // The inflater comes from rootView's context, so no Activity is needed. rootView only
        // supplies layout parameters, and the card is returned unattached.
        LayoutInflater inflater = (LayoutInflater) rootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (ImageCardView) inflater.inflate(R.layout.image_card_view, rootView, false);
    }

    public HtmlCardView createHtmlCardView(BrowseView browseView) {
        // Built in code around the given BrowseView, with no inflation.
        return new HtmlCardView(browseView);
    }

    public View createSpinningWheelCardView(ViewGroup rootView) {
        // LayoutInflater.from gives the same inflater as the system-service lookup used elsewhere,
        // and the wheel is returned unattached.
        return LayoutInflater.from(rootView.getContext()).inflate(R.layout.spinning_wheel, rootView, false);
    }

    public CollectionView createCollectionFragmentLayout(final Activity activity) {
        final LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the caller attaches the returned CollectionView.
        return (CollectionView)inflater.inflate(R.layout.fragment_collection, null);
    }

    public CollectionDrawerLayout createCollectionDrawerLayout(final Activity activity) {
        final LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final CollectionDrawerLayout collectionDrawerLayout = (CollectionDrawerLayout)inflater.inflate(R.layout.activity_collection, null);
        // The activity is handed to the drawer layout before it is returned, so it is available as
        // soon as the caller receives the view.
        collectionDrawerLayout.setActivity(activity);
        return collectionDrawerLayout;
    }

    public CollectionFragment createCollectionFragment(final FragmentActivity activity, final Bundle savedInstanceState, final String fragmentTag) {
        CollectionFragment fragment;
        // A null bundle means the activity is starting fresh, so a new fragment is added.
        // Otherwise the previous instance is looked up first.
        if (savedInstanceState == null){
            //brand new activity
            fragment = addFragment(activity, fragmentTag);
        } else {
            //saved instance state
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // getFragment finds the fragment only if it was stored in this bundle with fragmentTag
            // as the key. It returns null when no such entry exists.
            fragment = (CollectionFragment) fragmentManager.getFragment(savedInstanceState, fragmentTag);
            if (fragment == null){
                //the fragment could not be restored
                fragment = addFragment(activity, fragmentTag);
            }
        }
        return fragment;
    }

    private CollectionFragment addFragment(final FragmentActivity activity, final String fragmentTag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        CollectionFragment fragment = new CollectionFragment();
        //A tag is required to identify the fragment if it gets destroyed.
        // The activity's layout must already contain collection_container. The tag lets the
        // fragment be found again after the activity is recreated.
        fragmentTransaction.add(R.id.collection_container, fragment, fragmentTag);
        // commit schedules the transaction instead of running it, so the returned fragment is not
        // yet attached when the caller receives it. Committing after the activity has saved its
        // state throws IllegalStateException.
        fragmentTransaction.commit();
        return fragment;
    }

}
