package br.com.galvidor.egl.vogue.preflightview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.R;
import br.com.galvidor.egl.vogue.collectionview.pinning.PinManager;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.utils.DeviceUtils;
import br.com.galvidor.egl.vogue.utils.DpsActivity;

import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;
import com.adobe.creativesdk.foundation.auth.AdobeUXAuthManager;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;
import com.adobe.creativesdk.foundation.internal.auth.IAdobeAuthLogoutObserver;

import javax.inject.Inject;

/**
 * Used to show the profiles view
 */
public class PreflightProfileActivity extends DpsActivity
{

  /** Used as Alert Dialog that shows up to confirm the Log out*/
  private AlertDialog _logoutDialog;

  /** Used to manage Toolbar*/
  private Toolbar _toolbar;

  /** Used as title of the Toolbar*/
  private TextView _titleTextView;

  /** Used as the profile name*/
  private TextView _profileNameTextView;

  /** Used to show the profile role*/
  private TextView _roleNameTextView;

  /** Used to show the company name*/
  private TextView _companyNameTextView;

  /** Used to show the address*/
  private TextView _addressTextView;

  /** Used to Log out the current User*/
  private View _signOutTextView;

  /** Used as image to show the profile picture of the user*/
  private ImageView _profileAccountImageView;

  @Inject
  DeviceUtils _deviceUtils;

  @Inject
  PinManager _pinManager;

  /**
   * Used to create the AdobeAuthLogoutObserver for the activity in order to
   * be informed when the Log out was successful or when it failed
   */
  IAdobeAuthLogoutObserver _logoutClient = null;

  /**
   * PreflightProfileActivity constructor
   */
  public PreflightProfileActivity()
  {
      // Injection runs in the constructor, before onCreate, so _pinManager is already set by the
      // time the sign-out dialog can be confirmed. The application graph must exist when the
      // activity is instantiated.
      MainApplication.getApplication().getApplicationGraph().inject(this);
  }

  /** {@inheritDoc} */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_preflight_profile);

    _toolbar = (Toolbar) findViewById(R.id.profile_toolbar);
    _titleTextView = (TextView) findViewById(R.id.profile_title);
    _titleTextView.setText(R.string.preflight_my_account);
    _toolbar.setNavigationIcon(R.drawable.ic_action_back_white);

    _toolbar.setNavigationContentDescription(R.string.preflight_drawer_my_projects);
    _toolbar.setNavigationOnClickListener(new View.OnClickListener()
    {
      @Override public void onClick(View v)
      {
        // The toolbar back arrow behaves exactly like the system back button.
        onBackPressed();
      }
    });

    _profileAccountImageView = (ImageView)findViewById(R.id.drawer_profile_picture);
    _profileNameTextView = (TextView)findViewById(R.id.profile_name_text_view);
    _roleNameTextView = (TextView)findViewById(R.id.role_name_text_view);
    _companyNameTextView = (TextView)findViewById(R.id.company_name_text_view);
    _addressTextView = (TextView)findViewById(R.id.address_text_view);
    _signOutTextView = findViewById(R.id.sign_out);

    // Asks for confirmation before logging out
    _signOutTextView.setOnClickListener(new View.OnClickListener()
    {
      @Override public void onClick(View view)
      {
        logOut();
      }
    });

    // The display name is read once here, so a profile change while this screen is open does not
    // show up.
    AdobeAuthUserProfile profile = AdobeAuthManager.sharedAuthManager().getUserProfile();
    _profileNameTextView.setText(profile.getDisplayName());

    // hide not implemented fields
    _roleNameTextView.setVisibility(View.GONE);
    _companyNameTextView.setVisibility(View.GONE);
    _addressTextView.setVisibility(View.GONE);

    updateProfilePicture();

    // The observer is built in onCreate so it already exists when onStart registers it.
    _logoutClient = new IAdobeAuthLogoutObserver()
    {
      @Override public void onSuccess()
      {
        // A successful logout closes this screen.
        finish();
      }

      @Override public void onError(AdobeAuthException authError)
      {
        // A failure only writes a log entry and the screen stays open. Collections unpinned when
        // the dialog was confirmed stay unpinned.
        DpsLog.e(DpsLogCategory.PREFLIGHT, "Error in Logout: %s", authError);
      }
    };
  }

  /**
   * Placeholder for updating the profile picture; currently does nothing
   */
  private void updateProfilePicture()
  {
  }

  /**
   * Registers logoutClient to receive notification when the Log out was successful or when it failed
   */
  @Override protected void onStart() {
    super.onStart();
    // The observer is registered only between onStart and onStop, so a logout that completes while
    // the activity is stopped does not close it.
    AdobeAuthManager.sharedAuthManager().registerLogoutClient(_logoutClient);
  }

  /**
   * Unregisters logoutClient to avoid receiving notification when the Log out was successful or when it fails
   */
  @Override protected void onStop()
  {
    super.onStop();
    // This pairs with the registration in onStart, so the shared auth manager stops reporting to
    // this activity once it is no longer visible.
    AdobeAuthManager.sharedAuthManager().unregisterLogoutClient(_logoutClient);
  }

  /**
   * This method shows the Dialog for the Log out user.
   * If the user accepts, the user is logged out and all collections are unpinned
   */
  private void logOut()
  {
    DpsLog.d(DpsLogCategory.PREFLIGHT, "SUSI: Sign out pressed");
    // The dialog is built on the first tap and reused on later taps.
    if (_logoutDialog == null)
    {
      _logoutDialog = new AlertDialog.Builder(this).setTitle(R.string.preflight_sign_out_confirmation_title)
        .setMessage(R.string.preflight_sign_out_confirmation)
        .setNegativeButton(R.string.preflight_sign_out_decline,null)
        .setPositiveButton(R.string.preflight_sign_out,new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface dialog, int which)
          {
            AdobeUXAuthManager.getSharedAuthManager().logout();
            // Unpinning runs as soon as logout() returns, without waiting for the observer
            // callback, so it happens whether or not logout later succeeds.
            _pinManager.unpinAllCollections();
          }
        }).create();
      // AlertDialog creates its buttons only when shown, and getButton returns null before that,
      // so the fixed ids are assigned here.
      _logoutDialog.setOnShowListener(new DialogInterface.OnShowListener()
      {
        @Override
        public void onShow(DialogInterface dialog)
        {
          Button positiveButton = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);
          positiveButton.setId(R.id.preflight_signout_dialog_positive);
          Button negativeButton = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
          negativeButton.setId(R.id.preflight_signout_dialog_negative);
        }
      });
    }
    // Repeated taps must not stack the same dialog twice.
    if (!_logoutDialog.isShowing())
    {
      _logoutDialog.show();
    }
  }
}
