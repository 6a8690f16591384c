/*
 * Base activity for game screens, combining background music with Google Play Games sign-in. When
 * the "musica" preference is on, onResume binds or restarts MusicService, and an
 * AppLifecycleTracker pauses the music when the app goes to the background. onCreate checks Play
 * services availability once; onResume then tries a silent sign-in if the "google_play" preference
 * is set. A failed silent attempt falls back to the interactive flow through signInLauncher, whose
 * result either builds the Play Games clients or switches "google_play" off. Subclasses use
 * showLeaderboards, submitScore and unlockAchievement, which act only when an account is signed
 * in.
 */
package app.games;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import auth.AuthApis;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import evdavik.sudoku.MusicService;
import evdavik.sudoku.R;

import java.util.Objects;

import playgames.AchievementsClient;
import playgames.EventsClient;
import playgames.LeaderboardsClient;
import playgames.PlayGames;
import playgames.Player;
import playgames.PlayersClient;

import playservices.PlayServicesAvailability;

import signin.SignInResult;

import tasks.OnCompleteListener;
import tasks.OnFailureListener;
import tasks.OnSuccessListener;
import tasks.Task;

import util.AppLifecycleTracker;
import app.support.NetworkChecker;

public abstract class GamesBaseActivity extends FragmentActivity implements ServiceConnection {
    /**
     * Set once a bind has been requested without throwing; unbindMusicService checks it so it
     * never unbinds a service that was not bound.
     */
    private boolean musicBound = false;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; onResume uses null to choose
     * between binding and restarting.
     */
    public MusicService musicService;
    private AppLifecycleTracker lifecycleCallbacks;
    private boolean inBackground;
    public GoogleSignInClient signInClient;

    private GoogleSignInAccount account;
    private PlayersClient playersClient;
    private LeaderboardsClient leaderboardsClient;
    private AchievementsClient achievementsClient;
    private EventsClient eventsClient;
    /**
     * Filled asynchronously after setupClients; becomes the empty string when the current-player
     * lookup fails.
     */
    private String playerId;

    private SignInListener signInListener;
    private SharedPreferences preferences;
    /**
     * Computed once in onCreate; it gates the silent sign-in in onResume.
     */
    private boolean playGamesEnabled;
    public interface SignInListener {
        void onSignInSucceeded();

        void onSignInFailed();

        void onSignedOut();
    }
    /**
     * Storing the account here makes isSignedIn true, provided Google Sign-In also reports a last
     * signed-in account.
     */
    private void setupClients(GoogleSignInAccount googleAccount) {
        account = googleAccount;
        achievementsClient = PlayGames.getAchievementsClient(GamesBaseActivity.this, googleAccount);
        leaderboardsClient = PlayGames.getLeaderboardsClient(GamesBaseActivity.this, googleAccount);
        eventsClient = PlayGames.getEventsClient(GamesBaseActivity.this, googleAccount);
        playersClient = PlayGames.getPlayersClient(GamesBaseActivity.this, googleAccount);

        setPopupView();
        playersClient.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(@androidx.annotation.NonNull Task task) {
                if (task.isSuccessful()) {
                    Player result = (Player) task.getResult();
                    playerId = result.getPlayerId();
                } else {
                    playerId = "";
                }
            }
        });
    }

    /**
     * submitScore and unlockAchievement rebuild their clients on each call, so they do not depend
     * on these fields.
     */
    private void clearClients() {
        achievementsClient = null;
        leaderboardsClient = null;
        playersClient = null;
    }

    /**
     * Points Play Games popups at this activity's content view, but only while an account is
     * signed in; any exception is ignored.
     */
    private void setPopupView() {
        try {
            if (GoogleSignIn.getLastSignedInAccount(getApplicationContext()) != null) {
                PlayGames.getGamesClient(GamesBaseActivity.this, Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(getApplicationContext()))).setViewForPopups(getWindow().getDecorView().findViewById(android.R.id.content));
            }
        } catch (Exception ignored) {}
    }
    /**
     * Shows a single-button information dialog; the button only closes it.
     */
    private void showAlert(String message) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.informacion);
        alert.setMessage(message);
        alert.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {

            }
        });

        alert.show();

    }

    /**
     * Normally returns true only when the availability status is 0. If that check throws, the
     * fallback looks at the Play Games app's enabled setting: when it is default or enabled,
     * status 0 gives true and a user-resolvable error gives false. Every other case gives true,
     * including a disabled app and the IllegalArgumentException that PackageManager throws for a
     * package that is not installed.
     */
    public boolean isPlayServicesAvailable() {
        try  {
            PlayServicesAvailability googleApiAvailability = PlayServicesAvailability.getInstance();
            int status = googleApiAvailability.getAvailabilityStatus(this);
            // 0 means Play services are available
            return status == 0;
        } catch (Exception e) {
            try {
                int gmsEnabled = getPackageManager().getApplicationEnabledSetting("com.google.android.play.games");
                if (gmsEnabled == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || gmsEnabled == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                    PlayServicesAvailability googleApiAvailability = PlayServicesAvailability.getInstance();
                    int status = googleApiAvailability.getAvailabilityStatus(this);
                    if (status == 0) {
                        return true;
                    }
                    if (googleApiAvailability.isUserResolvableError(status)) {
                        return false;
                    }
                }
            } catch (IllegalArgumentException ignored) {}
            return true;
        }
    }

    /**
     * With no client yet, this only creates one and makes no sign-in attempt. With a client, a
     * successful silent sign-in builds the clients; a failure clears them and, if "google_play" is
     * still true (defaulting to true here), starts the interactive flow.
     */
    private void signInSilently() {
        if (signInClient == null) {
            signInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        } else {
            signInClient.silentSignIn().addOnCompleteListener(this, new OnCompleteListener() {
                @Override
                public void onComplete(@androidx.annotation.NonNull Task task) {
                    if (task.isSuccessful()) {
                        setupClients((GoogleSignInAccount) task.getResult());
                    } else {
                        Log.d("SUPER BRAIN GAMES", "signInSilently(): failure", task.getException());
                        clearClients();
                        if (preferences.getBoolean("google_play",true)) {
                            startSignIn();
                        }
                    }
                }
            });
        }
    }

    /**
     * Does nothing when Play services are unavailable; otherwise it replaces the client and
     * launches the sign-in intent.
     */
    public void startSignIn() {
        if (isPlayServicesAvailable()) {
            signInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
            Intent intent = signInClient.getSignInIntent();
            signInLauncher.launch(intent);
        }
    }
    /**
     * Registered as a field initializer so registration happens while the activity is being
     * constructed, since AndroidX requires registerForActivityResult to be called before the
     * activity is started.
     */
    ActivityResultLauncher signInLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
        @Override
        public void onActivityResult(Object o) {

            handleResult((ActivityResult) o);
        }
        private void handleResult(ActivityResult activityResult) {
            SignInResult response;
            response = AuthApis.signInApi.getSignInResultFromIntent(activityResult.getData());
            if (response.isSuccess()) {
                setupClients(response.getSignInAccount());
                if(signInListener != null)
                    signInListener.onSignInSucceeded();
            } else {
                // A null or empty status message is replaced by a generic error string.
                String message = response.getStatus().getStatusMessage();
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.signin_other_error);
                }
                // Clearing "google_play" stops onResume from trying silent sign-in again; commit
                // writes synchronously.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("google_play",false);
                editor.commit();
                Toast.makeText(GamesBaseActivity.this, message, Toast.LENGTH_LONG).show();
                if(signInListener != null)
                    signInListener.onSignedOut();
            }
        }
    });

    /**
     * Wraps signOut so any exception from it is swallowed.
     */
    public void signOutQuietly() {
        try {
            signOut();
        } catch (Exception ignored){}
    }
    /**
     * Does nothing unless isSignedIn is true. When the sign-out task completes, successfully or
     * not, the clients are cleared, the listener is told and a toast is shown.
     */
    private void signOut() {
        if (!isSignedIn()) {
            return;
        }

        if (signInClient != null) {
            signInClient.signOut().addOnCompleteListener(this, new OnCompleteListener() {
                @Override
                public void onComplete(@androidx.annotation.NonNull Task task) {
                    clearClients();
                    if (signInListener!=null) {
                        signInListener.onSignedOut();
                    }
                    Context context = GamesBaseActivity.this;
                    Toast.makeText(context, context.getString(R.string.desconectado_gpg),Toast.LENGTH_LONG).show();
                }
            });
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onResume, which reads these preferences.
        preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(this);
        playGamesEnabled = isPlayServicesAvailable();
        if (playGamesEnabled) {
            signInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
            setPopupView();
        }
        // The tracker is registered on the Application, which outlives this activity, so onDestroy
        // unregisters both registrations to release this activity's listener.
        lifecycleCallbacks = new AppLifecycleTracker();
        this.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        this.registerComponentCallbacks(lifecycleCallbacks);
        lifecycleCallbacks.setListener(new AppLifecycleTracker.Listener() {
            @Override
            public void onForeground() {
                inBackground = false;
            }

            @Override
            public void onBackground() {
                inBackground = true;
                // Music is paused on going to the background only when the music preference is on.
                if (preferences.getBoolean("musica", true)) {
                    if (musicService != null)
                        musicService.pause();
                }
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindMusicService();
        this.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        this.unregisterComponentCallbacks(lifecycleCallbacks);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // With music enabled, an existing service is restarted; otherwise binding leads to
        // onServiceConnected, which starts playback.
        if (preferences.getBoolean("musica", true)) {
            if (musicService != null)
                musicService.start();
            else
                bindMusicService();
        }

        // Here "google_play" defaults to false, so silent sign-in is attempted only after the
        // preference has been set to true.
        if (playGamesEnabled && preferences.getBoolean("google_play",false)) {
            signInSilently();
        }
    }
    public void bindMusicService() {

        try {
            // startService keeps the service running apart from the binding, and bindService
            // connects this activity as its ServiceConnection.
            Intent myIntent = new Intent(GamesBaseActivity.this, MusicService.class);
            startService(myIntent);
            this.bindService(myIntent, GamesBaseActivity.this, Context.BIND_AUTO_CREATE);
            musicBound = true;
        } catch (Exception ignored) {}
    }
    public void unbindMusicService() {
        if (musicBound) {
            try {
                // The flag is reset even if unbinding throws.
                unbindService(GamesBaseActivity.this);
            }catch (Exception ignored){}
            musicBound = false;
        }
    }
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            // Any failure while casting or starting playback is ignored, which can leave
            // musicService null.
            MusicService.MusicBinder binder = (MusicService.MusicBinder)service;
            musicService = binder.getService();
            musicService.start();
        } catch (Exception ignored) {}
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        musicService = null;
    }
    public boolean isMusicEnabled() {
        // Loads the preferences lazily, in case this runs before onCreate has set them.
        if (preferences==null)preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getBoolean("musica",true);
    }
    public boolean isSignedIn() {
        try {
            // Both Google Sign-In's last account and the account stored by setupClients are
            // required; any exception counts as signed out.
            return GoogleSignIn.getLastSignedInAccount(this)!=null && account!=null;
        }catch (Exception e) {
            return false;
        }
    }
    public void setSignInListener(SignInListener listener) {
        signInListener = listener;
    }

    // ==========================================
    // AYUDAS
    // ==========================================
    public void showLeaderboards() {
        // Offline shows a short toast; signed in fetches the leaderboards intent and starts it
        // with request code 9004; otherwise an alert asks the user to sign in.
        NetworkChecker networkChecker = new NetworkChecker();
        if (!networkChecker.isOnline(this)) {
            Toast.makeText(this, getString(R.string.compr_internet), Toast.LENGTH_SHORT).show();
        } else if (isSignedIn()) {
            PlayGames.getLeaderboardsClient(this, Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(this))).getLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener() {
                @Override
                public void onSuccess(Object o) {
                    startActivityForResult((Intent) o, 9004);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@androidx.annotation.NonNull Exception e) {
                    Context context = GamesBaseActivity.this;
                    Toast.makeText(context, context.getString(R.string.leaderboards_exception),Toast.LENGTH_LONG).show();
                }
            });
        } else {
            showAlert(getString(R.string.Alerta_login_gp));
        }
    }
    public void submitScore(String leaderboardId, long score) {
        try {
            if (GoogleSignIn.getLastSignedInAccount(getApplicationContext()) != null) {
                // The client is rebuilt from the last signed-in account on every call; with no
                // account, nothing is submitted, and any exception, including one from
                // requireNonNull, is swallowed.
                leaderboardsClient = PlayGames.getLeaderboardsClient(GamesBaseActivity.this, Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(getApplicationContext())));
                if (leaderboardsClient != null) {
                    leaderboardsClient.submitScore(leaderboardId, score);
                }
            }
        } catch (Exception ignored) {}
    }

    public void unlockAchievement(String achievementId) {
        try {
            if (GoogleSignIn.getLastSignedInAccount(getApplicationContext()) != null) {
                // Same pattern as submitScore: the client is rebuilt on each call, nothing happens
                // without an account, and exceptions are swallowed.
                achievementsClient = PlayGames.getAchievementsClient(GamesBaseActivity.this, Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(getApplicationContext())));
                if (achievementsClient != null) {
                    achievementsClient.unlock(achievementId);
                }
            }
        } catch (Exception ignored) {}
    }
}
