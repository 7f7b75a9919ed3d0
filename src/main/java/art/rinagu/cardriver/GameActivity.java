/*
 * Runs one race of a three-lane driving game on a SurfaceView. A background DrawThread steps the
 * world and paints a frame roughly every 20 ms, while a main-thread Handler ticks once a second to
 * run the start countdown, drain energy and boost time, and ask the landscape for a service block.
 * Touch handling, the tick and each frame's update() all lock the same SurfaceHolder, and the
 * player car lives in one shared Matrix that steering rotates and shifts. Lifecycle callbacks save
 * the race to SharedPreferences on pause and restore it on resume, and a pause or game-over dialog
 * freezes both the thread and the tick. Ending the race joins the thread, shows an interstitial if
 * one has loaded, and returns to MainActivity.
 */
package art.rinagu.cardriver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * All race state is held in fields shared by the activity, its surface view and its draw thread;
 * the volatile ones are read and written both on the draw thread and on the main thread.
 */
public class GameActivity extends AppCompatActivity {
    /**
     * Full car health; the damage meter's fill is r.width() * damage / DAMAGE_VAL, so each point
     * is one percent of the bar.
     */
    private final static int DAMAGE_VAL = 100;
    /**
     * Full energy; the tick removes one point per second, so without hearts a race runs dry after
     * about 100 seconds.
     */
    private final static int HUNGRY_VAL = 100;

    /**
     * Kept so the dialog builder and the surface view can reach the activity directly.
     */
    GameActivity activity;
    /**
     * Coins charged for each frame spent in the service block while damage is below full; set in
     * onCreate from mode and speed level.
     */
    int servicePrice;
    /**
     * Energy points a heart bonus restores, capped at HUNGRY_VAL.
     */
    int lifeVal;
    /**
     * Damage points lost for each frame of overlap with a wall block or a bot car.
     */
    int damageVal;
    /**
     * Damage points repaired for each paid frame in the service block.
     */
    int repairVal;
    /**
     * Multiplier on speedEtalon while boost seconds remain; chosen in onCreate from the speed
     * level.
     */
    float koefAcc;
    /**
     * Tilt in degrees applied to the car for an active steering slot; it also feeds the smL/smR
     * geometry in initGame.
     */
    final int degrees = 5;
    private RaceSurfaceView view;
    private MediaPlayer mp;
    private SoundPool sounds;
    int bonusSound;
    int failSound;
    int countSound;
    int moneySound;
    private Random rand;
    private Bitmap back;
    private Bitmap fire;
    private Bitmap bonus;
    private Bitmap light;
    private Bitmap coin;
    private Bitmap heart;
    private Bitmap service;
    private Bitmap car;
    private Bitmap[] carBots;
    private Bitmap life;
    private Bitmap speedup;
    private Bitmap speedupBar;
    private Bitmap[] landElements;
    private Bitmap arrLeft;
    private Bitmap arrRight;
    private Landscape landscape;
    private int canvasWidth;
    private int canvasHeight;
    private AlertDialog messageEndGame;
    private float scale;
    int scaledFont;
    int scaledPad;
    int scaledFontMed;
    int scaledBar;
    public int pauseTouchSize;
    /**
     * Whole seconds counted by the tick: 1 to 3 play the countdown, 4 and 5 show the steering
     * hints, and a value above 0 tells onResume that a race was in progress.
     */
    private volatile int seconds = 0;
    /**
     * Boost multipliers per speed level, larger for slower levels; at level 0 a 20 px base step
     * becomes 36 px.
     */
    private float koefAccLow = 1.8f;
    private float koefAccMed = 1.6f;
    private float koefAccHigh = 1.5f;
    private float koefAccSuperHigh = 1.4f;
    /**
     * One preference file holds the settings, the per-level records and the saved race.
     */
    private SharedPreferences sharedPref;
    /**
     * sound gates every effect; showMessage keeps the banner drawn until three seconds after
     * createMessage.
     */
    private boolean sound, showMessage;
    private boolean music;
    /**
     * Left and right halves of the lower two thirds of the screen; here they only centre the
     * steering hint arrows.
     */
    private Rect [] rBarsTurn;
    private int colorSaved, speedSaved;
    private int modeSaved;
    /**
     * Short-lived glow images added by update() and removed by render() once expired; render
     * iterates over a copy, so removing entries does not disturb its loop.
     */
    private volatile List<TouchEffect> touchEffects;
    /**
     * Index 0 holds the formatted distance in kilometres and index 1 the unit label; render()
     * sizes the right-hand box from both.
     */
    private volatile String[] distText;
    private volatile String scoreText, speedSecText;
    /**
     * The player car's transform: steering rotates it about the car centre and translates it
     * sideways, and the constructor's first translation places the car.
     */
    private volatile Matrix mMatrix;
    /**
     * Nine entries copied from mMatrix at the start of each update(); the X/Y translation and the
     * Y skew, which is the sine of the tilt, are read from it.
     */
    private volatile float values[];
    private String message;
    /**
     * distance counts units of metr, a quarter of the car's height in pixels; distanceMax is the
     * best distance at this speed level and follows distance upward in update().
     */
    private volatile long distanceMax, distance;
    /**
     * moveCarValue is the sideways step per frame, speedEtalon the base scroll step in pixels per
     * frame, speedVal the step used this frame, and speedSec the boost seconds left.
     */
    private volatile int moveCarValue, damage = DAMAGE_VAL, hungry = HUNGRY_VAL,
            score = 0, speedEtalon, speedVal, speedSec = 0;
    /**
     * turning is true while either steering slot is set; wasPaused freezes the tick's effects;
     * gameOver makes saveGameData drop the saved race.
     */
    private volatile boolean turning, gameOver = false, wasPaused = false;
    /**
     * Two steering slots for pointer indices 0 and 1: -1 for left, 1 for right, 0 for none.
     */
    private volatile int [] turnings;
    private DrawThread drawThread;
    /**
     * exiting keeps onPause from raising a dialog while the activity leaves; dialogShown makes
     * showDialog a no-op while a dialog is up; timerRunning stops startTimer from stacking a
     * second tick chain; isLoading limits ads to one load at a time; speedIncr marks an active
     * boost.
     */
    private boolean exiting, dialogShown = false, timerRunning = false,
                    isLoading, speedIncr = false;
    /**
     * The loaded interstitial, or null; set by the load callback and dropped after it is dismissed
     * or fails to show.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView below; the screen is then locked to portrait and
        // switched to full-screen immersive mode.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE);

        activity = this;

        // Created before any touch can arrive, since moveCar and rotateBack index it.
        turnings = new int[2];
        rand = new Random();
        // The surface view only measures density here; its DrawThread is built in surfaceCreated,
        // which runs after the view is attached, so the preferences read below are set before
        // initGame uses them.
        view = new RaceSurfaceView(this);
        setContentView(view);

        // Builds the sound pool and its four effect IDs; playSound rebuilds the pool if it is
        // null.
        initSounds();

        sharedPref = this.getSharedPreferences(
                "art.rinagu.cardriver.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);

        // Settings from the preference file: speed level 0 to 3, a car colour index into the six
        // car images, and the mode, where 1 keeps distance records.
        sound = sharedPref.getBoolean("user-sound", true);
        music = sharedPref.getBoolean("user-music", true);
        speedSaved = sharedPref.getInt("speed-value", 1);
        colorSaved = sharedPref.getInt("color-value", 1);
        modeSaved = sharedPref.getInt("mode-value", 1);

        // In mode 1 the service price and heart value depend on the speed level and each hit costs
        // 2 points, and a level outside 0 to 3 leaves price and heart value at 0; any other mode
        // uses fixed, gentler values with 1 point per hit.
        if (modeSaved == 1) {
            if (speedSaved == 0) {
                servicePrice = 3;
                lifeVal = 4;
            } else if (speedSaved == 1) {
                servicePrice = 4;
                lifeVal = 4;
            } else if (speedSaved == 2) {
                servicePrice = 5;
                lifeVal = 3;
            } else if (speedSaved == 3) {
                servicePrice = 5;
                lifeVal = 2;
            }

            damageVal = 2;
        } else {
            servicePrice = 2;
            lifeVal = 5;
            damageVal = 1;
        }

        repairVal = 1;

        // This default applies to level 3 and to any unknown level; levels 0 to 2 override it
        // below, together with the record key they read.
        koefAcc = koefAccSuperHigh;

        // Each level keeps its own record key; a level outside 0 to 3 leaves distanceMax at 0.
        if (speedSaved == 0) {
            distanceMax = sharedPref.getLong("distance-max-low", 0);
            koefAcc = koefAccLow;
        }
        else if (speedSaved == 1) {
            distanceMax = sharedPref.getLong("distance-max-norm", 0);
            koefAcc = koefAccMed;
        }
        else if (speedSaved == 2) {
            distanceMax = sharedPref.getLong("distance-max-high", 0);
            koefAcc = koefAccHigh;
        }
        else if (speedSaved == 3) {
            distanceMax = sharedPref.getLong("distance-max-superhigh", 0);
        }

        // Index 0 stays empty until the first update() formats a distance.
        distText = new String[2];
        distText[0] = "";
        distText[1] = getResources().getString(R.string.km);
        scoreText = "0";
        speedSecText = "";

        // Starts the ads library; the completion callback does nothing, and the loads below do not
        // wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // The first interstitial is requested now so it can be ready when the race ends.
        loadInterstitialAd();
    }

    /**
     * Starts looping background music at 40% volume, creating the player only when none exists, as
     * after stopPlaying.
     */
    private void startPlaying() {
        if (mp == null) {
            mp = MediaPlayer.create(this, R.raw.for_app);
        }
        mp.setLooping(true);
        mp.setVolume(0.4f, 0.4f);
        mp.start();
    }

    /**
     * Fully releases the player and nulls it, so the next startPlaying builds a fresh one.
     */
    private void stopPlaying() {
        if (mp != null) {
            mp.stop();
            mp.reset();
            mp.release();
            mp = null;
        }
    }

    /**
     * Stops audio, stores the record and the race snapshot, then raises the pause dialog, or the
     * game-over dialog once the race has ended, unless the activity is leaving.
     */
    @Override
    public void onPause() {
        super.onPause();
        // autoPause halts the pool's active streams; onResume resumes them with autoResume.
        sounds.autoPause();

        // The player exists only while music is on, so going to the background releases it here.
        if (mp != null && music) {
            stopPlaying();
        }

        // Records are kept per speed level and only in mode 1; apply() writes them asynchronously.
        SharedPreferences.Editor edit = sharedPref.edit();
        if (modeSaved == 1) {
            if (speedSaved == 0)
                edit.putLong("distance-max-low", distanceMax);
            else if (speedSaved == 1)
                edit.putLong("distance-max-norm", distanceMax);
            else if (speedSaved == 2)
                edit.putLong("distance-max-high", distanceMax);
            else if (speedSaved == 3)
                edit.putLong("distance-max-superhigh", distanceMax);
        }
        edit.apply();

        // Writes the race snapshot synchronously before any dialog is built.
        saveGameData();

        // showDialog itself returns early while dialogShown is true, so in effect a dialog is
        // raised here only when none is flagged as shown.
        if (!exiting && (messageEndGame == null || !messageEndGame.isShowing() || !dialogShown)) {
            if (!gameOver)
                showDialog(2, getBaseContext().getResources().getString(R.string.game_on_pause), "",
                        getBaseContext().getResources().getString(R.string.play),
                        getBaseContext().getResources().getString(R.string.exit));
            else
                showDialog(1,  getBaseContext().getResources().getString(R.string.game_over), "",
                        getBaseContext().getResources().getString(R.string.play),
                        getBaseContext().getResources().getString(R.string.exit));
        }
    }

    /**
     * Restores a saved race, resumes sounds and music, and shows the pause dialog if the race had
     * already started.
     */
    @Override
    public void onResume() {
        super.onResume();

        restoreGameData();

        sounds.autoResume();
        if (music) {
            startPlaying();
        }

        // seconds above 0 means a race was running, kept in memory or restored just now, so the
        // player has to press play to go on.
        if (seconds > 0 && (messageEndGame == null || !messageEndGame.isShowing() || !dialogShown)) {
            showDialog(2, getBaseContext().getResources().getString(R.string.game_on_pause), "",
                            getBaseContext().getResources().getString(R.string.play),
                            getBaseContext().getResources().getString(R.string.exit));
        }

        // Requests a new interstitial when the last one was used or failed and none is loading.
        if (!isLoading && (mInterstitialAd == null)) {
            loadInterstitialAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each race builds its own pool, so this one's native audio resources go with it.
        sounds.release();
    }

    /**
     * Reads the snapshot written by saveGameData, but only when the stored flag says a race was
     * interrupted and this instance has not ended its own race. The stored flag also lands in the
     * wasPaused field, so restored ticks stay frozen until the dialog's play button clears it. The
     * flag outlives the activity, so a new GameActivity carries on an interrupted race.
     */
    private void restoreGameData() {
        wasPaused = sharedPref.getBoolean("wasPaused", false);
        if (!gameOver && wasPaused) {
            seconds = sharedPref.getInt("seconds", 0);

            distance = sharedPref.getLong("distance", 0);
            distanceMax = sharedPref.getLong("distanceMax", 0);
            speedSec = sharedPref.getInt("speedSec", 0);

            hungry = sharedPref.getInt("hungry-value", HUNGRY_VAL);
            damage = sharedPref.getInt("damage-value", DAMAGE_VAL);
            score = sharedPref.getInt("score-value", 0);
            // The score text drawn in the top bar must be rebuilt whenever score changes.
            scoreText = String.format(Locale.getDefault(), "%d", score);

            speedIncr = sharedPref.getBoolean("speedIncr", false);
        }
    }

    /**
     * Saves the running race, or on game over clears the stored flag and zeroes the progress
     * counters.
     */
    private void saveGameData() {
        SharedPreferences.Editor edit = sharedPref.edit();

        // A stored true makes the next restoreGameData continue this race.
        if (gameOver)
            edit.putBoolean("wasPaused", false);
        else
            edit.putBoolean("wasPaused", true);

        if (!gameOver) {
            edit.putLong("distance", distance);
            edit.putLong("distanceMax", distanceMax);
            edit.putInt("seconds", seconds);
            edit.putInt("speedSec", speedSec);

            edit.putInt("hungry-value", hungry);
            edit.putInt("damage-value", damage);
            edit.putInt("score-value", score);

            edit.putBoolean("speedIncr", speedIncr);
        } else {
            // Energy, damage and score are not reset here; restoreGameData ignores them while the
            // stored flag is false.
            edit.putLong("distance", 0);
            edit.putInt("seconds", 0);
            edit.putInt("speedSec", 0);

            edit.putBoolean("speedIncr", false);
        }
        // commit() blocks until the write finishes, so the snapshot is stored before onPause goes
        // on to the dialog.
        edit.commit();
    }

    /**
     * Tears down the race: closes any open dialog, stops and joins the draw thread, drops the
     * surface view, then hands over to the interstitial, whose callbacks, or its absence, call
     * exitGame.
     */
    private void endGame() {
        wasPaused = false;

        if (messageEndGame != null && messageEndGame.isShowing()) {
            messageEndGame.cancel();
            dialogShown = false;
        }

        // When called from initGame, drawThread is still null because the constructor has not
        // returned, so only the view is dropped; surfaceCreated checks for that.
        if (drawThread != null) {
            drawThread.setPause(true);
            // stopDrawThread clears the pause again so the sleeping loop wakes, sees runFlag false
            // and ends, and then joins it.
            view.stopDrawThread();
            drawThread = null;
        }
        if (view != null) {
            // With view null, showDialog skips the timer and surfaceCreated can tell that the race
            // has ended.
            view = null;
        }
        showInterstitialAd();
    }

    /**
     * Marks the activity as leaving, so the onPause that follows raises no dialog, then returns to
     * MainActivity.
     */
    private void exitGame() {
        exiting = true;

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP finishes the activities above an existing MainActivity in the task, this one
        // included, and SINGLE_TOP lets that instance receive the intent instead of being
        // recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Shows the pause dialog (type 2) or the game-over dialog (type 1) and freezes the race: music
     * is muted by volume rather than stopped, the tick chain stops and the draw thread pauses.
     * Play resumes the race, or leaves if the thread is already gone; exit ends the game through
     * endGame.
     */
    @SuppressLint("SetTextI18n")
    private void showDialog(int type, String title, String text, String positiveBtn, String negativeBtn) {
        // Only one dialog at a time; every caller relies on this guard.
        if (dialogShown)
            return;

        if (mp != null && music) {
            mp.setVolume(0f, 0f);
        }

        // Makes any tick that is already queued change nothing.
        wasPaused = true;

        if (drawThread != null)
            drawThread.setPause(true);

        if (view != null)
            view.stopMyTimer();

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This local view shadows the surface-view field, so the play handler below reaches the
        // surface view through this.view.
        View view = inflater.inflate(R.layout.custom_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        // Not cancelable, so only the two buttons close it and reset the flags.
        builder.setCancelable(false);

        AdView adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Each dialog loads its own banner ad.
        adView.loadAd(adRequest);

        TextView titleText = view.findViewById(R.id.titleDialog);
        TextView messageText = view.findViewById(R.id.mesDialog);
        TextView totalRec = view.findViewById(R.id.totalRecord);
        TextView totalRecKm = view.findViewById(R.id.totalRecordKm);
        TextView newRec = view.findViewById(R.id.newRecord);
        TextView resultsNotSaved = view.findViewById(R.id.resultsNotSaved);

        // distance is in metr units and is shown as kilometres; 12345 formats as 12.345 with the
        // locale's separators.
        double dResult = (double) (distance) / 1000f;
        String result = String.format(Locale.getDefault(), "%,.3f", dResult);

        totalRec.setText(String.format(Locale.getDefault(), " %s", result));

        // Marks a new record when the best distance equals the current one, which update() ensures
        // whenever the run passes the old best.
        if (distanceMax == distance)
            newRec.setVisibility(View.VISIBLE);

        totalRec.setVisibility(View.VISIBLE);
        totalRecKm.setVisibility(View.VISIBLE);

        TextView endCar = view.findViewById(R.id.endCar);
        TextView endLifes = view.findViewById(R.id.endLifes);
        // Tells the player which meter ran out: car damage, energy, or both.
        if (damage <= 0)
            endCar.setVisibility(View.VISIBLE);
        if (hungry <= 0)
            endLifes.setVisibility(View.VISIBLE);

        Button btn_positive = view.findViewById(R.id.btn_positive);
        Button btn_negative = view.findViewById(R.id.btn_negative);

        btn_positive.setText(positiveBtn);
        btn_negative.setText(negativeBtn);
        titleText.setText(title);

        // Game over offers only the exit button and no speed line; pause shows the speed level
        // counted from 1.
        if (type == 1) {
            btn_positive.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setText(String.format(Locale.getDefault(), "%s %d", this.getBaseContext().getResources().getString(R.string.speed), (speedSaved + 1)));
        }

        // In mode 0 no record is kept, so the distance lines give way to a not-saved notice.
        if (modeSaved == 0) {
            newRec.setVisibility(View.GONE);
            totalRec.setVisibility(View.GONE);
            totalRecKm.setVisibility(View.GONE);
            resultsNotSaved.setVisibility(View.VISIBLE);
        }

        messageEndGame = builder.create();

        // A missing draw thread means endGame already ran, so play cannot resume and the player is
        // sent back to the menu.
        btn_positive.setOnClickListener(v -> {
            if (drawThread == null) {
                exitGame();
            }
            else {
                dialogShown = false;
                wasPaused = false;

                drawThread.setPause(false);

                // Restarts the one-second tick; startTimer ignores the call if a chain is already
                // running.
                this.view.startTimer();

                messageEndGame.cancel();
                dialogShown = false;
            }
            // Undoes the mute applied when the dialog opened.
            if (music && mp != null) {
                mp.setVolume(0.4f, 0.4f);
            }
        });
        // On exit, gameOver makes the next onPause clear the saved race, and exiting keeps it from
        // raising a new dialog.
        btn_negative.setOnClickListener(v -> {
            dialogShown = false;
            wasPaused = false;

            gameOver = true;
            messageEndGame.cancel();

            exiting = true;

            endGame();
        });
        // A transparent window background lets only the inflated layout's own shape show.
        messageEndGame.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!messageEndGame.isShowing())
            messageEndGame.show();

        // Set last; the buttons clear it when they close the dialog.
        dialogShown = true;
    }

    /**
     * Surface that starts and reuses the draw thread, runs the one-second tick, and turns touches
     * into steering or a pause request.
     */
    @SuppressLint("ClickableViewAccessibility")
    public class RaceSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
        /**
         * The tick runnable and its handler are kept so stopMyTimer can remove pending ticks.
         */
        public Runnable timerTask;
        public Handler handlerTimer;

        public RaceSurfaceView(Context context) {
            super(context);

            getHolder().addCallback(this);
            // A 32-bit RGBA surface for the bitmaps and alpha paints.
            getHolder().setFormat(PixelFormat.RGBA_8888);
            setFocusable(true);

            // Density-scaled sizes; dpToPx turns dp at this density into pixels.
            scale = context.getResources().getDisplayMetrics().density;
            scaledFont = CommonFunc.dpToPx(18, scale);
            scaledFontMed = CommonFunc.dpToPx(15, scale);
            scaledPad = CommonFunc.dpToPx(16, scale);
            scaledBar = CommonFunc.dpToPx(50, scale);

            // First size of the pause area; initGame replaces it with the bottom of the second
            // top-bar row.
            pauseTouchSize = scaledBar * 2;

            // The shared list, matrix and value buffer are created here, before surfaceCreated can
            // start a thread that uses them.
            touchEffects = new ArrayList<>();
            values = new float[9];
            mMatrix = new Matrix();
        }

        @Override
        public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Keeps the screen on while this surface is shown.
            holder.setKeepScreenOn(true);
            // For the first surface the thread is built, reading the surface size and loading all
            // assets; a surface recreated after a pause reuses the thread with the new holder.
            if(drawThread == null) {
                drawThread = new DrawThread(getHolder());
                // A surface that could not be locked has ended the game: no thread, no timer.
                if (view == null) {
                    drawThread = null;
                    return;
                }
                drawThread.setRunning(true);
                drawThread.start();
            } else {
                // setSurfaceHolder also resets the frame clocks, so time spent paused does not
                // count as a late frame.
                drawThread.setSurfaceHolder(getHolder());
                drawThread.setPause(false);
            }

            // While a dialog is up, its play button starts the tick instead.
            if (!dialogShown) {
                startTimer();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The surface is gone, so drawing pauses and the player lands in the pause dialog; the
            // tick stops either way.
            if (drawThread != null) {
                drawThread.setPause(true);

                if ((!gameOver && !dialogShown) || !messageEndGame.isShowing()) {
                    showDialog(2, getBaseContext().getResources().getString(R.string.game_on_pause),
                            "",
                            getBaseContext().getResources().getString(R.string.play),
                            getBaseContext().getResources().getString(R.string.exit));
                }
            }
            stopMyTimer();
        }

        /**
         * Ends the draw thread and waits for it: unpausing lets the sleep loop exit, clearing
         * runFlag ends the frame loop, and join is retried until it returns without interruption.
         */
        public void stopDrawThread() {
            if (drawThread != null) {
                drawThread.setPause(false);
                drawThread.setRunning(false);

                boolean retry = true;
                while (retry) {
                    try {
                        drawThread.join();
                        retry = false;
                    } catch (InterruptedException ignored) {}
                }
            }
            drawThread = null;
        }

        /**
         * Plays an effect once at the given volume on both channels, on a new thread; if the pool
         * is null it is rebuilt instead and this sound is skipped.
         */
        public void playSound(int sound, float vol) {
            if (sounds != null) {
                new Thread(() -> {
                    // Priority 0, no loop, normal rate.
                    sounds.play(sound, vol, vol, 0, 0, 1);
                }).start();
            } else {
                activity.initSounds();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            int action = event.getActionMasked();
            int ind = event.getActionIndex();
            int count = event.getPointerCount();

            // This is the same holder object the frame's update() and render() lock, so touch
            // handling and drawing do not interleave.
            synchronized (getHolder()) {
                if (action == MotionEvent.ACTION_DOWN) {
                    // A first touch in the top-left square, which covers the back arrow, pauses
                    // instead of steering.
                    if (x <= pauseTouchSize && y <= pauseTouchSize) {
                        if (messageEndGame == null || !messageEndGame.isShowing())
                            showDialog(2, getBaseContext().getResources().getString(R.string.game_on_pause), "",
                                    getBaseContext().getResources().getString(R.string.play),
                                    getBaseContext().getResources().getString(R.string.exit));
                    } else {
                        // With at most two pointers down the action index is 0 or 1, matching a
                        // turnings slot.
                        if (count < 3) {
                            if (drawThread != null)
                                drawThread.moveCar(ind, event.getX(ind));
                        }
                    }
                }
                else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                    if (count < 3) {
                        if (drawThread != null)
                            drawThread.moveCar(ind, event.getX(ind));
                    }
                }
                else if (action == MotionEvent.ACTION_UP) {
                    // The last pointer is up, so both slots are cleared and any tilt is undone.
                    if (drawThread != null) {
                        drawThread.rotateBack(0);
                        drawThread.rotateBack(1);
                    }
                }
                else if (action == MotionEvent.ACTION_POINTER_UP) {
                    if (count == 0)
                        turning = false;
                    // Only the first two pointers have a slot in turnings.
                    if (drawThread != null && ind < 2)
                        drawThread.rotateBack(ind);
                }
            }
            // Consuming every event keeps the later pointers of the gesture coming to this view.
            return true;
        }

        /**
         * Marks the tick stopped and removes the queued tick, so the next startTimer begins a
         * fresh chain.
         */
        private void stopMyTimer() {
            timerRunning = false;
            if (handlerTimer != null) {
                handlerTimer.removeCallbacks(timerTask);
            }
        }

        /**
         * Starts a tick chain on the calling thread's looper: the first tick runs at once and each
         * one reschedules itself a second later, so seconds reaches 1 right away and the countdown
         * then reads 3, 2, 1.
         */
        private void startTimer() {
            if (timerRunning)
                return;

            timerRunning = true;
            
            // new Handler() binds to the current thread's looper; the callers shown here run on
            // the main thread.
            handlerTimer = new Handler();
            timerTask = new Runnable() {
                @Override
                public void run() {
                    // Ticks keep rescheduling while paused but change nothing. A tick holds the
                    // holder, as the frame's update() does, so neither loses the other's change to
                    // energy or boost.
                    if (!wasPaused) synchronized (getHolder()) {
                        seconds++;

                        // Energy drains one point per second; at 0 the draw thread ends the race.
                        hungry--;
                        // Clamped at 0; the energy warning is raised when the value reaches 10 or
                        // 5.
                        if (hungry < 0)
                            hungry = 0;
                        else if (hungry < 20 && (hungry == 20 || hungry == 10 || hungry == 5))
                            drawThread.createMessage(2);

                        // Boost counts down with the race clock; at 0 the flag clears and the
                        // default speed returns. Seven seconds left is shown as 07.
                        if (speedIncr) {
                            speedSec--;
                            if (speedSec <= 0) {
                                speedIncr = false;
                                speedSec = 0;
                            }
                            speedSecText = String.format(Locale.getDefault(), "%02d", speedSec);
                        }

                        // Countdown sound on ticks 1 to 3.
                        if (seconds < 4) {
                            if (sound)
                                view.playSound(countSound, 0.4f);
                        }
                        else {
                            // On every tenth second, a damaged car with at least one coin and no
                            // service block on the road gets a service block requested.
                            if (seconds % 10 == 0) {
                                if (damage < DAMAGE_VAL && score >= 1 && landscape.getServiceBlock() == null) {
                                    landscape.setNeedService(true);
                                }
                            }
                        }
                    }
                    // Rescheduled even while paused, so the chain runs until stopMyTimer removes
                    // it.
                    handlerTimer.postDelayed(this, 1000);
                }
            };
            handlerTimer.post(timerTask);
        }
    }

    /**
     * Frame loop for one race: it owns the paints and the lane and HUD geometry, does collision
     * and movement, and reads and writes the activity's state.
     */
    class DrawThread extends Thread {
        /**
         * Replaced by setSurfaceHolder after the surface is recreated; locking it also keeps
         * frames from interleaving with touches and ticks.
         */
        private SurfaceHolder surfaceHolder;
        private volatile boolean runFlag = false;
        private volatile boolean paused;
        private int topBarHeight;
        private int topBarHeight2;
        /**
         * btab is half the padding; btab_2, btab2 and btab3 are a quarter, one and one and a half
         * paddings.
         */
        private int btab, btab_2, btab2, btab3;
        /**
         * polX is one lane's width, a third of the screen minus padding on both sides; lagQty
         * counts consecutive late frames.
         */
        private int polX, lagQty;
        private int scaledPad2;
        private Paint paintFig;
        private Paint paint;
        private Paint paintMed;
        private Paint paintSm;
        private Paint paintLine;
        private Paint paintLineDash;
        private Paint paintBanner;
        private Paint paintBanner2;
        private Paint paintBanner3;
        private Paint paintGrass;
        private Paint paintBord;
        private Paint paintDamage;
        /**
         * metr is the distance unit, a quarter of the car's height; px and py are the car's half
         * size and rotation pivot; smL and smR are vertical offsets from the tilt geometry;
         * interval is the dash period handed to the landscape.
         */
        private float metr, px, py, smL, smR, roundedSize, interval;
        /**
         * Scales both the scroll step and the sideways step; this class never changes it from 1.
         */
        private float abberation = 1f;
        /**
         * intervalTime is the minimum number of milliseconds between frames; prevTimeShop marks
         * when the banner message was set.
         */
        private long prevTime, intervalTime, now;
        private long elapsedTimeGame, elapsedTime;
        private long prevTimeShop, prevTimeGame;
        /**
         * Edges of the top bars: pairs in barTopXs bound the back, score and distance boxes,
         * barTopXs2 the heart and service trapezoids, barTopXs3 the boost box, and the Y arrays
         * give each row's top and bottom.
         */
        private int[] barTopXs, barTopXs2, barTopXs3;
        private int[] barTopYs, barTopYs2, barTopYs3;
        /**
         * Pixels scrolled since content was last generated; at two screen heights a new batch is
         * made.
         */
        private int roadMoving = 0;
        /**
         * Scrolled pixels that do not yet make up a whole metr.
         */
        private float curDist = 0;
        private Rect rectMes, rect, r, r2;
        private Rect[] rBarsTop;
        private Path barPathLeft, barPathRight;
        int barWidth;

        /**
         * Builds the race on the thread that creates it: initGame sizes and loads everything, then
         * the first bonuses and road content are generated and the car is placed.
         */
        public DrawThread(SurfaceHolder surfaceHolder) {
            this.surfaceHolder = surfaceHolder;
            // 20 ms caps the loop at 50 frames per second; the lag handling in run() may raise it
            // to at most 60 ms.
            intervalTime = 20; // sets fps

            initGame();
            // initGame ended the game because no canvas could be locked.
            if (view == null)
                return;
            generateBonuses(polX);
            landscape.generateRoadContent();
            // Puts the car in the horizontal centre with its top one and a half car heights above
            // the bottom edge; getValues refreshes the buffer that render reads.
            mMatrix.preTranslate((canvasWidth/2f) - px, canvasHeight - car.getHeight() - py);
            mMatrix.getValues(values);

            // Content is advanced by one screen height up front and roadMoving records it, so the
            // next batch arrives after one more screen of driving.
            landscape.moveAll(canvasHeight);

            roadMoving += canvasHeight;
        }

        private void initGame() {
            boolean exit = false;
            // The canvas is locked only to read the surface size and is retried once. If both
            // attempts fail the game ends, and the constructor and surfaceCreated stop there.
            Canvas canvas = surfaceHolder.lockCanvas(null);
            if (canvas == null) {
                canvas = surfaceHolder.lockCanvas(null);
                if (canvas == null) {
                    GameActivity.this.endGame();
                    exit = true;
                }
            }

            if (!exit) {
                canvasWidth = canvas.getWidth();
                canvasHeight = canvas.getHeight();

                scaledPad2 = scaledPad * 2;

                int teal_200 = getResources().getColor(R.color.teal_200);
                int blue = getResources().getColor(R.color.blue);
                int gold = getResources().getColor(R.color.gold);
                int progr = getResources().getColor(R.color.progr);

                paintFig= new Paint(Paint.ANTI_ALIAS_FLAG);
                paintFig.setStyle(Paint.Style.FILL);
                paintFig.setFakeBoldText(true);
                // Countdown digits are a third of the screen width tall.
                paintFig.setTextSize(canvasWidth / 3f);
                paintFig.setColor(teal_200);
                paintFig.setTextAlign(Paint.Align.CENTER);

                paint= new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(CommonFunc.dpToPx(1, scale));
                paint.setFakeBoldText(true);
                paint.setTextSize((scaledFontMed * 2));
                paint.setColor(gold);

                paintMed= new Paint(Paint.ANTI_ALIAS_FLAG);
                paintMed.setStyle(Paint.Style.FILL_AND_STROKE);
                paintMed.setStrokeWidth(CommonFunc.dpToPx(1, scale));
                paintMed.setFakeBoldText(true);
                paintMed.setTextSize((scaledFontMed * 2));
                paintMed.setColor(getResources().getColor(R.color.white));

                paintSm= new Paint(Paint.ANTI_ALIAS_FLAG);
                paintSm.setStyle(Paint.Style.FILL_AND_STROKE);
                paintSm.setFakeBoldText(true);
                paintSm.setTextSize(scaledFont);
                paintSm.setColor(blue);

                paintDamage = new Paint(Paint.ANTI_ALIAS_FLAG);
                paintDamage.setStyle(Paint.Style.FILL);
                paintDamage.setTextSize(scaledFontMed * 2);
                paintDamage.setColor(progr);
                paintDamage.setFakeBoldText(true);

                paintLine= new Paint(Paint.ANTI_ALIAS_FLAG);
                paintLine.setStyle(Paint.Style.STROKE);
                paintLine.setStrokeWidth(CommonFunc.dpToPx(10, scale));
                paintLine.setColor(getResources().getColor(R.color.gold2));

                paintLineDash= new Paint(Paint.ANTI_ALIAS_FLAG);
                paintLineDash.setStyle(Paint.Style.STROKE);
                paintLineDash.setStrokeWidth(CommonFunc.dpToPx(10, scale));
                // Dashes and gaps are each a tenth of the screen height, so the pattern repeats
                // every fifth of it: on a 2000 px screen, 200 px on, 200 px off, interval 400.
                float lineH = (canvasHeight / 10f / 5f);
                float[] dash = new float[] {lineH * 5, lineH * 5};
                interval = dash[0] + dash[1];
                paintLineDash.setPathEffect(new DashPathEffect(dash, 0));
                paintLineDash.setColor(getResources().getColor(R.color.white));
                paintLineDash.setAlpha(160);

                paintBanner= new Paint(Paint.ANTI_ALIAS_FLAG);
                paintBanner.setColor(getResources().getColor(R.color.bar1));
                paintBanner.setAlpha(80);

                paintBanner3= new Paint(Paint.ANTI_ALIAS_FLAG);
                paintBanner3.setColor(getResources().getColor(R.color.bar1));
                paintBanner3.setAlpha(150);

                paintBanner2= new Paint(Paint.ANTI_ALIAS_FLAG);
                paintBanner2.setColor(getResources().getColor(R.color.blue_tr2));

                paintGrass= new Paint(Paint.ANTI_ALIAS_FLAG);
                paintGrass.setStyle(Paint.Style.FILL);
                paintGrass.setColor(getResources().getColor(R.color.green));

                paintBord= new Paint(Paint.ANTI_ALIAS_FLAG);
                paintBord.setStyle(Paint.Style.FILL);
                paintBord.setColor(getResources().getColor(R.color.l_grey));

                roadMoving = 0;

                // Three lanes between the left and right padding: a 1080 px screen with 42 px
                // padding gives (1080 - 84) / 3 = 332.
                polX = (int) ((canvasWidth - scaledPad2) / 3f);

                btab = (int) (scaledPad / 2f);
                btab_2 = (int) (btab / 2f);
                btab2 = (int) (btab * 2f);
                btab3 = (int) (btab * 3f);

                topBarHeight = (scaledFontMed * 2) + (btab2);
                topBarHeight2 = (scaledFontMed * 2) + (btab2);
                // The bitmaps belong to the activity and are decoded only when null, so a later
                // DrawThread in the same activity reuses them.
                if (back == null) {
                    back = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.arr_back);
                    back = Bitmap.createScaledBitmap(back, topBarHeight - btab2, topBarHeight - btab2, true);
                }
                if (arrLeft == null) {
                    arrLeft = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.arrow_left);
                    arrLeft = Bitmap.createScaledBitmap(arrLeft, polX, polX, true);
                }
                if (arrRight == null) {
                    arrRight = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.arrow_right);
                    arrRight = Bitmap.createScaledBitmap(arrRight, polX, polX, true);
                }
                if (light == null) {
                    light = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.light);
                    light = Bitmap.createScaledBitmap(light, polX, polX, true);
                }
                int [] cars = {R.drawable.red_car, R.drawable.blue_car, R.drawable.taxi_car,
                                R.drawable.yellow_car,R.drawable.orange_car, R.drawable.purple_car};
                int [] land = {R.drawable.car_service, R.drawable.tree,
                                R.drawable.house_blue, R.drawable.house_yellow, R.drawable.house5,
                                R.drawable.house3, R.drawable.house4, R.drawable.trees3, R.drawable.trees2};
                // Cars are two thirds of a lane wide with their aspect kept: a 332 px lane gives
                // 221 px, and a 400 x 800 image becomes 221 x 442.
                int w = polX * 2 / 3;
                if (car == null) {
                    // colorSaved indexes the six car images.
                    car = BitmapFactory.decodeResource(getBaseContext().getResources(), cars[colorSaved]);
                    car = Bitmap.createScaledBitmap(car, w, (car.getHeight() * w / car.getWidth()), true);
                }
                // The half sizes are the pivot for the steering rotation.
                px = car.getWidth() / 2f;
                py = car.getHeight() / 2f;

                // Tilt geometry: angle is the car diagonal's angle from vertical and d is the half
                // diagonal. For a 200 x 400 car, angle is 26 after truncation, d 223.6, cntr 23.6,
                // smL about 8.3 and smR about -8.8.
                int angle = (int) Math.toDegrees(Math.atan(px / py));
                float or = (float) (Math.cos(Math.toRadians((angle   + degrees))));
                float ol = (float) (Math.cos(Math.toRadians((angle   - degrees))));
                double d = Math.sqrt(px * px + py * py);
                double cntr = ((float)(d * 2) - car.getHeight()) / 2f;
                smL = (float) (d - d * or - cntr);
                smR = (float) (d - d * ol - cntr);
                // One distance unit is a quarter of the car's height.
                metr = car.getHeight() / 4f;

                calcSpeeds(0);

                // A boost restored from the saved race resumes here.
                if (speedSec > 0)
                    speedIncr = true;

                if (carBots == null) {
                    carBots = new Bitmap[cars.length];

                    for (int i = 0; i < cars.length; i++) {
                        carBots[i] = BitmapFactory.decodeResource(getBaseContext().getResources(), cars[i]);
                        carBots[i] = Bitmap.createScaledBitmap(carBots[i], w, (carBots[i].getHeight() * w / carBots[i].getWidth()), true);
                    }
                }
                if (landElements == null) {
                    landElements = new Bitmap[land.length];

                    // Image 0 keeps its aspect at lane width, images 2 to 6 become lane-wide
                    // squares, and images 1, 7 and 8 become half-lane squares.
                    for (int i = 0; i < land.length; i++) {
                        w = polX;
                        int h = w;
                        landElements[i] = BitmapFactory.decodeResource(getBaseContext().getResources(), land[i]);
                        if (i == 0) {
                            w = polX;
                            h = (landElements[i].getHeight() * w / landElements[i].getWidth());
                        }
                        else if (i != 1 && i <= 6) {
                        } else {
                            w = polX / 2;
                            h = (polX / 2);
                        }
                        landElements[i] = Bitmap.createScaledBitmap(landElements[i], w, h, true);
                    }
                }

                w = polX * 2 / 3;
                if (fire == null) {
                    fire = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.accel);
                    fire = Bitmap.createScaledBitmap(fire, w, (fire.getHeight() * w / fire.getWidth()), true);
                }
                if (speedup == null) {
                    speedup = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.speed_boost);
                    speedup = Bitmap.createScaledBitmap(speedup, polX /3, polX/3, true);
                }
                if (speedupBar == null) {
                    speedupBar = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.speed_boost);
                    speedupBar = Bitmap.createScaledBitmap(speedupBar, topBarHeight - (btab * 2), topBarHeight - (btab * 2), true);
                }
                if (life == null) {
                    life = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.heart);
                    life = Bitmap.createScaledBitmap(life, polX /3, polX/3, true);
                }
                if (bonus == null) {
                    bonus = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.money);
                    bonus = Bitmap.createScaledBitmap(bonus, polX/3, polX/3, true);
                }
                if (coin == null) {
                    coin = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.money);
                    coin = Bitmap.createScaledBitmap(coin, topBarHeight - (btab * 2), topBarHeight - (btab * 2), true);
                }
                if (heart == null) {
                    heart = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.heart);
                    heart = Bitmap.createScaledBitmap(heart, scaledFontMed + btab, scaledFontMed + btab, true);
                }
                if (service == null) {
                    service = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.service);
                    service = Bitmap.createScaledBitmap(service, scaledFontMed + btab, scaledFontMed + btab, true);
                }

                // Sizes handed to the landscape to lay out its content.
                int[] houseSize = new int[]{landElements[2].getWidth(), landElements[2].getHeight()};
                int[] carSize = new int[]{car.getWidth(), car.getHeight()};
                int[] treeSize = new int[]{landElements[1].getWidth(), landElements[1].getHeight()};
                int[] serviceSize = new int[]{landElements[0].getWidth(), landElements[0].getHeight()};
                landscape = new Landscape(getBaseContext(), rand);
                landscape.setCanvasSize(canvasWidth, canvasHeight, scaledPad, scaledPad2, carBots.length, houseSize, carSize, treeSize, serviceSize, interval, speedEtalon);

                // Posts the canvas that was locked only to read its size.
                surfaceHolder.unlockCanvasAndPost(canvas);

                // Starts the frame clock.
                prevTimeGame = System.currentTimeMillis();

                barTopYs2 = new int[2];

                barTopYs2[0] = 0;
                barTopYs2[1] = scaledFontMed + (btab * 2);

                barTopXs = new int[6];
                barTopYs = new int[2];

                barTopYs[0] = btab + barTopYs2[1];
                barTopYs[1] = barTopYs2[1] + topBarHeight2;

                barTopXs2 = new int[4];
                // The pause touch area becomes a square that reaches the bottom of the second bar
                // row.
                pauseTouchSize = barTopYs[1];

                roundedSize = CommonFunc.dpToPx(10, scale);
                barTopYs3 = new int[2];
                barTopYs3[0] = barTopYs[1] + btab;
                barTopYs3[1] = barTopYs[1] + topBarHeight2;
                barTopXs3 = new int[2];

                barWidth = CommonFunc.dpToPx(80, scale);
                // Each trapezoid holds a meter of barWidth plus its icon and margins.
                int dheart = btab3 + ((int)(heart.getWidth() / 2f)) + barWidth;

                barTopXs[0] = btab;
                barTopXs[1] = barTopXs[0] + scaledFontMed + (btab * 4);
                barTopXs[2] = barTopXs[1] + btab;
                barTopXs[3] = barTopXs[2] + btab;
                // The right edges of the score box and the left edge of the distance box are
                // recomputed in every frame from their text widths.
                barTopXs[5] = canvasWidth;
                barTopXs[4] = barTopXs[5] - btab2;

                barTopXs3[0] = btab;
                barTopXs3[1] = barTopXs3[0] + btab3 + speedupBar.getWidth() + ((int) paint.measureText("99"));

                barTopXs2[0] = 0; //left heart
                barTopXs2[1] = barTopXs2[0] + dheart;
                barTopXs2[3] = canvasWidth;          //right service
                barTopXs2[2] = barTopXs2[3] - dheart;

                // Three boxes, back, score and distance, built from consecutive pairs in barTopXs.
                rBarsTop = new Rect[3];

                for (int i = 0; i < rBarsTop.length; i++)
                    rBarsTop[i] = new Rect(barTopXs[i*2], barTopYs[0], barTopXs[i*2 + 1], barTopYs[1]);
                rBarsTurn = new Rect[2];
                // Left and right halves below the top third, inset by two paddings.
                rBarsTurn[0] = new Rect (scaledPad2, (int) (canvasHeight / 3f), (int) (canvasWidth / 2f), canvasHeight - scaledPad2);
                rBarsTurn[1] = new Rect ((int) (canvasWidth / 2f), (int) (canvasHeight / 3f), canvasWidth - scaledPad2, canvasHeight - scaledPad2);

                // The left trapezoid is full width along the top edge and narrowed by
                // scaledFontMed at the bottom; the right one mirrors it.
                barPathLeft = new Path();
                barPathLeft.moveTo(barTopXs2[0], barTopYs2[0]);
                barPathLeft.lineTo(barTopXs2[1], barTopYs2[0]);
                barPathLeft.lineTo(barTopXs2[1] -scaledFontMed, barTopYs2[1]);
                barPathLeft.lineTo(barTopXs2[0], barTopYs2[1]);
                barPathLeft.close();

                barPathRight = new Path();
                barPathRight.moveTo(barTopXs2[3], barTopYs2[0]);
                barPathRight.lineTo(barTopXs2[2], barTopYs2[0]);
                barPathRight.lineTo(barTopXs2[2] + scaledFontMed, barTopYs2[1]);
                barPathRight.lineTo(barTopXs2[3], barTopYs2[1]);
                barPathRight.close();
            }
        }

        /**
         * Sets the base scroll and steering steps per frame for a frame interval of 20 + arg ms,
         * so pixels per second stay about the same. koef is 1 + arg / 20; with metr 100 at level
         * 1, arg 0 gives 25 px per 20 ms frame and arg 15 gives 43 px per 35 ms frame.
         */
        private void calcSpeeds(int arg) {
            float koef = ((arg / 20f) + 1);
            if (speedSaved == 0) {
                speedEtalon = (int) (metr / (5f / koef));
            }
            else if (speedSaved == 1) {
                speedEtalon = (int) (metr / (4f / koef));
            }
            else if (speedSaved == 2) {
                speedEtalon = (int) (metr / (3f / koef));
            }
            else if (speedSaved == 3) {
                speedEtalon = (int) (metr / (2.3f / koef));
            }
            // Resets the current step to the new base; update() adjusts it again each frame.
            speedVal = speedEtalon;
            // The sideways step is the screen width in dp divided by 22 / koef: 411 dp at koef 1
            // gives 18 px.
            moveCarValue = (int) (canvasWidth / scale / (22f / koef));
        }

        @Override
        public void run() {
            while (runFlag) {
                // Either meter at 0 ends the race: the loop pauses itself and the game-over dialog
                // is posted to the main thread, where views must be built.
                if (damage <= 0 || hungry <= 0) {
                    gameOver = true;
                    setPause(true);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> showDialog(1, getBaseContext().getResources().getString(R.string.game_over), "",
                            getBaseContext().getResources().getString(R.string.play),
                            getBaseContext().getResources().getString(R.string.exit)));
                }
                now = System.currentTimeMillis();
                elapsedTimeGame = now - prevTimeGame;
                elapsedTime = now - prevTime;

                // The banner message stays up for three seconds after createMessage.
                if ((now - prevTimeShop) > 3000)
                    showMessage = false;

                if (elapsedTimeGame > intervalTime) {
                    prevTimeGame = now;

                    // A frame more than 1 ms over the interval counts as late; an on-time frame
                    // resets the count.
                    int diff = (int) (elapsedTimeGame - intervalTime);

                    if (diff > 1) {
                        lagQty++;
                        // The tenth late frame in a row shows the lowest_fps string if the
                        // interval is already at its 60 ms cap, and low_fps otherwise.
                        if (lagQty == 10) {
                            if (intervalTime == 60)
                                createMessage(4);
                            else
                                createMessage(3);
                        }
                        else if (lagQty > 50) {
                            // After more than 50 late frames in a row, the frame interval becomes
                            // the measured one, capped at 60 ms (20 + 40). Speeds are then
                            // rescaled by its overshoot of the base 20 ms so that movement per
                            // second stays close. For example, 35 ms elapsed gives intervalTime 35
                            // and calcSpeeds(15).
                            lagQty = 0;
                            if (elapsedTimeGame - 20 < 40)
                                intervalTime = elapsedTimeGame;
                            else
                                intervalTime = 60;
                            calcSpeeds((int) (intervalTime - 20));
                            landscape.setSpeedEtalon(speedEtalon);
                        }
                    }
                    else if (lagQty != 0) {
                        lagQty = 0;
                    }

                    // Touch handling and the timer's tick hold the same holder, so neither changes
                    // the car, energy or boost mid-frame.
                    synchronized (surfaceHolder) {
                        update();
                    }
                    render();
                }
                // While a dialog is flagged the loop parks itself and stops the tick; the sleep
                // loop below polls every 200 ms until setPause(false) or stopDrawThread clears
                // paused.
                if (dialogShown) {
                    drawThread.setPause(true);
                    view.stopMyTimer();
                }
                while (paused) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ignored) {}
                }
            }
        }

        /**
         * Paints one frame back to front: road lines, bonuses, blocks, bot cars, the boost flame
         * and the player car, trees above the car, touch glows, then the HUD. Each list from the
         * landscape is copied before iterating, so changes made by update() do not disturb the
         * loop. Any exception drops the frame, and a locked canvas is posted in the finally block.
         */
        private void render() {
            Canvas canvas = null;
            try {
                canvas = surfaceHolder.lockCanvas(null);
                // A lost holder is replaced with the view's current one; if that also fails, the
                // race exits to the menu.
                if (canvas == null) {
                    surfaceHolder = view.getHolder();
                    canvas = surfaceHolder.lockCanvas(null);
                    if (canvas == null) {
                        GameActivity.this.exitGame();
                    }
                }

                // now get the canvas
                synchronized (surfaceHolder) {
                    // With nothing locked there is nothing to post, and the finally block skips
                    // the unlock.
                    if (canvas == null) {
                        return;
                    }

                    canvas.drawARGB(255, 44, 52, 66); // background

                    // road side lines
                    for (int i = 0; i < 2; i++) {
                        canvas.drawLine(landscape.getEdgeLine(i, 0), landscape.getEdgeLine(i, 1), landscape.getEdgeLine(i, 2), landscape.getEdgeLine(i, 3), paintLine);
                    }

                    for (float[] pol : new ArrayList<>(landscape.getDashLines())) {
                        canvas.drawLine(pol[0], pol[1], pol[2], pol[3], paintLineDash);
                    }

                    // draw "gold" road line
                    for (float[] pol : new ArrayList<>(landscape.getCrossroads())) {
                        canvas.drawLine(pol[0], pol[1], pol[2], pol[3], paintLine);
                    }

                    for (Bonus point : new ArrayList<>(landscape.getPointsBonus())) {
                        // Bonuses more than one icon height above the screen are skipped.
                        if (point.getY() >= -bonus.getHeight()) {
                            if (point.getType() == 1)
                                canvas.drawBitmap(bonus, point.getX(), point.getY(), null);
                            else if (point.getType() == 2)
                                canvas.drawBitmap(speedup, point.getX(), point.getY(), null);
                            else if (point.getType() == 3)
                                canvas.drawBitmap(life, point.getX(), point.getY(), null);
                        }
                    }

                    for (Path path: new ArrayList<>(landscape.getPaths())) {
                        canvas.drawPath(path, paintBord);
                    }

                    // draw grass houses and car service
                    for (RectF rect : new ArrayList<>(landscape.getRectFs())) {
                        if (rect.bottom >= 0) {
                            // The service block is drawn in the border colour and other blocks as
                            // grass.
                            if (rect == landscape.getServiceBlock())
                                canvas.drawRoundRect(rect , roundedSize, roundedSize, paintBord);
                            else
                                canvas.drawRoundRect(rect , roundedSize, roundedSize, paintGrass);
                        }
                    }

                    for (Car bcar: new ArrayList<>(landscape.getCars())) {
                        // Bot cars lying entirely above the screen are skipped.
                        if (bcar.getY() + car.getHeight() >= 0) {
                            canvas.drawBitmap(carBots[bcar.getType()], bcar.getX(), bcar.getY(), null);
                        }
                    }

                    // The flame sits under the car's tail, placed from the translation read in the
                    // last update().
                    if (speedIncr)
                        canvas.drawBitmap(fire, values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y] + car.getHeight() - btab, null);

                    // draw car
                    canvas.drawBitmap(car, mMatrix, null);

                    // Trees and houses are drawn after the car, so they cover it.
                    for (int[] tree : new ArrayList<>(landscape.getTrees())) {
                        canvas.drawBitmap(landElements[tree[2]], tree[0], tree[1], null);
                    }

                    // draw touch effects
                    for (TouchEffect effect : new ArrayList<>(touchEffects)) {
                        canvas.drawBitmap(light, effect.getX(), effect.getY(), effect.getPaint());
                        // A glow is removed from the live list once it is past its timing and
                        // fully faded.
                        if ((now - effect.getBegan() > effect.getTiming()) && (effect.getAlfa() <= 0)) {
                            touchEffects.remove(effect);
                        }
                    }
                    // The score box grows with the score text, the coin and the margins.
                    barTopXs[3] = barTopXs[2] + (int) paint.measureText(scoreText) + btab3 + coin.getWidth();

                    rBarsTop[1] = new Rect(barTopXs[2], barTopYs[0], barTopXs[3], barTopYs[1]);
                    canvas.drawRect(rBarsTop[0], paintBanner2);
                    canvas.drawRect(rBarsTop[1], paintBanner);

                    canvas.drawPath(barPathLeft, paintBanner2);
                    canvas.drawPath(barPathRight, paintBanner2);

                    // The distance box is right-aligned and sized from both text parts.
                    barTopXs[4] = barTopXs[5] - (int)paintMed.measureText(distText[0])
                            - (int)paintSm.measureText(distText[1]) - btab2;
                    rBarsTop[2] = new Rect(barTopXs[4], barTopYs[0], barTopXs[5], barTopYs[1]);

                    canvas.drawRect(rBarsTop[2], paintBanner);
                    canvas.drawText(distText[0], barTopXs[4] + btab, (barTopYs[1] - btab), paintMed);
                    canvas.drawText(distText[1], barTopXs[4] + btab + paintMed.measureText(distText[0]), barTopYs[1] - btab, paintSm);

                    // right bar: car damage, left bar: energy
                    r = new Rect(barTopXs2[3] - barWidth - btab, barTopYs2[0] + (btab),
                            barTopXs2[3] - btab, barTopYs2[1] - (btab));
                    r2 = new Rect(barTopXs2[0] + btab, barTopYs2[0] + (btab),
                            barTopXs2[0] + btab + barWidth, barTopYs2[1] - (btab));
                    // Meter fills are proportional: with a 210 px bar and damage 40 the fill is 84
                    // px wide.
                    rect = new Rect(r.left, r.top, r.left + (r.width() * damage / DAMAGE_VAL), r.bottom);
                    Rect rectHungry = new Rect(r2.left, r2.top, r2.left + (r2.width() * hungry / HUNGRY_VAL), r2.bottom);

                    canvas.drawBitmap(service, (r.left - btab - service.getWidth()), (barTopYs2[0] + btab_2), null);
                    canvas.drawRect(r, paintBanner3);
                    // An empty meter draws only its background.
                    if (damage >= 1)
                        canvas.drawRect(rect, paintDamage);

                    canvas.drawBitmap(heart, (r2.right + btab), (barTopYs2[0] + btab_2), null);
                    canvas.drawRect(r2, paintBanner3);
                    if (hungry >= 1)
                        canvas.drawRect(rectHungry, paintDamage);

                    canvas.drawBitmap(back, barTopXs[0] + btab, barTopYs[0] + btab_2, null);

                    // Start sequence: 3, 2, 1 for seconds 1 to 3, then the left hint at 4 and the
                    // right hint at 5.
                    if (seconds < 6) {
                        if (seconds < 4) {
                            int sec = 4 - seconds;
                            canvas.drawText(String.format(Locale.getDefault(), "%d", sec), canvasWidth / 2f, canvasHeight / 2f, paintFig);
                        }
                        if (seconds == 4)
                            canvas.drawBitmap(arrLeft, scaledPad, rBarsTurn[0].centerY() - (arrLeft.getHeight() / 2f), paintBanner);
                        else if (seconds == 5)
                            canvas.drawBitmap(arrRight, canvasWidth - scaledPad - arrRight.getWidth(), rBarsTurn[1].centerY() - (arrRight.getHeight() / 2f), paintBanner);
                    }
                    canvas.drawBitmap(coin, barTopXs[2] + btab, barTopYs[0] + btab_2, null);
                    canvas.drawText(scoreText, barTopXs[2] + coin.getWidth() + btab2, (barTopYs[1] - btab), paint);
                    // The boost seconds and icon show only while boost time remains.
                    if (speedSec > 0) {
                        canvas.drawText(speedSecText, barTopXs3[0] + btab2 + speedupBar.getWidth(), (barTopYs3[1] - btab), paintMed);
                        canvas.drawBitmap(speedupBar, barTopXs3[0] + (btab), barTopYs3[0] + btab_2, null);
                    }

                    // The message banner sits just below the boost row, with its text centred.
                    if (showMessage) {
                        rectMes = new Rect(0, barTopYs3[1], canvasWidth, barTopYs3[1] + scaledFont + scaledPad2);
                        canvas.drawRect(rectMes, paintBanner3);
                        canvas.drawText(message, (canvasWidth - paintSm.measureText(message)) / 2f, barTopYs3[1] + scaledPad2, paintSm);
                    }
                }
            } catch (Exception ignored) {
            } finally {
                if (canvas != null) {
                    try {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        /**
         * Advances the race by one frame from the car's current transform: bot cars, then blocks,
         * then bonuses are tested, the outcome picks this frame's speed, the world scrolls and
         * distance grows, and held steering moves the car sideways. Later tests overwrite
         * surprise, so a wall hit wins over following a bot.
         */
        private void update() {
            mMatrix.getValues(values);
            // lim shifts the car's top for the close-follow test by tilt direction: smL when
            // upright, 0 when tilted left, smL - smR when tilted right.
            float lim = smL;
            if (values[Matrix.MSKEW_Y] != 0) {
                // k is only the sign of the skew.
                float k = values[Matrix.MSKEW_Y] / Math.abs(values[Matrix.MSKEW_Y]);
                if (k < 0)
                    lim = 0;
                else if (k > 0)
                    lim = smL - smR;
            }

            int surprise = 0;
            for (Car bcar: new ArrayList<>(landscape.getCars())) {
                // Only bots below the top edge and less than two screen heights down are tested.
                if (bcar.getY() > 0 && bcar.getY() < (canvasHeight * 2)) {
                    // Horizontal overlap: the car's left edge lies within one car width of the
                    // bot's left edge.
                    if (values[Matrix.MTRANS_X] >= (bcar.getX() - car.getWidth()) &&
                            values[Matrix.MTRANS_X] <= (bcar.getX() + car.getWidth())) {
                        // Close behind a bot, with the car's top just below the bot's bottom
                        // within px + smL, the car takes the bot's speed and skips the crash test
                        // for it.
                        if ((values[Matrix.MTRANS_Y] + lim <= (bcar.getY() + car.getHeight() + px + smL)) &&
                                values[Matrix.MTRANS_Y] + lim >= (bcar.getY() + car.getHeight())) {
                            speedVal = bcar.getSpeed();
                            surprise = 2;
                            continue;
                        }

                        // A crash is when the car's top, shifted by its tilt, lies within one car
                        // height of the bot's top. The bot is pushed sideways away from the car,
                        // and each overlapping frame costs damageVal and ends any boost.
                        if ((values[Matrix.MTRANS_Y] + (values[Matrix.MSKEW_Y] * py) < (bcar.getY() + car.getHeight())) &&
                                (values[Matrix.MTRANS_Y] + (values[Matrix.MSKEW_Y] * py) > (bcar.getY() - car.getHeight()))) {

                            bcar.setMoveCrash(bcar.getX() > values[Matrix.MTRANS_X] ? moveCarValue : -moveCarValue);

                            if (damage > 0) {
                                damage = damage - damageVal;

                                // The service warning appears once damage falls below 20.
                                if (damage < 20)
                                    createMessage(1);
                            }

                            speedSec = 0;
                            speedSecText = String.format(Locale.getDefault(), "%02d", speedSec);

                            if (sound)
                                view.playSound(failSound, 0.4f);
                        }
                    }
                }
            }

            // check collision
            for (RectF rect : new ArrayList<>(landscape.getRectFs())) {
                // Either side edge of the car lies inside the block horizontally, and its centre
                // line lies inside it vertically.
                if (((values[Matrix.MTRANS_X] >= (rect.left)) && values[Matrix.MTRANS_X] <= (rect.right)) ||
                        (((values[Matrix.MTRANS_X] + car.getWidth()) >= rect.left) &&
                        (values[Matrix.MTRANS_X] + car.getWidth()) <= rect.right)) {
                    if (((values[Matrix.MTRANS_Y] + py) >= rect.top) &&
                            (values[Matrix.MTRANS_Y] + py) <= rect.bottom) {
                        // In the service block each frame costs servicePrice and repairs repairVal
                        // while coins last and damage is not full: score 10, price 4 and damage 60
                        // become 6 and 61 after one frame. The car drives at half speed here.
                        if (landscape.getServiceBlock() == rect) {
                            if (score >= servicePrice && damage <= (DAMAGE_VAL - 1)) {
                                if (sound)
                                    view.playSound(moneySound, 0.3f);

                                if (light != null)
                                    touchEffects.add(new TouchEffect(1000, (int) rect.left,
                                            (int) (values[Matrix.MTRANS_Y] - (light.getHeight() / 2))));

                                score = score - servicePrice;
                                scoreText = String.format(Locale.getDefault(), "%d", score);

                                if (damage < DAMAGE_VAL)
                                    damage = damage + repairVal;
                                if (damage > DAMAGE_VAL)
                                    damage = DAMAGE_VAL;
                            }
                            surprise = 3;
                            continue;
                        }
                        // Any other block is a wall: damage is taken, a warning shows at 20 or
                        // less, the car stops, and break ends the block scan.
                        if (damage > 0) {
                            damage = damage - damageVal;

                            if (damage <= 20)
                                createMessage(1);
                        }

                        if (sound)
                            view.playSound(failSound, 0.4f);

                        surprise = 1;
                        break;
                    }
                }
            }

            for (Bonus point : new ArrayList<>(landscape.getPointsBonus())) {
                // Bonuses still above the screen cannot be collected.
                if (point.getY() > 0) {
                    if ((values[Matrix.MTRANS_X] > point.getX() - car.getWidth()) &&
                            (values[Matrix.MTRANS_X] < point.getX() + bonus.getWidth())) {
                        if ((values[Matrix.MTRANS_Y] < point.getY() + bonus.getHeight()) &&
                                (values[Matrix.MTRANS_Y] > point.getY() - car.getHeight())) {

                            // A boost adds five seconds, a heart adds lifeVal energy up to the
                            // cap, and any other type is a coin.
                            if (point.getType() == 2) {
                                speedSec = speedSec + 5;
                                speedIncr = true;

                                speedSecText = String.format(Locale.getDefault(), "%02d", speedSec);
                            } else if (point.getType() == 3) { //heart
                                hungry = hungry + lifeVal;
                                if (hungry > HUNGRY_VAL)
                                    hungry = HUNGRY_VAL;

                            } else {
                                score++;
                                scoreText = String.format(Locale.getDefault(), "%d", score);
                            }

                            // Removed at once so the same bonus is not collected again next frame.
                            landscape.removeBonus(point);

                            if (sound)
                                view.playSound(bonusSound, 0.3f);
                        }
                    }
                }
            }

            switch (surprise) {
                case 1: //any brick wall
                    speedVal = 0;
                    if (speedSec > 0) {
                        speedSec = 0;
                        speedSecText = String.format(Locale.getDefault(), "%02d", speedSec);
                    }
                    break;
                case 2: // behind a bot: keep its speed
                    break;
                case 3: // service
                    speedVal = (int) (speedEtalon / 2f);
                    break;
                // On free road the base speed applies, multiplied by koefAcc while boost remains,
                // for example 25 * 1.6 = 40 px.
                default:
                    speedVal = speedEtalon;
                    if (speedSec > 0)
                        speedVal = (int) (speedEtalon * koefAcc);
                    break;
            }

            // Against a wall neither scroll nor distance advances; only moveCars is called.
            if (surprise == 1) {
                landscape.moveCars(0, 1f);
            }
            else {
                landscape.moveAll(speedVal);
                // Distance grows by whole metr units and the leftover carries over: with metr 100
                // and a step of 25, distance rises by one every fourth frame.
                curDist = curDist + speedVal;
                float remainder = curDist % metr;
                distance += curDist / metr;

                // The best distance follows the run; showDialog's new-record mark checks for this
                // equality.
                if (distance > distanceMax) {
                    distanceMax = distance;
                }
                curDist = remainder;
                double dResult = (double) (distance) / 1000d;
                distText[0] = String.format(Locale.getDefault(), "%,.3f", dResult);

                // road is moving
                roadMoving = roadMoving + (int) (speedVal * abberation);
                // After two screen heights of scrolling, a new batch of bonuses and road content
                // is generated.
                if (roadMoving >= canvasHeight * 2) {
                    roadMoving = 0;
                    generateBonuses(polX);
                    landscape.generateRoadContent();
                }
            }
            // Slot 0 wins when both slots are set; at a screen edge the tilt is undone instead of
            // moving further, and otherwise the car shifts by moveCarValue per frame.
            if (turning) { // there are touches
                int k = 0, ft = 0;
                if (turnings[0] != 0) {
                    k = turnings[0];
                }
                else if (turnings[1] != 0) {
                    k = turnings[1];
                    ft = 1;
                }
                if (values[Matrix.MTRANS_X] <= 0 || (values[Matrix.MTRANS_X] + car.getWidth() >= canvasWidth)) {
                    rotateBack(ft);
                }
                else {
                    mMatrix.postTranslate(k * moveCarValue * abberation, 0);
                }
            }
        }

        public void setRunning(boolean run) {
            runFlag = run;
        }

        /**
         * Read by the loop's sleep check; true parks the thread after its current pass.
         */
        public void setPause(boolean pause) {
            paused = pause;
        }

        /**
         * Takes the recreated surface's holder and restarts the clocks, so the paused time does
         * not count as a late frame and any banner message gets a fresh three seconds.
         */
        public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
            this.surfaceHolder = surfaceHolder;
            prevTime = System.currentTimeMillis();
            prevTimeShop = prevTime;
            prevTimeGame = prevTime;
        }

        /**
         * Shows a banner message for three seconds; arg picks the string, 1 need_service, 2
         * energy_ends, 3 low_fps and 4 lowest_fps, and any other value keeps the last text.
         */
        public void createMessage(int arg) {
            prevTimeShop = System.currentTimeMillis();
            showMessage = true;

            if (arg == 1)
                message = getBaseContext().getString(R.string.need_service);
            else if (arg == 2)
                message = getBaseContext().getString(R.string.energy_ends);
            else if (arg == 3)
                message = getBaseContext().getString(R.string.low_fps);
            else if (arg == 4)
                message = getBaseContext().getString(R.string.lowest_fps);
        }

        /**
         * Steers for pointer slot ind: the other slot's tilt is undone first so only one tilt
         * applies, then a touch at or left of the middle tilts the car 5 degrees counter-clockwise
         * about its centre and a touch right of it 5 degrees clockwise. update() moves the car
         * sideways while turning is set.
         */
        public void moveCar(int ind, float fx) {
            rotateBack(1 - ind);

            if (fx <= (canvasWidth / 2f)) {
                turnings[ind] = -1;
                mMatrix.preRotate(degrees * -1, px, py);
            }
            else {
                turnings[ind] = 1;
                mMatrix.preRotate(degrees, px, py);
            }

            turning = true;
        }

        /**
         * Undoes the slot's tilt by rotating the other way, so a slot holding 1 rotates by -5 and
         * a slot at 0 rotates by 0; turning clears once both slots are empty.
         */
        public void rotateBack(int ind) {
            int k = turnings[ind] * degrees * -1;
            mMatrix.preRotate(k, px, py);
            turnings[ind] = 0;

            if (turnings[0] == 0 && turnings[1] == 0)
                turning = false;
        }

        /**
         * Adds five bonuses, each centred in a random lane. Item 4 is a boost, item 3 is a heart
         * unless energy is full, item 2 is a heart when energy is below 20, and the rest are
         * coins. At full energy a batch is four coins and a boost; at energy 10 it is two coins,
         * two hearts and a boost.
         */
        private void generateBonuses(int polX) {
            for (int i = 0; i < 5; i++) {
                int j = rand.nextInt(3);
                int xPos = scaledPad + (j * polX) + (polX / 2) - (bonus.getWidth() / 2);
                // Heights range from the top edge up to one pixel short of two screens above it.
                int yPos = rand.nextInt(canvasHeight * 2) * -1;
                Bonus point;
                if ((i == 3 && hungry < HUNGRY_VAL) || (i == 2 && hungry < 20)) {
                    point = new Bonus(xPos, yPos, 3);
                } else if (i == 4) {
                    point = new Bonus(xPos, yPos, 2);
                } else {
                    point = new Bonus(xPos, yPos, 1);
                }
                landscape.addBonus(point);
            }
        }
    }

    /**
     * Builds the effect pool for game audio with up to ten streams at once and loads the four
     * effects; the IDs returned by load are what playSound plays.
     */
    private void initSounds() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        sounds = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(10)
                .build();

        bonusSound = sounds.load(getBaseContext(), R.raw.bonus1, 1);
        failSound = sounds.load(getBaseContext(), R.raw.fail, 1);
        countSound = sounds.load(getBaseContext(), R.raw.countdown, 1);
        moneySound = sounds.load(getBaseContext(), R.raw.money, 1);
    }

    /**
     * Back is ignored; the pause area and the lifecycle are the only ways out of a race.
     */
    @Override
    public void onBackPressed() {}

    /**
     * Requests one interstitial at a time; the callback stores it, or on failure clears the
     * loading flag so onResume can try again.
     */
    private void loadInterstitialAd() {
        if (mInterstitialAd == null && !isLoading) {
            isLoading = true;
            InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000",
                    new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            mInterstitialAd = null;
                            isLoading = false;
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            super.onAdLoaded(interstitialAd);
                            mInterstitialAd = interstitialAd;
                            isLoading = false;
                        }
                    });
        }
    }

    /**
     * Shows the loaded interstitial and leaves the race when it is dismissed, fails to show or is
     * clicked; with no ad loaded it leaves at once.
     */
    private void showInterstitialAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    GameActivity.this.exitGame();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // Dropped after use so that onResume loads a fresh one.
                    mInterstitialAd = null;
                    GameActivity.this.exitGame();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    mInterstitialAd = null;
                    GameActivity.this.exitGame();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }
            });
            mInterstitialAd.show(this);
        } else {
            exitGame();
        }
    }
}
