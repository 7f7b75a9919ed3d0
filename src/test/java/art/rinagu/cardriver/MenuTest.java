/*
 * Drives MainActivity under Robolectric and checks it against the shared preferences it reads and
 * writes. Each test seeds preferences, opens a fresh menu through openMenu, clicks views by id,
 * then reads back texts, drawable resource ids, private fields and preference values. Every helper
 * looks views up in the field menu, so openMenu must run before any of them. Calling openMenu a
 * second time replaces the activity, which is how tests check that a choice survives a restart.
 * Sound and music are checked through the activity's private SoundPool and MediaPlayer fields, and
 * launched screens through the shadow's queue of started intents.
 */
package art.rinagu.cardriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class MenuTest extends RobolectricHost {
    /**
     * Activity under test; null until the first openMenu and replaced by each later call.
     */
    private MainActivity menu;

    /**
     * Runs the activity through create, start and resume before returning it, so its views and
     * saved settings are already applied.
     */
    private MainActivity openMenu() {
        menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        return menu;
    }

    private String text(int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // Gives the resource id the ImageView's drawable was loaded from, so icons are compared
        // with R.drawable ids rather than by pixels.
        return shadowOf(((ImageView) menu.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int background(int id) {
        // Same as icon but for a view's background, used to tell the green "on" button from the
        // plain one.
        return shadowOf(menu.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private void click(int id) {
        menu.findViewById(id).performClick();
    }

    @Test
    public void menuShowsTheSavedSettingsAndRecords() {
        // Only the low and superhigh records are stored, so the test can check that records never
        // saved show as zero.
        preferences().edit().putInt("speed-value", 3).putInt("color-value", 0).putInt("mode-value", 0)
                .putLong("distance-max-low", 1234567).putLong("distance-max-superhigh", 5000)
                .putBoolean("user-sound", false).commit();
        openMenu();

        assertEquals("Super high", text(R.id.speedValue));
        assertEquals("Red car", text(R.id.colorValue));
        assertEquals(menu.getColor(R.color.red_dark),
                ((ColorDrawable) menu.findViewById(R.id.colorValue).getBackground()).getColor());
        assertEquals("Relaxed mode", text(R.id.modeValue));
        // A record is shown as the stored number divided by 1000, with grouping and three
        // decimals: 1234567 becomes 1,234.567 and 5000 becomes 5.000.
        assertEquals("1,234.567", text(R.id.recordText1));
        assertEquals("0.000", text(R.id.recordText2));
        assertEquals("5.000", text(R.id.recordText4));
        assertEquals(R.drawable.ic_sound_off, icon(R.id.action_sound));
        // Music was not saved, so it defaults to on, and the player is already playing once setup
        // returns.
        assertEquals(R.drawable.ic_music_on, icon(R.id.action_music));
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(menu, "mp")).isPlaying());
    }

    @Test
    public void speedArrowsStepThroughTheFourSpeedsAndWrap() {
        openMenu();
        String shown = "";
        // With no saved speed, the first tap shows High and the third wraps from Super high back
        // to Low, so the list has four entries.
        for (int i = 0; i < 3; i++) {
            click(R.id.action_right);
            shown += text(R.id.speedValue) + ",";
        }
        assertEquals("High,Super high,Low,", shown);
        // Left from Low wraps to the last speed, which is written to preferences at once as index
        // 3.
        click(R.id.action_left);
        assertEquals("Super high", text(R.id.speedValue));
        assertEquals(3, preferences().getInt("speed-value", -1));
        openMenu();
        assertEquals("Super high", text(R.id.speedValue));
    }

    @Test
    public void carArrowsStepThroughTheSixCarsWithTheirColours() {
        openMenu();
        String[] names = {"Yellow car", "Orange car", "Purple car", "Red car", "Blue car", "Taxi"};
        int[] colours = {R.color.gold, R.color.red_light, R.color.purple_500, R.color.red_dark, R.color.blue, R.color.red_light};
        // The extra first tap moves off the unsaved default so that the loop starts at Yellow car,
        // the first entry of both arrays.
        click(R.id.action_right2);
        for (int i = 0; i < 6; i++) {
            click(R.id.action_right2);
            assertEquals(names[i], text(R.id.colorValue));
            assertEquals(menu.getColor(colours[i]),
                    ((ColorDrawable) menu.findViewById(R.id.colorValue).getBackground()).getColor());
        }
        // The saved index is not the position in this list: Red car is saved as 0 (see the first
        // test), while three lefts from Taxi land on Purple car, saved as 5.
        click(R.id.action_left2);
        click(R.id.action_left2);
        click(R.id.action_left2);
        assertEquals("Purple car", text(R.id.colorValue));
        assertEquals(5, preferences().getInt("color-value", -1));
    }

    @Test
    public void modeArrowsSwitchBetweenTheTwoModes() {
        openMenu();
        // The first left from the unsaved default already shows Relaxed mode, saved as 0. Each
        // further tap in either direction toggles between the two modes.
        click(R.id.action_left3);
        assertEquals("Relaxed mode", text(R.id.modeValue));
        assertEquals(0, preferences().getInt("mode-value", -1));
        click(R.id.action_left3);
        assertEquals("Normal mode", text(R.id.modeValue));
        click(R.id.action_right3);
        assertEquals("Relaxed mode", text(R.id.modeValue));
        assertEquals(0, preferences().getInt("mode-value", -1));
    }

    @Test
    public void soundButtonSwitchesTheSoundAndClicks() {
        openMenu();
        // Sound starts on, so one tap turns it off. The click sound still plays, and waitFor polls
        // for it because sounds are played off the test thread.
        click(R.id.action_sound);
        assertEquals(R.drawable.ic_sound_off, icon(R.id.action_sound));
        assertEquals(R.drawable.button_custom, background(R.id.action_sound));
        assertFalse(preferences().getBoolean("user-sound", true));
        SoundPool sounds = ReflectionHelpers.getField(menu, "sounds");
        waitFor(() -> played(sounds, R.raw.click2));
        click(R.id.action_sound);
        assertEquals(R.drawable.ic_sound_on, icon(R.id.action_sound));
        assertEquals(R.drawable.button_custom_green, background(R.id.action_sound));
        assertTrue(preferences().getBoolean("user-sound", false));
    }

    @Test
    public void musicButtonStopsAndStartsTheMusic() {
        openMenu();
        // The first player is kept so the test can check that turning music off ends it (state
        // END) and clears the field, and that turning music back on leaves a playing player in the
        // field.
        MediaPlayer first = ReflectionHelpers.getField(menu, "mp");
        click(R.id.action_music);
        assertEquals(R.drawable.ic_music_off, icon(R.id.action_music));
        assertFalse(preferences().getBoolean("user-music", true));
        assertNull(ReflectionHelpers.getField(menu, "mp"));
        assertEquals("END", shadowOf(first).getState().name());
        click(R.id.action_music);
        assertEquals(R.drawable.ic_music_on, icon(R.id.action_music));
        assertTrue(preferences().getBoolean("user-music", false));
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(menu, "mp")).isPlaying());
    }

    @Test
    public void aboutDialogOpensItsLinksAndCloses() {
        openMenu();
        click(R.id.about);
        // The about dialog is a fragment shown through a transaction, so the main looper must run
        // before the fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment about = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("myCustomAlert");
        Dialog dialog = about.getDialog();
        int[] links = {R.id.googleplay, R.id.website, R.id.privacyPolicy};
        int[] addresses = {R.string.googleplay_link, R.string.website_link, R.string.trackcleaner_privacy_policy_html};
        // The two arrays are paired by index: each link must start a VIEW intent whose data is the
        // matching string resource.
        for (int i = 0; i < links.length; i++) {
            dialog.findViewById(links[i]).performClick();
            Intent view = shadowOf(menu).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(menu.getString(addresses[i]), view.getDataString());
        }
        dialog.findViewById(R.id.email).performClick();
        // The started intent carries the SENDTO intent in its EXTRA_INTENT extra, so the test
        // unwraps it before checking the mailto scheme and recipient.
        Intent mail = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("info@rinagu.art", mail.getData().getSchemeSpecificPart());

        // The positive button must both close the dialog and remove its fragment; the looper is
        // run so that the removal takes effect.
        dialog.findViewById(R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(menu.getSupportFragmentManager().findFragmentByTag("myCustomAlert"));

        // A reopened dialog is cancelled rather than dismissed by a button, and it must close as
        // well.
        click(R.id.about);
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ((DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("myCustomAlert")).getDialog();
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void playStartsTheRaceOnce() {
        // Saved choices are passed to the race as extras.
        preferences().edit().putInt("speed-value", 2).putInt("color-value", 4).putInt("mode-value", 0).commit();
        openMenu();
        click(R.id.playBut);
        Intent race = shadowOf(menu).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), race.getComponent().getClassName());
        assertEquals(1, race.getIntExtra("where", 0));
        assertEquals(2, race.getIntExtra("speedSaved", 0));
        assertEquals(4, race.getIntExtra("colorSaved", 0));
        // Mode's fallback default is 1 so that a missing extra cannot pass the check for 0.
        assertEquals(0, race.getIntExtra("modeSaved", 1));
        // The menu finishes itself once it has launched the race.
        assertTrue(menu.isFinishing());
        // A disabled button takes no tap.
        assertFalse(menu.findViewById(R.id.playBut).isEnabled());
    }

    @Test
    public void pausedRunGoesStraightToTheRace() {
        // A saved paused run skips the menu: setup alone starts GameActivity and finishes the
        // menu, with no tap.
        preferences().edit().putBoolean("wasPaused", true).commit();
        openMenu();
        assertEquals(GameActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }
}
