package art.rinagu.cardriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.SoundPool;
import android.os.Looper;
import android.view.SurfaceView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RaceTest extends RobolectricHost {
    private GameActivity game;
    private DisplayStandIn.Holder display;

    /** Opens GameActivity and lets its surface appear, as a device does. */
    private void startRace() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        display = (DisplayStandIn.Holder) ((SurfaceView) field("view")).getHolder();
        display.create();
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) {
        return (T) ReflectionHelpers.getField(game, name);
    }

    private static void passSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private boolean played(int rawId) {
        return shadowOf((SoundPool) field("sounds")).wasResourcePlayed(rawId);
    }

    private boolean screenShows(int color, int top, int bottom) {
        Bitmap screen = display.screen;
        for (int y = top; y < bottom; y++)
            for (int x = 0; x < screen.getWidth(); x++)
                if (screen.getPixel(x, y) == color) return true;
        return false;
    }

    @After
    public void stopRace() {
        Object view = field("view");
        if (view != null) ReflectionHelpers.callInstanceMethod(view, "stopDrawThread");
    }

    @Test
    public void raceDrawsTheCarAndCountsDown() {
        preferences().edit().putInt("color-value", 0).commit();
        startRace();
        int red = Color.rgb(0xE5, 0x39, 0x35);
        waitFor(() -> {
            float[] car = new float[9];
            ((Matrix) field("mMatrix")).getValues(car);
            Bitmap bitmap = field("car");
            return display.screen.getPixel((int) car[Matrix.MTRANS_X] + bitmap.getWidth() / 2,
                    (int) car[Matrix.MTRANS_Y] + bitmap.getHeight() / 2) == red;
        });
        int middle = display.screen.getHeight() / 2;
        int teal = game.getColor(R.color.teal_200);
        assertTrue(screenShows(teal, middle / 2, middle));
        Landscape landscape = field("landscape");
        assertFalse(landscape.getCars().isEmpty());
        assertEquals(5, landscape.getPointsBonus().size());

        waitFor(() -> played(R.raw.countdown));
        passSeconds(3);
        assertEquals(4, (int) field("seconds"));
        waitFor(() -> !screenShows(teal, middle / 2, middle));
    }
}
