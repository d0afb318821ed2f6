/*
 * Runs the app's main screen. It applies the stored night-mode choice and swaps fragments in a
 * container from a bottom navigation bar and a "more" bottom sheet dialog. It checks Google Play
 * for in-app updates and binds to AudioPlayerService to drive a mini player bottom sheet. It also
 * loads the toolbar profile picture from stored user data, the Facebook SDK or Google sign-in.
 * LocalMessageManager messages update the mini player while mPlayerAdapter, null until the service
 * connection arrives, supplies media and state. setup_bottom_media_controller must run before
 * hide_bottom_media_controller and any message handling, since it sets sheetBehavior and
 * container_params.
 */
package apps.skoutapp.skoutbox.ui.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import apps.skoutapp.skoutbox.App;
import apps.skoutapp.skoutbox.R;
import apps.skoutapp.skoutbox.db.PreferenceSettings;
import apps.skoutapp.skoutbox.libs.audio_playback.AudioPlayerService;
import apps.skoutapp.skoutbox.libs.audio_playback.PlayerAdapter;
import apps.skoutapp.skoutbox.libs.billing.BillingManager;
import apps.skoutapp.skoutbox.libs.localmessagemanager.LocalMessage;
import apps.skoutapp.skoutbox.libs.localmessagemanager.LocalMessageCallback;
import apps.skoutapp.skoutbox.libs.localmessagemanager.LocalMessageManager;
import apps.skoutapp.skoutbox.pojo.Media;
import apps.skoutapp.skoutbox.pojo.UserData;
import apps.skoutapp.skoutbox.ui.fragments.BookmarksFragment;
import apps.skoutapp.skoutbox.ui.fragments.CategoriesFragment;
import apps.skoutapp.skoutbox.ui.fragments.HomeFragment;
import apps.skoutapp.skoutbox.ui.fragments.LiveStreamsFragment;
import apps.skoutapp.skoutbox.ui.fragments.MediaFragment;
import apps.skoutapp.skoutbox.ui.fragments.MoreFragment;
import apps.skoutapp.skoutbox.ui.fragments.MyPlaylistFragment;
import apps.skoutapp.skoutbox.ui.fragments.TrendingMediaFragment;
import apps.skoutapp.skoutbox.utils.ImageLoader;
import apps.skoutapp.skoutbox.utils.InitApplication;
import apps.skoutapp.skoutbox.utils.TimUtil;
import apps.skoutapp.skoutbox.utils.Utility;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.gms.tasks.Task;
import com.mikhaellopez.circularimageview.CircularImageView;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;
import dev.shreyaspatil.MaterialDialog.interfaces.OnCancelListener;
import dev.shreyaspatil.MaterialDialog.interfaces.OnDismissListener;
import dev.shreyaspatil.MaterialDialog.interfaces.OnShowListener;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the dialog's menu items and as the failure handler for the
 * auto-managed GoogleApiClient; the dialog-interface callbacks it implements all have empty
 * bodies.
 */
public class MainActivity extends AppCompatActivity implements LocalMessageCallback, View.OnClickListener, GoogleApiClient.OnConnectionFailedListener, OnShowListener, OnCancelListener, OnDismissListener, DialogInterface {

    private static final int RC_SIGN_IN = 100;
    private String TAG = "MainActivity";
    CallbackManager callbackManager;
    private BottomSheetBehavior sheetBehavior;
    private ProgressBar bottom_progress;
    private ProgressBar progressBar;
    ImageView albumArt;
    ImageView play_pause;
    TextView song_title;
    TextView fullname;
    /**
     * Layout params of the fragment container, changed in place so the content's bottom margin
     * matches the mini player's peek height.
     */
    private ViewGroup.MarginLayoutParams container_params;
    private AudioPlayerService audioPlayerService;
    /**
     * Stays null until onServiceConnected, which is why the message handlers check it before use.
     */
    private PlayerAdapter mPlayerAdapter;
    /**
     * Holds bindService's result and is cleared on unbind, so doUnbindService never unbinds a
     * connection that was not made.
     */
    private boolean mIsBound;
    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInOptions gso;
    private GoogleApiClient googleApiClient;

    LinearLayout mBottomAppBar;
    LinearLayout mBottomSheet;
    ImageView mCancelButtomSheet;
    /**
     * Kept as a field because the subscription menu item calls builder.show(), which builds and
     * shows a fresh dialog each time.
     */
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    LinearLayout mNavigationHome;
    LinearLayout mNavigationExplore;
    LinearLayout mNavigationSearch;
    LinearLayout mNavigationTrending;
    LinearLayout mNavigationMore;
    private BottomSheetDialog bottomSheetDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The mode is set before setContentView, so the layout inflates with the matching day or
        // night resources.
        if (InitApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        setContentView(R.layout.activity_main);
        // Runs during onCreate so appUpdateManager already exists when onResume calls
        // checkNewAppVersionState, which dereferences it without a null check.
        checkForAppUpdate();

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        View decor = getWindow().getDecorView();
        // Masks the light-status-bar flag back out of the current flags; the bar color is then
        // taken from a resource.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(ContextCompat.getColor(MainActivity.this, R.color.text_reverse_status_bar));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        // The dialog is built once and reused; its item views are looked up in the inflated view,
        // not in the activity layout.
        bottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_more, null);
        bottomSheetDialog.setContentView(view);

        mBottomSheet = findViewById(R.id.more_bottom_sheet);
        mBottomAppBar = findViewById(R.id.bottomAppBar);
        mNavigationHome = findViewById(R.id.navigation_home);
        mNavigationExplore = findViewById(R.id.navigation_explore);
        mNavigationSearch = findViewById(R.id.navigation_search);
        mNavigationTrending = findViewById(R.id.navigation_trending);
        mNavigationMore = findViewById(R.id.navigation_more);
        // This lookup searches the activity layout, unlike the cancel button found in the dialog's
        // view just below.
        mCancelButtomSheet = findViewById(R.id.cancel_buttom_sheet);

        View cancelButtomSheet = view.findViewById(R.id.cancel_buttom_sheet);
        View livestreams = view.findViewById(R.id.nav_livestreams);
        View videos = view.findViewById(R.id.nav_videos);
        View audios = view.findViewById(R.id.nav_audios);
        View updates = view.findViewById(R.id.nav_updates);
        View playlist = view.findViewById(R.id.nav_playlist);
        View bookmarks = view.findViewById(R.id.nav_bookmarks);
        View subscription = view.findViewById(R.id.nav_subscription);


        // All of these are dispatched by view id in this activity's onClick.
        cancelButtomSheet.setOnClickListener(this);
        livestreams.setOnClickListener(this);
        videos.setOnClickListener(this);
        audios.setOnClickListener(this);
        updates.setOnClickListener(this);
        playlist.setOnClickListener(this);
        bookmarks.setOnClickListener(this);
        subscription.setOnClickListener(this);


        // Google
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and reports failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();


        // Constructed with the activity; this class keeps no reference to the instance.
        new BillingManager(this);

        // Must come before doBindService and hide_bottom_media_controller, because both the
        // service callback and the hide call use sheetBehavior and container_params set here.
        setup_bottom_media_controller();
        doBindService();

        // Maps each navigation view id to a position from 0 to 4 for onPageSelected; an id that
        // matches no case leaves position at 0, which selects Home.
        View.OnClickListener onNavigationItemSelectedListener = v -> {
            int position = 0;
            switch (v.getId()) {
                case R.id.navigation_home:
                    position = 0;
                    break;
                case R.id.navigation_explore:
                    position = 1;
                    break;
                case R.id.navigation_search:
                    position = 2;
                    break;
                case R.id.navigation_trending:
                    position = 3;
                    break;
                case R.id.navigation_more:
                    position = 4;
                    break;
            }

            onPageSelected(position);
        };

        mNavigationHome.setOnClickListener(onNavigationItemSelectedListener);
        mNavigationExplore.setOnClickListener(onNavigationItemSelectedListener);
        mNavigationSearch.setOnClickListener(onNavigationItemSelectedListener);
        mNavigationTrending.setOnClickListener(onNavigationItemSelectedListener);
        mNavigationMore.setOnClickListener(onNavigationItemSelectedListener);
        // The first fragment is set directly, so the navigation items keep their layout alpha
        // until one is tapped.
        setCurrentFragment(HomeFragment.newInstance());
        // The mini player starts hidden with no margin; the service connection or a song_selected
        // message shows it.
        hide_bottom_media_controller();
        // Only builds the dialog; it is shown later from the subscription menu item.
        subscriptionDialog();

    }

    /**
     * Builds a non-cancelable prompt: the positive button opens SubscriptionActivity and the
     * negative button only dismisses.
     */
    private void subscriptionDialog(){
        builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.start_sub_hint));
        builder.setMessage(getString(R.string.start_subscription_hint));
        builder.setCancelable(false);
        builder.setPositiveButton(App.getContext().getString(R.string.Subscribe),
                (dialog, which) -> {
                    dialog.dismiss();
                    startActivity(new Intent(this, SubscriptionActivity.class));
                });
        builder.setNegativeButton(App.getContext().getString(R.string.Later),
                (dialog, which) -> {
                    dialog.dismiss();
                });
        dialog = builder.create();
    }


    /**
     * Tags the Play update flow so onActivityResult can tell its result apart from others.
     */
    private static final int REQ_CODE_VERSION_UPDATE = 530;
    private AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener installStateUpdatedListener;

    // let's ask Google Play if there is a new app version available
    private void checkForAppUpdate() {
        // Removes the listener from any earlier run first, since the updates menu item can call
        // this again and would otherwise leave the old listener registered on the old manager.
        unregisterInstallStateUpdListener();
        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(this);

        // Returns a task that delivers the current update info.
        Task<AppUpdateInfo> appUpdateInfo = appUpdateManager.getAppUpdateInfo();

        // Create a listener to track request state updates.
        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    // After the update is downloaded, show a notification
                    // and request user confirmation to restart the app.
                    popupSnackbarForCompleteUpdateAndUnregister();
                }

            }
        };

        // Flexible is preferred when both types are allowed; immediate is used only when flexible
        // is not, and nothing happens when no update is available.
        appUpdateInfo.addOnSuccessListener(info -> {
            // Checks that the platform will allow the specified type of update.
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // Request the update.
                if (info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {

                    // Before starting an update, register a listener for updates.
                    appUpdateManager.registerListener(installStateUpdatedListener);
                    // Start an update.
                    startAppUpdateFlexible(info);
                } else if (info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    // Start an update.
                    startAppUpdateImmediate(info);
                }
            }
        });
    }

    /**
     * Starts a full-screen update; if the flow cannot start, the exception is only logged.
     */
    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    // The current activity making the update request.
                    this,
                    // Include a request code to later monitor this update request.
                    REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a background download; on failure the listener registered just before is removed,
     * since no download will report progress.
     */
    private void startAppUpdateFlexible(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.FLEXIBLE,
                    // The current activity making the update request.
                    this,
                    // Include a request code to later monitor this update request.
                    REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            unregisterInstallStateUpdListener();
        }
    }

    /**
     * The version check runs before super.onResume and relies on appUpdateManager having been
     * created in onCreate.
     */
    @Override
    protected void onResume() {
        // Checks that the update is not stalled during 'onResume()'.
        // However, you should execute this check at all app entry points.
        checkNewAppVersionState();
        super.onResume();
    }

    /**
     * The two checks are independent: a downloaded update brings up the restart snackbar, and an
     * update already in progress is resumed through the immediate flow whatever type started it.
     */
    private void checkNewAppVersionState() {
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(
                        info -> {
                            // We check if the update is downloaded.
                            if (info.installStatus() == InstallStatus.DOWNLOADED) {
                                // If the update is downloaded but not installed,
                                // a notification is displayed for the user to start the update immediately.
                                popupSnackbarForCompleteUpdateAndUnregister();
                            }

                            // If an update started by the app is already in progress, we resume it.
                            if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                startAppUpdateImmediate(info);
                            }
                        });
    }

    /**
     * The null checks let this run before checkForAppUpdate has created anything, and repeated
     * calls are harmless.
     */
    private void unregisterInstallStateUpdListener() {
        if (appUpdateManager != null && installStateUpdatedListener != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener);
    }

    // Displays the snackbar notification and call to action.
    private void popupSnackbarForCompleteUpdateAndUnregister() {
        // The snackbar stays until acted on; its action calls completeUpdate, which installs the
        // downloaded update and restarts the app.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.message), "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("RESTART", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appUpdateManager.completeUpdate();
            }
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.accent));
        snackbar.show();

        // Once a download is complete the listener has nothing more to report, so it is dropped
        // here for both callers.
        unregisterInstallStateUpdListener();
    }

    /**
     * Only the update request code is handled; any result other than RESULT_OK removes the
     * listener, so that flow shows no restart snackbar later.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_VERSION_UPDATE) {
            if (resultCode != RESULT_OK) {
                Log.d(TAG, "Update flow failed! Result code:" + resultCode);

                // If the update is canceled or fails,
                // you can request to start the update again.
                unregisterInstallStateUpdListener();
            }
        }
    }

    /**
     * Highlights the chosen item at full alpha and dims the other four to 0.5. Positions 0, 1 and
     * 3 swap fragments, 2 opens SearchActivity and 4 shows the bottom sheet dialog. A position
     * outside 0 to 4 changes nothing, and the method always returns true.
     */
    public boolean onPageSelected(int position) {

        switch (position) {

            case 0:
                mNavigationHome.setAlpha(1.0f);
                mNavigationExplore.setAlpha(0.5f);
                mNavigationSearch.setAlpha(0.5f);
                mNavigationTrending.setAlpha(0.5f);
                mNavigationMore.setAlpha(0.5f);
                setCurrentFragment(HomeFragment.newInstance());
                break;

            case 1:
                mNavigationHome.setAlpha(0.5f);
                mNavigationExplore.setAlpha(1.0f);
                mNavigationSearch.setAlpha(0.5f);
                mNavigationTrending.setAlpha(0.5f);
                mNavigationMore.setAlpha(0.5f);
                setCurrentFragment(CategoriesFragment.newInstance());

                break;
            case 2:
                mNavigationHome.setAlpha(0.5f);
                mNavigationExplore.setAlpha(0.5f);
                mNavigationSearch.setAlpha(1.0f);
                mNavigationTrending.setAlpha(0.5f);
                mNavigationMore.setAlpha(0.5f);
                // Search runs as a separate activity, so the container keeps its current fragment
                // while the Search item stays highlighted after returning.
                Intent searchActivity = new Intent(getApplicationContext(), SearchActivity.class);
                startActivity(searchActivity);
                overridePendingTransition(R.anim.slide_up, R.anim.still);
                break;

            case 3:
                mNavigationHome.setAlpha(0.5f);
                mNavigationExplore.setAlpha(0.5f);
                mNavigationSearch.setAlpha(0.5f);
                mNavigationTrending.setAlpha(1.0f);
                mNavigationMore.setAlpha(0.5f);
                setCurrentFragment(TrendingMediaFragment.newInstance());
                break;

            case 4:
                mNavigationHome.setAlpha(0.5f);
                mNavigationExplore.setAlpha(0.5f);
                mNavigationSearch.setAlpha(0.5f);
                mNavigationTrending.setAlpha(0.5f);
                mNavigationMore.setAlpha(1.0f);
                bottomSheetDialog.show();
                break;
        }

        return true;
    }

    /**
     * Connection failures from the auto-managed Google client are ignored.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Each navigation entry replaces the container fragment and then cancels the bottom sheet
     * dialog; the updates entry re-runs the update check instead of changing the fragment.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.nav_livestreams:
                setCurrentFragment(LiveStreamsFragment.newInstance());
                bottomSheetDialog.cancel();
                break;
            case R.id.nav_videos:
                // The video and audio entries share MediaFragment and differ only in the string
                // resource passed as its type.
                setCurrentFragment(MediaFragment.newInstance(getString(R.string.video)));
                bottomSheetDialog.cancel();
                break;

            case R.id.nav_audios:
                setCurrentFragment(MediaFragment.newInstance(getString(R.string.audio)));
                bottomSheetDialog.cancel();
                break;

            case R.id.nav_updates:
                checkForAppUpdate();
                bottomSheetDialog.cancel();
                break;

            case R.id.nav_playlist:
                setCurrentFragment(MyPlaylistFragment.newInstance());
                bottomSheetDialog.cancel();
                break;

            case R.id.nav_bookmarks:
                setCurrentFragment(BookmarksFragment.newInstance());
                bottomSheetDialog.cancel();
                break;

            case R.id.cancel_buttom_sheet:
                bottomSheetDialog.cancel();
                break;

            case R.id.nav_subscription:{
                // Builds a new dialog from the shared builder on every tap.
                builder.show();
                bottomSheetDialog.cancel();
                break;
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
    }

    /**
     * set the current fragment to be displayed by the <code>container</code> view
     *
     * @param fragment - new fragment to be launched
     */
    protected void setCurrentFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    /**
     * Profile images load in order: stored avatar, then Facebook profile picture, then Google
     * photo. Each Picasso request into the same view cancels the previous one, so when several
     * sources apply the last one wins, with Google taking precedence.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);


        View profile_menu_item = MenuItemCompat.getActionView(menu.findItem(R.id.action_account));
        View download_menu_item = MenuItemCompat.getActionView(menu.findItem(R.id.action_downloads));


        // The menu's action layouts must contain these ids, or the listeners set below would hit
        // null views.
        CircularImageView profileImage = profile_menu_item.findViewById(R.id.profileImageToolbar);
        ImageView downloadImage = download_menu_item.findViewById(R.id.downloadImageToolbar);

        UserData user = PreferenceSettings.getUserData();


        // A null current Facebook access token counts as not logged in to Facebook.
        boolean loggedOut = AccessToken.getCurrentAccessToken() == null;

        GoogleSignInAccount googleAcct = GoogleSignIn.getLastSignedInAccount(this);

        if (user != null && user.getAvatar() != null && !user.getAvatar().isEmpty()) {
            Picasso.get()
                    .load(user.getAvatar())
                    .centerCrop()
                    .fit()
                    .into(profileImage);
        }

        if (!loggedOut) {
            Picasso.get()
                    .load(Profile.getCurrentProfile().getProfilePictureUri(200, 200))
                    .into(profileImage);
            getuserData(AccessToken.getCurrentAccessToken());
        }

        if (googleAcct != null) {
            Uri personPhoto = googleAcct.getPhotoUrl();
            Picasso.get()
                    .load(personPhoto)
                    .into(profileImage);
        }


        // Tapping the avatar replaces the container fragment with MoreFragment.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentFragment(MoreFragment.newInstance());
            }
        });

        downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, DownloadsActivity.class));
            }
        });
        return true;
    }

    /**
     * Sends an asynchronous Graph "me" request. A missing field such as email makes getString
     * throw JSONException, which the callback catches and prints.
     */
    private void getuserData(AccessToken accessToken) {
        final CircularImageView profileImage = this.findViewById(R.id.profileImageToolbar);
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {

            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    final String name = object.getString("name");
                    final String email = object.getString("email");

                    final String image = object.getJSONObject("picture").getJSONObject("data").getString("url");
                    final String id = object.getString("id");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        Bundle parameters = new Bundle();
        // Asking for picture.width(200) returns the URL nested as picture.data.url, which is the
        // path the callback reads.
        parameters.putString("fields", "id,name,email,picture.width(200)");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The listener is added on every start but removed only in onDestroy, so messages keep
        // arriving while the activity is stopped.
        LocalMessageManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding here does not stop the service, since doBindService also started it with
        // startService.
        doUnbindService();
        unregisterInstallStateUpdListener();
        LocalMessageManager.getInstance().removeListener(this);
    }

    /**
     * Updates the mini player from LocalMessageManager messages, keyed by resource id; unknown ids
     * are ignored.
     */
    @Override
    public void handleMessage(LocalMessage localMessage) {
        switch (localMessage.getId()) {
            case R.id.audio_player_progress:
                if (mPlayerAdapter != null) {
                    // arg1 carries the playback position, compared against the player's duration;
                    // a position beyond the duration is dropped rather than shown as progress.
                    int current_position = localMessage.getArg1();
                    int total = mPlayerAdapter.getPlayerDuration();
                    if (current_position > total)
                        return;
                    int percent = TimUtil.getProgressPercentage(
                            current_position, total);
                    bottom_progress.setProgress(percent);
                }
                break;

            case R.id.song_selected:
                // onServiceConnected shows the player when this comes before it.
                if (mPlayerAdapter == null)
                    break;
                show_bottom_media_controller();
                initPlayerInfo();
                showLoader();
                break;

            case R.id.player_state_changed:
                if (mPlayerAdapter == null)
                    break;
                // The loader is hidden only once playback is PLAYING and the loader is still
                // visible; the play/pause icon is refreshed in every case.
                if (mPlayerAdapter.getState() == PlayerAdapter.PLAYING && progressBar.getVisibility() == View.VISIBLE)
                    hideLoader();
                updatePlayingStatus();
                break;
            case R.id.stop_player:
                hide_bottom_media_controller();
                break;
            case R.id.recreate_mainactivity:
                // recreate re-runs onCreate, so a changed night-mode setting is applied.
                recreate();
                break;
            case R.id.mainActivity_subscription_alert: {
                if (mPlayerAdapter == null)
                    break;
                Media media = mPlayerAdapter.getCurrentMedia();
                // The alert is chosen by the media type of the item currently loaded in the
                // player.
                new Utility(this).show_play_subscribe_alert(media.getMedia_type());
                break;
            }
        }
    }

    /**
     * Expands the sheet and gives the peek height and the container's bottom margin the same
     * dimension, so the mini player does not cover the fragment.
     */
    private void show_bottom_media_controller() {
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        sheetBehavior.setPeekHeight((int) getResources().getDimension(R.dimen.bottom_media_peek_height));
        container_params.bottomMargin = (int) getResources().getDimension(R.dimen.bottom_media_peek_height);
    }

    /**
     * Peek height and margin go to 0 together, so the collapsed sheet takes no space and the
     * fragment fills the screen.
     */
    private void hide_bottom_media_controller() {
        sheetBehavior.setPeekHeight(0);
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        container_params.bottomMargin = 0;
    }

    /**
     * Called when the service connects with a media player. Shows the controller and current
     * track, then picks by state: PLAYING, PAUSED or COMPLETED refresh the icon, LOADING shows the
     * spinner, and any other state leaves both untouched.
     */
    private void currentPlayerStatus() {
        show_bottom_media_controller();
        initPlayerInfo();
        if (mPlayerAdapter.isMediaPlayer() && (mPlayerAdapter.getState() == PlayerAdapter.PLAYING || mPlayerAdapter.getState() == PlayerAdapter.PAUSED || mPlayerAdapter.getState() == PlayerAdapter.COMPLETED))
            updatePlayingStatus();
        else if (mPlayerAdapter.isMediaPlayer() && mPlayerAdapter.getState() == PlayerAdapter.LOADING)
            showLoader();
    }

    // Setup all layout views.
    private void setup_bottom_media_controller() {
        // The cast assumes the container's layout params support margins, which show and hide rely
        // on.
        LinearLayout container = findViewById(R.id.container);
        container_params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        CardView bottomSheet = findViewById(R.id.bottom_sheet);
        // BottomSheetBehavior.from throws IllegalArgumentException unless the card sits in a
        // CoordinatorLayout with a bottom sheet behavior.
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        progressBar = findViewById(R.id.progressBar);
        bottom_progress = findViewById(R.id.bottom_progress);
        song_title = findViewById(R.id.title);
        fullname = findViewById(R.id.fullname);
        play_pause = findViewById(R.id.play_pause);
        albumArt = findViewById(R.id.albumArt);
        // Tapping the mini player opens the full player screen with a slide-up transition.
        bottomSheet.setOnClickListener(view -> {
            Intent audio_player_intent = new Intent(this, AudioPlayerActivity.class);
            startActivity(audio_player_intent);
            overridePendingTransition(R.anim.slide_up, R.anim.still);
        });
    }

    /**
     * Shows the pause icon for every state except PAUSED, including LOADING and COMPLETED; the
     * update is posted to the view's message queue.
     */
    private void updatePlayingStatus() {
        final int drawable = mPlayerAdapter.getState() != PlayerAdapter.PAUSED ? R.drawable.music_pause_button : R.drawable.music_play_button;
        play_pause.post(() -> play_pause.setImageResource(drawable));
    }

    /**
     * The spinner and the play/pause button swap visibility, so only one shows at a time.
     */
    private void showLoader() {
        progressBar.setVisibility(View.VISIBLE);
        play_pause.setVisibility(View.GONE);
    }

    private void hideLoader() {
        progressBar.setVisibility(View.GONE);
        play_pause.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the title, artist name and cover from the player's current media; the text updates are
     * posted to each view's queue.
     */
    private void initPlayerInfo() {
        // playing new song
        Media current_media = mPlayerAdapter.getCurrentMedia();
        song_title.post(() -> song_title.setText(current_media.getTitle()));
        fullname.post(() -> fullname.setText(current_media.getFullname()));
        ImageLoader.loadImage(albumArt, current_media.getCover_photo());
    }

    /**
     * Blocked users get no action. For a media player this calls instantReset and then a full
     * reset only when the player reports isReset afterwards.
     */
    public void skipPrev(View view) {
        if (new Utility(this).isUserBlocked())
            return;
        if (mPlayerAdapter.isMediaPlayer()) {
            mPlayerAdapter.instantReset();
            if (mPlayerAdapter.isReset())
                mPlayerAdapter.reset();
        }
    }

    public void resumeOrPause(View view) {
        if (new Utility(this).isUserBlocked())
            return;
        if (mPlayerAdapter.isMediaPlayer())
            mPlayerAdapter.resumeOrPause();
    }

    /**
     * Calls skip(true) on the player, again only when the user is not blocked and a media player
     * is present.
     */
    public void skipNext(View view) {
        if (new Utility(this).isUserBlocked())
            return;
        if (mPlayerAdapter.isMediaPlayer())
            mPlayerAdapter.skip(true);
    }

    /**
     * On connect it stores the service and its player holder, shows the current playback state if
     * a media player exists, and only then marks the activity bound.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            audioPlayerService = ((AudioPlayerService.LocalBinder) service).getInstance();
            mPlayerAdapter = audioPlayerService.getMediaPlayerHolder();
            if (mPlayerAdapter.isMediaPlayer())
                currentPlayerStatus();
            mIsBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the service reference is cleared; mPlayerAdapter keeps its last value.
            audioPlayerService = null;
        }
    };

    /**
     * The bind result becomes mIsBound right away, and startService keeps the service running
     * after this activity unbinds.
     */
    private void doBindService() {
        mIsBound = bindService(new Intent(this, AudioPlayerService.class), mConnection, Context.BIND_AUTO_CREATE);
        startService(new Intent(this, AudioPlayerService.class));
    }

    /**
     * Unbinds only if the bind succeeded and clears the flag, so repeated calls are harmless.
     */
    private void doUnbindService() {
        if (mIsBound) {
            unbindService(mConnection);
            mIsBound = false;
        }
    }


    /**
     * Both dialog-interface methods have empty bodies, so calling them on this activity has no
     * effect.
     */
    @Override
    public void dismiss() {

    }

    @Override
    public void cancel() {

    }

}
