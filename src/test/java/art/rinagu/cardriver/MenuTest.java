package art.rinagu.cardriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class MenuTest extends RobolectricHost {
    private MainActivity menu;

    private MainActivity openMenu() {
        menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        return menu;
    }

    private String text(int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        return shadowOf(((ImageView) menu.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void menuShowsTheSavedSettingsAndRecords() {
        preferences().edit().putInt("speed-value", 3).putInt("color-value", 0).putInt("mode-value", 0)
                .putLong("distance-max-low", 1234567).putLong("distance-max-superhigh", 5000)
                .putBoolean("user-sound", false).commit();
        openMenu();

        assertEquals("Super high", text(R.id.speedValue));
        assertEquals("Red car", text(R.id.colorValue));
        assertEquals(menu.getColor(R.color.red_dark),
                ((ColorDrawable) menu.findViewById(R.id.colorValue).getBackground()).getColor());
        assertEquals("Relaxed mode", text(R.id.modeValue));
        assertEquals("1,234.567", text(R.id.recordText1));
        assertEquals("0.000", text(R.id.recordText2));
        assertEquals("5.000", text(R.id.recordText4));
        assertEquals(R.drawable.ic_sound_off, icon(R.id.action_sound));
        assertEquals(R.drawable.ic_music_on, icon(R.id.action_music));
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(menu, "mp")).isPlaying());
    }
}
