/*
 * Shows the preflight project list in a RecyclerView from a mixed list of account headers,
 * publications and no-accounts or no-projects markers. getItemViewType maps each object's class to
 * a type from 0 to 3, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts
 * the item back and fills in the text. Publication holders follow their publication's logo signal
 * and reload the logo through Glide on the UI thread.
 */
package br.com.galvidor.egl.vogue.preflightview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.R;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.entitlement.EntitlementService;
import br.com.galvidor.egl.vogue.model.preflight.MasterAccount;
import br.com.galvidor.egl.vogue.model.preflight.PreflightPublication;
import br.com.galvidor.egl.vogue.signal.Signal;
import br.com.galvidor.egl.vogue.utils.DeviceUtils;
import br.com.galvidor.egl.vogue.utils.PreferencesService;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import java.util.List;

import javax.inject.Inject;

/**
 * Manages the RecyclerView of the PreflightProjectsFragment
 */
public class PreflightProjectsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Inject
    ThreadUtils _threadUtils;

    @Inject
    PreferencesService _preferencesService;

    @Inject
    DeviceUtils _deviceUtils;

    @Inject
    EntitlementService _entitlementService;

    /**
     * Kept as the passed reference; its indices are the adapter positions, so whoever changes it
     * must notify the adapter.
     */
    private List<Object> _items;
    /**
     * Serves both as the Glide request context and as the context for opening the collection
     * screen; its destroyed state gates logo loads.
     */
    private Activity _context;

    /**
     * PreflightProjectsAdapter constructor
     */
    public PreflightProjectsAdapter(Activity context, List<Object> items) {
        _context = context;
        _items = items;
        // Fills the four @Inject fields that the click handler and logo loading use, so it has to
        // run before any binding.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // Numbers follow getItemViewType: 0 is a header, 1 a publication card, and 2 and 3 share
        // the error layout, differing only in the text set at bind time.
        switch (viewType) {
            case 0:
                viewHolder = new AccountViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_project_header, parent, false));
                break;
            case 1:
                viewHolder = new PublicationViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_project_card, parent, false));
                break;
            case 2:
            case 3:
                viewHolder = new ErrorViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_project_error, parent, false));
                break;
            default:
                DpsLog.e(DpsLogCategory.PREFLIGHT, "Unknown view type for recycler view");
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object object = _items.get(position);

        // Each cast below relies on getItemViewType's class check, so the holder and object always
        // match the chosen type.
        switch (getItemViewType(position)) {
            case 0:
                AccountViewHolder headerHolder = (AccountViewHolder) holder;
                final MasterAccount masterAccount = (MasterAccount) object;
                headerHolder.accountView.setText(masterAccount.getTitle());
                break;
            case 1:
                final PublicationViewHolder projectHolder = (PublicationViewHolder) holder;
                final PreflightPublication publication = (PreflightPublication) object;
                projectHolder.nameView.setText(publication.getTitle());
                // Managing click to show the collection page
                projectHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Records the chosen publication in the application, in preferences with
                        // the current orientation, and in the entitlement service before opening
                        // its collection screen with the same id and orientation.
                        MainApplication.setPublication(publication.getEdsPublication());
                        _preferencesService.setString(
                                "PreflightOrientation",
                                _deviceUtils.getCurrentOrientation().toString());
                        _preferencesService.setString(
                                "PreflightPublication", publication.getId());
                        _entitlementService.setProjectId(publication.getId());
                        PreflightNavigator.goToCollectionActivity(_context, publication.getId(),
                                _deviceUtils.getCurrentOrientation().toString());
                    }
                });
                // Rebinding moves this holder's logo handler from its previous publication to this
                // one, so a recycled card stops following a publication it no longer shows.
                projectHolder.setPublication(publication);
                // Only publications not marked recent refresh their logo; setPublication has
                // already subscribed the holder to that publication's logo signal.
                if (!publication.isRecent()) {
                    publication.refreshLogo();
                }
                break;
            case 2:
                ErrorViewHolder noAccountsHolder = (ErrorViewHolder) holder;
                noAccountsHolder.descriptionView.setText(R.string.preflight_error_no_accounts);
                break;
            case 3:
                ErrorViewHolder noProjectsHolder = (ErrorViewHolder) holder;
                noProjectsHolder.descriptionView.setText(R.string.preflight_error_no_projects);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return _items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object object = _items.get(position);
        // Starts at 0, so an object of any other class is logged and reported as type 0, the
        // header type.
        int viewType = 0;

        if (object instanceof MasterAccount) {
            viewType = 0;
        } else if (object instanceof PreflightPublication) {
            viewType = 1;
        } else if (object instanceof NoAccountsError) {
            viewType = 2;
        } else if (object instanceof NoProjectsError) {
            viewType = 3;
        } else {
            DpsLog.e(DpsLogCategory.PREFLIGHT, "Unknown object in recycler view");
        }

        return viewType;
    }

    /**
     * Header row showing an account's title.
     */
    private static class AccountViewHolder extends RecyclerView.ViewHolder {

        public TextView accountView;

        public AccountViewHolder(View view) {
            super(view);
            accountView = (TextView) view.findViewById(R.id.account_name);
        }
    }

    /**
     * Shared by both error rows; the link movement method lets links inside the error text be
     * tapped.
     */
    private static class ErrorViewHolder extends RecyclerView.ViewHolder {

        public TextView descriptionView;

        public ErrorViewHolder(View view) {
            super(view);
            descriptionView = (TextView) view.findViewById(R.id.error_description);
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * ViewHolder for Publications/Projects
     */
    private class PublicationViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView logoView;

        /**
         * Changes whenever the holder is recycled for another item; the logo handler compares
         * against it.
         */
        private PreflightPublication _publication;

        /**
         * Reloads the logo when the publication's logo changes
         */
        private Signal.Handler<String> _logoChangedHandler = new Signal.Handler<String>() {
            public void onDispatch(String logoPath) {
                // A null path is ignored, leaving the current image in place.
                if (logoPath != null) {
                    // Captures the publication bound when the signal fired; if the holder is
                    // rebound before the posted runnable runs, the check below fails and no stale
                    // logo is loaded.
                    final PreflightPublication publicationAtRequestTime = _publication;
                    // Load the image on the main thread
                    _threadUtils.runOnUiThread(new Runnable() {
                        public void run() {
                            // Only if _publication is equal to the current
                            // _publication, it shows the logo.
                            if (_publication == publicationAtRequestTime && _publication
                                    .getLogoUrl() != null) {
                                loadLogo();
                            }
                        }
                    });
                }
            }
        };

        /**
         * PublicationViewHolder is class for assigning variables for the publicationHolder
         */
        public PublicationViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.project_name);
            logoView = (ImageView) view.findViewById(R.id.project_logo);
        }

        private void setPublication(PreflightPublication publication) {
            // On the first bind there is no earlier publication to unsubscribe from.
            if (_publication != null)
                _publication.getLogoChangedSignal().remove(_logoChangedHandler);

            _publication = publication;
            _publication.getLogoChangedSignal().add(_logoChangedHandler);

            // The placeholder goes in first so a recycled card never shows the previous
            // publication's logo.
            logoView.setImageResource(R.drawable.preflight_placeholder);
            if (_publication.getLogoUrl() != null) {
                loadLogo();
            } else {
                // Without a URL, any earlier Glide request for this view is cleared so it cannot
                // replace the placeholder.
                Glide.clear(logoView);
            }
        }

        private void loadLogo() {
            // Check if the activity is destroyed prior to calling Glide.with
            if (!_context.isDestroyed()) {
                // The logo request carries the publication's edge auth token as a header.
                LazyHeaders logoEdgeHeaders = new LazyHeaders.Builder()
                        .addHeader("x-dps-edgeauth-token", _publication.getLogoEdgeAuthToken())
                        .build();
                Glide.with(_context)
                        .load(new GlideUrl(_publication.getLogoUrl(), logoEdgeHeaders))
                        .fitCenter()
                        .animate(R.anim.abc_fade_in)
                        .placeholder(R.drawable.preflight_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(logoView);
            }
        }
    }

    // Indicates no projects found for an account
    static class NoProjectsError {
    }

    // Indicates no accounts found for the logged in user
    static class NoAccountsError {
    }
}
