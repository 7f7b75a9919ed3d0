/*
 * Runs the game's start menu, which restores the player's chosen speed, car colour and mode, the
 * sound and music switches, and four distance records from one SharedPreferences file. Each arrow
 * button cycles its choice, updates the label and saves the new index at once. The play button, or
 * a saved "wasPaused" flag, passes the three indexes to GameActivity and closes this menu.
 * Background music uses a MediaPlayer that is built in onResume and released in onPause, while
 * clicks come from a SoundPool. The ad banner is requested only from the consent callbacks, after
 * the UMP consent information and form have been handled.
 */
package art.rinagu.cardriver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Locale;

/**
 * Implements the about dialog's listener so that the dialog's negative button is routed to
 * onAboutDialogNegativeClick here.
 */
public class MainActivity extends AppCompatActivity implements AboutDialogFrag.AboutDialogListener {
    /**
     * One preferences file is read in onCreate and written by every selector and toggle click, so
     * each choice survives a restart without a separate save step.
     */
    private SharedPreferences sharedPref;
    // basic settings (chosen by user)
    private int speedSaved;
    /**
     * The colour index addresses both nameColors and colorBgs, which each hold six entries, so the
     * label text and the background colour always match.
     */
    private int colorSaved;
    /**
     * Indexes the two-entry nameModes array.
     */
    private int modeSaved;
    /**
     * Besides choosing the toggle icon, this decides whether onResume starts the music and whether
     * onPause stops it.
     */
    private boolean music;
    private boolean sound;

    /**
     * The dark drawable is the background for a switched-off toggle and the blue one
     * (button_custom_green) for a switched-on toggle.
     */
    private Drawable drawableSelectDark;
    private Drawable drawableSelectBlue;

    private SoundPool sounds; // class for easy call sounds
    /**
     * Sample id returned by SoundPool.load and passed to play for every button click.
     */
    private int clickSound;

    /**
     * Null whenever no music is playing, because stopPlaying releases the player and clears the
     * field and startPlaying builds a new one when it finds null.
     */
    private MediaPlayer mp;

    /**
     * The banner's resume and pause calls follow the activity lifecycle, but loadAd is reached
     * only through loadBanner from the consent callbacks.
     */
    private AdView mAdView;

    private ImageView actionSound;
    private ImageView actionMusic;

    /**
     * Kept as a field because the asynchronous consent callbacks read its status after
     * requestConsentInfoUpdate has returned.
     */
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // request window without the title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Locks the menu to portrait, hides the status bar, and uses immersive flags to hide the
        // navigation bar while the layout flags let the content extend beneath both bars.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE|View.SYSTEM_UI_FLAG_IMMERSIVE|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        //get AD banner
        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {}
                });

        // The view is only looked up here, so the banner stays empty until the consent flow calls
        // loadBanner.
        mAdView = findViewById(R.id.adView);

        // google AdConsent
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // The request runs asynchronously. On success, an available form leads to loadForm and its
        // own banner logic, and otherwise the banner loads at once.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // Check if a form is available.
                        if (consentInformation.isConsentFormAvailable()) {
                            loadForm();
                        } else {
                            loadBanner();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                    }
                });

        // names of speed
        String[] nameSpeeds = {getResources().getString(R.string.low),  getResources().getString(R.string.normal), getResources().getString(R.string.high), getResources().getString(R.string.super_high)};
        // names of mode
        String[] nameModes = {getResources().getString(R.string.relaxed_mode),                                        getResources().getString(R.string.normal_mode)};
        // names of colors(cars)
        String[] nameColors = {getResources().getString(R.string.red_car),              getResources().getString(R.string.blue_car),           getResources().getString(R.string.taxi_car),            getResources().getString(R.string.yellow_car),          getResources().getString(R.string.orange_car),          getResources().getString(R.string.purple_car)};
        // color of background (cars)
        int[] colorBgs = {getResources().getColor(R.color.red_dark),                                                    getResources().getColor(R.color.blue),                  getResources().getColor(R.color.red_light),             getResources().getColor(R.color.gold),                  getResources().getColor(R.color.red_light),             getResources().getColor(R.color.purple_500)};

        // get a handle to the app's preferences (key-value name, key-int)
        sharedPref = getSharedPreferences("art.rinagu.cardriver.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        // get saved speed
        speedSaved = sharedPref.getInt("speed-value", 1);
        // get saved color
        colorSaved = sharedPref.getInt("color-value", 1);
        // get saved mode
        modeSaved = sharedPref.getInt("mode-value", 1);
        // get saved sound (and music)
        sound = sharedPref.getBoolean("user-sound", true);
        music = sharedPref.getBoolean("user-music", true);
        // get records
        long maxRecLow = sharedPref.getLong("distance-max-low", 0);
        // Records are stored as longs and shown divided by 1000 further down.
        long maxRecNorm = sharedPref.getLong("distance-max-norm", 0);
        long maxRecHigh = sharedPref.getLong("distance-max-high", 0);
        long maxRecSuperHigh = sharedPref.getLong("distance-max-superhigh", 0);


        // load sound
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        if (sounds == null) {
            // The pool allows up to ten sounds to play at the same time.
            sounds = new SoundPool.Builder()
                    .setAudioAttributes(attributes)
                    .setMaxStreams(10)
                    .build();
        }

        drawableSelectBlue = getDrawable(R.drawable.button_custom_green);
        drawableSelectDark = getDrawable(R.drawable.button_custom);

        clickSound = sounds.load(this, R.raw.click2, 1);

        // sound on/off
        actionSound = findViewById(R.id.action_sound);
        actionMusic = findViewById(R.id.action_music);
        // Both toggles start with the "on" icons, and onStart then calls setSoundImage and
        // setMusicImage to match the saved flags.
        actionSound.setImageDrawable(getResources().getDrawable(R.drawable.ic_sound_on));
        actionMusic.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_on));
        // The click plays before the flag flips and without checking it, and the new value is
        // saved right after the icon changes.
        actionSound.setOnClickListener(view -> {
            playSound(clickSound, 1);
            sound = !sound;
            setSoundImage();
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("user-sound", sound);
            editor.apply();
        });
        // Toggling music also starts or releases the player straight away, so the change is heard
        // without leaving the screen.
        actionMusic.setOnClickListener(view -> {
            if (sound) playSound(clickSound, 1);
            music = !music;
            setMusicImage();
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("user-music", music);
            editor.apply();
            if (music){
                startPlaying();
            } else {
                stopPlaying();
            }
        });

        // change speed
        ImageView leftSpeed = findViewById(R.id.action_left);
        ImageView rightSpeed = findViewById(R.id.action_right);
        TextView speedValueTx = findViewById(R.id.speedValue);
        // The saved speed is used directly as an array index, so it must stay within 0 to 3, and
        // the arrows below keep it in that range.
        speedValueTx.setText(nameSpeeds[speedSaved]);
        // Steps down with wrap-around, for example 0 goes to 3 (nameSpeeds.length-1).
        leftSpeed.setOnClickListener(v -> {
            if (sound) playSound(clickSound, 1);
            speedSaved--;
            if (speedSaved < 0) speedSaved = nameSpeeds.length-1;
            speedValueTx.setText(nameSpeeds[speedSaved]);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("speed-value", speedSaved);
            editor.apply();
        });
        // Steps up with wrap-around, for example 3 becomes 4, which equals the length, so it
        // resets to 0.
        rightSpeed.setOnClickListener(v -> {
            if (sound) playSound(clickSound, 1);
            speedSaved++;
            if (speedSaved == nameSpeeds.length) speedSaved = 0;
            speedValueTx.setText(nameSpeeds[speedSaved]);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("speed-value", speedSaved);
            editor.apply();
        });
        // change color
        ImageView leftColor = findViewById(R.id.action_left2);
        ImageView rightColor = findViewById(R.id.action_right2);
        TextView colorValueTx = findViewById(R.id.colorValue);
        colorValueTx.setText(nameColors[colorSaved]);
        colorValueTx.setBackgroundColor(colorBgs[colorSaved]);
        // Wraps on colorBgs.length, which equals the length of nameColors (six), so the index
        // stays valid for both arrays.
        leftColor.setOnClickListener(v -> {
            if (sound) playSound(clickSound, 1);
            colorSaved--;
            if (colorSaved < 0) colorSaved = colorBgs.length-1;
            colorValueTx.setText(nameColors[colorSaved]);
            colorValueTx.setBackgroundColor(colorBgs[colorSaved]);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("color-value", colorSaved);
            editor.apply();
        });
        rightColor.setOnClickListener(v -> {
            if (sound) playSound(clickSound, 1);
            colorSaved++;
            if (colorSaved == colorBgs.length) colorSaved = 0;
            colorValueTx.setText(nameColors[colorSaved]);
            colorValueTx.setBackgroundColor(colorBgs[colorSaved]);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("color-value", colorSaved);
            editor.apply();
        });
        // change mode
        ImageView leftMode = findViewById(R.id.action_left3);
        ImageView rightMode = findViewById(R.id.action_right3);
        TextView modeValueTx = findViewById(R.id.modeValue);
        modeValueTx.setText(nameModes[modeSaved]);
        // There are only two modes, so each arrow simply flips between index 0 and index 1.
        leftMode.setOnClickListener(v -> {
            if (sound) playSound(clickSound, 1);
            modeSaved--;
            if (modeSaved < 0) modeSaved = nameModes.length-1;
            modeValueTx.setText(nameModes[modeSaved]);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("mode-value", modeSaved);
            editor.apply();
        });
        rightMode.setOnClickListener(v -> {
            if (sound) playSound(clickSound, 1);
            modeSaved++;
            if (modeSaved == nameModes.length) modeSaved = 0;
            modeValueTx.setText(nameModes[modeSaved]);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("mode-value", modeSaved);
            editor.apply();
        });
        // start game
        Button playBut = findViewById(R.id.playBut);
        // Disabling the button stops a second tap from launching the game twice before this
        // activity finishes, and onResume enables it again.
        playBut.setOnClickListener(v -> {
            playBut.setEnabled(false);
            playGame();
        });

        // show record text
        TextView recordText1 = findViewById(R.id.recordText1);
        TextView recordText2 = findViewById(R.id.recordText2);
        TextView recordText3 = findViewById(R.id.recordText3);
        TextView recordText4 = findViewById(R.id.recordText4);
        // Divides by 1000 and shows three decimals with locale grouping, for example 1234567
        // becomes "1,234.567" in an English locale and 0 becomes "0.000".
        recordText1.setText(String.format(Locale.getDefault(), "%,.3f", (double) maxRecLow/1000));
        recordText2.setText(String.format(Locale.getDefault(), "%,.3f", (double) maxRecNorm/1000));
        recordText3.setText(String.format(Locale.getDefault(), "%,.3f", (double) maxRecHigh/1000));
        recordText4.setText(String.format(Locale.getDefault(), "%,.3f", (double) maxRecSuperHigh/1000));

        // show about dialog
        TextView aboutText = findViewById(R.id.about);
        // The tag names the fragment in the support fragment manager, and the dialog's negative
        // button comes back through onAboutDialogNegativeClick.
        aboutText.setOnClickListener(v -> new AboutDialogFrag().show(getSupportFragmentManager(), "myCustomAlert"));

        // start the game right away if it was paused
        boolean wasPaused = sharedPref.getBoolean("wasPaused", false);
        // When the saved flag says a game was paused, the menu opens the game immediately and
        // playGame finishes this activity.
        if (wasPaused){
            playGame();
        }
    }
    // show next activity (game)
    private void playGame(){
        // Sends the three current indexes as extras, together with "where" set to 1.
        Intent intent = new Intent(MainActivity.this, GameActivity.class);
        intent.putExtra("where", 1);
        // send saved speed
        intent.putExtra("speedSaved", speedSaved);
        // send saved color
        intent.putExtra("colorSaved", colorSaved);
        // send saved mode
        intent.putExtra("modeSaved", modeSaved);
        startActivity(intent);
        // Finishing removes the menu from the back stack, so pressing back in the game does not
        // return to this instance.
        finish();
    }

    private void startPlaying() {
        // MediaPlayer.create returns a player that is already prepared, so start can follow
        // directly without a prepare call.
        if (mp == null){
            mp = MediaPlayer.create(MainActivity.this, R.raw.for_app);
        }
        mp.setLooping(true);
        mp.setVolume(0.4f, 0.4f);
        mp.start();
    }
    private void stopPlaying() {
        // Stop, reset and release free the player, and clearing the field makes the next
        // startPlaying create a new one.
        if (mp != null) {
            mp.stop();
            mp.reset();
            mp.release();
            mp = null;
        }
    }

    @Override
    protected void onStart() {
        // Runs after onCreate and on every return to the screen, keeping both toggle icons in line
        // with the current flags.
        super.onStart();
        // set pic for sound and music
        setSoundImage();
        setMusicImage();
    }

    @Override
    protected void onResume() {
        // Resumes the banner and any SoundPool streams that autoPause stopped. Because onPause
        // released the music player, the music restarts from the beginning here.
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
        // continue sounds and music
        sounds.autoResume();
        if (music) {
            startPlaying();
        }
        // enable again button to start game (previously was disabled)
        Button playBut = findViewById(R.id.playBut);
        // Enables again the play button that its click handler disabled.
        playBut.setEnabled(true);
    }
    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
        // pause sounds and music
        sounds.autoPause();
        // Releases the player only while music is switched on, and when music is off the field has
        // normally already been cleared by the toggle.
        if (mp != null){
            if (music){
                stopPlaying();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each menu builds its own pool, so this one's native audio resources go with it.
        sounds.release();
    }
    // method to play sound
    private void playSound(final int sound, float volume){
        // Plays at the given volume on both channels, with priority 0, no loop and normal rate, on
        // a new thread each time.
        if (sounds != null) {
            new Thread(() -> sounds.play(sound, volume, volume, 0, 0, 1.0f)).start();
        }
    }
    // set sound image
    private void setSoundImage(){
        // The off state uses the dark background with the off icon, and the on state uses the blue
        // background with the on icon.
        if (!sound) {
            actionSound.setBackground(drawableSelectDark);
            actionSound.setImageDrawable(getResources().getDrawable(R.drawable.ic_sound_off));
        } else {
            actionSound.setBackground(drawableSelectBlue);
            actionSound.setImageDrawable(getResources().getDrawable(R.drawable.ic_sound_on));
        }
    }
    // set music image
    private void setMusicImage(){
        // Mirrors setSoundImage for the music toggle.
        if (!music) {
            actionMusic.setBackground(drawableSelectDark);
            actionMusic.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_off));
        } else {
            actionMusic.setBackground(drawableSelectBlue);
            actionMusic.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_on));
        }
    }
    // close dialog
    @Override
    public void onAboutDialogNegativeClick(DialogFragment dialog) {
        // Handles a null dialog argument by doing nothing.
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Sends a default ad request to the banner view, which loads in the background.
     */
    private void loadBanner(){
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    // Load ConsentForm
    public void loadForm(){
        // Loads the consent form asynchronously. Both a load failure and a consent status other
        // than REQUIRED fall through to loadBanner.
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        MainActivity.this.consentForm = consentForm;
                        // The form is shown only while consent is REQUIRED, and any other status
                        // loads the banner straight away.
                        if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(
                                    MainActivity.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            // After the form is dismissed with consent OBTAINED,
                                            // the banner loads. The form is then loaded again, and
                                            // the status is no longer REQUIRED, so that second
                                            // load goes to the else branch, which calls loadBanner
                                            // again.
                                            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                                                // App can start requesting ads.
                                                loadBanner();
                                            }
                                            // Handle dismissal by reloading form.
                                            loadForm();
                                        }
                                    });
                        } else{
                            loadBanner();
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // Even when the form cannot be loaded, the banner is still requested.
                        loadBanner();
                    }
                }
        );
    }
}
