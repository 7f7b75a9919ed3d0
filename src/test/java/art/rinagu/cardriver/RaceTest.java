/*
 * Runs GameActivity under Robolectric and drives the race through its private state. startRace
 * seeds preferences, builds the activity, tells the surface callbacks the surface exists, and runs
 * the timer's first tick. Tests either let the draw thread run and poll with waitFor, or park it
 * in its pause loop with hold and run single frames on the test thread with frame, so each frame's
 * effect can be asserted exactly. Fields of the activity, its draw thread and its landscape are
 * read and written by name, so a renamed field fails only at run time. leaveRace stops the draw
 * thread and resets the shared lock delay after every test.
 */
package art.rinagu.cardriver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Native graphics make Canvas really draw into the screen Bitmap, which the pixel checks depend
 * on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RaceTest extends RobolectricHost {
    private ActivityController<GameActivity> controller;
    private GameActivity game;
    /**
     * DisplayStandIn's holder; every frame the race draws lands in its screen Bitmap.
     */
    private DisplayStandIn.Holder display;

    /** Opens GameActivity with the given speed level and mode and lets its surface appear, as a device does. */
    private void startRace(int speed, int mode) {
        // Stops the previous test race's draw thread first, so a test can start a second race
        // without two threads drawing to one holder.
        stopRace();
        preferences().edit().putInt("speed-value", speed).putInt("mode-value", mode).commit();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        // The cast works because the test config installs DisplayStandIn for every SurfaceView.
        display = (DisplayStandIn.Holder) view().getHolder();
        // Calls surfaceCreated on the view's registered callbacks, as a device does once the
        // surface exists.
        display.create();
        // The timer's first tick is due at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void stopRace() {
        // Does nothing when no race was started or the view field is still null.
        if (game != null && view() != null) view().stopDrawThread();
    }

    @After
    public void leaveRace() {
        // lockMillis is static, so without this reset one test's slow frames would carry into the
        // next.
        DisplayStandIn.lockMillis = 0;
        stopRace();
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) {
        // T is inferred from the caller's target type, so a wrong type fails as a
        // ClassCastException where the value is used.
        return (T) ReflectionHelpers.getField(game, name);
    }

    private void set(String name, Object value) {
        ReflectionHelpers.setField(game, name, value);
    }

    private GameActivity.RaceSurfaceView view() {
        return field("view");
    }

    private GameActivity.DrawThread thread() {
        return field("drawThread");
    }

    private Landscape landscape() {
        return field("landscape");
    }

    /** Holds the draw thread in its pause loop, so that the test runs the frames itself. */
    private void hold() {
        GameActivity.DrawThread thread = thread();
        thread.setPause(true);
        // Waiting for TIMED_WAITING confirms the thread is asleep in its pause loop, so none of
        // its own frames run while the test changes state.
        waitFor(() -> thread.getState() == Thread.State.TIMED_WAITING);
    }

    /** One frame of the race, as the draw thread makes it. */
    private void frame() {
        // Invokes the thread's private update on the test thread, so the frame completes before
        // the next assertion.
        ReflectionHelpers.callInstanceMethod(thread(), "update");
    }

    /** Leaves only what the test puts on the road. */
    private void clearRoad() {
        // Clearing works because these getters are expected to hand back the landscape's live
        // lists.
        landscape().getCars().clear();
        landscape().getRectFs().clear();
        landscape().getPaths().clear();
        landscape().getPointsBonus().clear();
    }

    private float[] car() {
        // Reads the car's drawing matrix: MTRANS_X and MTRANS_Y give its position and MSKEW_Y its
        // tilt while turning.
        float[] values = new float[9];
        ((Matrix) field("mMatrix")).getValues(values);
        return values;
    }

    private Bitmap carBitmap() {
        return field("car");
    }

    private static void passSeconds(int seconds) {
        // Advances the main looper's clock, running the timer ticks that fall due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private boolean played(int rawId) {
        return played((SoundPool) field("sounds"), rawId);
    }

    /**
     * Looks at rows from top up to bottom - 1, across the whole width, for one exact pixel colour.
     */
    private boolean screenShows(int color, int top, int bottom) {
        Bitmap screen = display.screen;
        for (int y = top; y < bottom; y++)
            for (int x = 0; x < screen.getWidth(); x++)
                if (screen.getPixel(x, y) == color) return true;
        return false;
    }

    private AlertDialog dialog() {
        return field("messageEndGame");
    }

    private String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    private boolean dialogShows(int id) {
        return dialog().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String message() {
        return field("message");
    }

    /**
     * Builds one pointer per x, all at the same y, with pointer ids 0, 1, 2 in order. For pointer
     * actions the caller ORs in the pointer index shifted by ACTION_POINTER_INDEX_SHIFT.
     */
    private static MotionEvent touch(int action, float y, float... xs) {
        MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            pointers[i] = new MotionEvent.PointerProperties();
            pointers[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
        }
        // Both precisions are 1 and every other field, times included, is 0.
        return MotionEvent.obtain(0, 0, action, xs.length, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void raceDrawsTheCarAndCountsDown() {
        // Colour 0 is the red car, whose body colour is checked below.
        preferences().edit().putInt("color-value", 0).commit();
        startRace(1, 1);
        int red = Color.rgb(0xE5, 0x39, 0x35);
        // Samples the pixel at the car's centre (matrix translation plus half the bitmap size)
        // until a drawn frame puts the red body there.
        waitFor(() -> {
            float[] car = car();
            return display.screen.getPixel((int) car[Matrix.MTRANS_X] + carBitmap().getWidth() / 2,
                    (int) car[Matrix.MTRANS_Y] + carBitmap().getHeight() / 2) == red;
        });
        int middle = display.screen.getHeight() / 2;
        int teal = game.getColor(R.color.teal_200);
        // The countdown is drawn in teal somewhere between a quarter and half of the screen's
        // height.
        assertTrue(screenShows(teal, middle / 2, middle));
        assertFalse(landscape().getCars().isEmpty());
        assertFalse(landscape().getPointsBonus().isEmpty());

        waitFor(() -> played(R.raw.countdown));
        // The tick at start plus three more leave seconds at 4, by which point the teal countdown
        // must be gone.
        passSeconds(3);
        assertEquals(4, (int) field("seconds"));
        waitFor(() -> !screenShows(teal, middle / 2, middle));
    }

    @Test
    public void touchesSteerTheCarAndItStopsAtTheEdge() throws InterruptedException {
        startRace(0, 1);
        hold();
        clearRoad();
        // The thread runs again on an empty road, so only the touches change the car.
        thread().setPause(false);
        int width = display.screen.getWidth();
        float start = car()[Matrix.MTRANS_X];
        long driven = field("distance");
        waitFor(() -> (long) field("distance") > driven);
        view().onTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, width * 0.75f));
        // A touch on the right three quarters of the width tilts the car to a positive skew.
        assertTrue(car()[Matrix.MSKEW_Y] > 0);
        // While touch handling holds the surface's holder, no frame moves or turns the car.
        synchronized (display) {
            float[] turned = car();
            // Sleeping inside the lock gives the draw thread time to try a frame; any change would
            // break the exact match below.
            Thread.sleep(100);
            assertArrayEquals(turned, car(), 0);
        }
        waitFor(() -> car()[Matrix.MTRANS_X] > start + 20);
        // At the edge the turn is undone and the car stays there.
        waitFor(() -> !(boolean) field("turning"));
        assertEquals(0, car()[Matrix.MSKEW_Y], 1e-4);
        float edge = car()[Matrix.MTRANS_X];
        // The car's right side plus one more step reaches the width, so a further step would take
        // it off screen.
        assertTrue(edge + carBitmap().getWidth() + (int) field("moveCarValue") >= width);
        hold();
        // A frame run by hand at the edge must leave x exactly unchanged.
        frame();
        assertEquals(edge, car()[Matrix.MTRANS_X], 0);
        thread().setPause(false);

        view().onTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, width * 0.25f));
        // A touch on the left quarter turns the other way, to a negative skew.
        assertTrue(car()[Matrix.MSKEW_Y] < 0);
        waitFor(() -> car()[Matrix.MTRANS_X] < edge - 20);
        // A second finger on the right takes over while the first is still down on the left. The
        // turn follows the newer finger, and turnings[0] is expected to be 0.
        view().onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300,
                width * 0.25f, width * 0.75f));
        assertTrue(car()[Matrix.MSKEW_Y] > 0);
        assertEquals(0, ((int[]) field("turnings"))[0]);
        // A third finger lifts: it never steered, so the turn stays.
        view().onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300,
                width * 0.25f, width * 0.75f, width * 0.5f));
        assertTrue(car()[Matrix.MSKEW_Y] > 0);
        // The last finger lifting ends the turn and levels the car.
        view().onTouchEvent(touch(MotionEvent.ACTION_UP, 300, width * 0.75f));
        assertEquals(0, car()[Matrix.MSKEW_Y], 1e-4);
        assertFalse(field("turning"));
    }

    /** Runs one frame of a race at the given level and returns how far the road moved in it. */
    private int scrollOfOneFrame(int speed) {
        // A fresh race for each speed makes both measurements start from the same state.
        startRace(speed, 1);
        hold();
        clearRoad();
        // The marker sits at x -1000, away from the car, so its y after one frame is exactly that
        // frame's scroll from 0.
        Bonus marker = new Bonus(-1000, 0, 1);
        landscape().addBonus(marker);
        frame();
        return marker.getY();
    }

    @Test
    public void roadScrollsAtTheChosenSpeedAndIsMadeEveryTwoScreens() {
        int slow = scrollOfOneFrame(0);
        int fast = scrollOfOneFrame(3);
        assertTrue(slow > 0 && fast > slow);

        long before = field("distance");
        for (int i = 0; i < 10; i++) frame();
        long distance = field("distance");
        assertTrue(distance > before);
        // The distance text is distance / 1000 in the default locale with grouping and three
        // decimals.
        assertEquals(String.format(Locale.getDefault(), "%,.3f", distance / 1000d), ((String[]) field("distText"))[0]);

        int height = display.screen.getHeight();
        List<Bonus> old = new ArrayList<>(landscape().getPointsBonus());
        int cars = landscape().getCars().size();
        // roadMoving is set one frame short of two screen heights. The first frame reaches height
        // * 2 - 1 and must add nothing; the second crosses the mark and must add five bonuses and
        // one bot.
        ReflectionHelpers.setField(thread(), "roadMoving", height * 2 - fast - 1);
        frame();
        assertEquals(old, landscape().getPointsBonus());
        frame();
        assertEquals(old.size() + 5, landscape().getPointsBonus().size());
        assertEquals(cars + 1, landscape().getCars().size());
    }

    @Test
    public void bonusesAddCoinsEnergyAndBoost() {
        startRace(1, 1);
        hold();
        clearRoad();
        // The race's first frames may already have met a coin or a boost.
        set("score", 0);
        set("speedSec", 0);
        int x = (int) car()[Matrix.MTRANS_X], y = (int) car()[Matrix.MTRANS_Y];
        set("hungry", 90);
        landscape().addBonus(new Bonus(x, y, 1));
        landscape().addBonus(new Bonus(x, y, 3));
        landscape().addBonus(new Bonus(x, y, 2));
        frame();
        assertEquals("1", field("scoreText"));
        assertEquals(94, (int) field("hungry"));
        assertEquals(5, (int) field("speedSec"));
        assertEquals((int) ((int) field("speedEtalon") * 1.6f), (int) field("speedVal"));
        // All three bonuses are taken and dropped in one frame.
        assertTrue(landscape().getPointsBonus().isEmpty());
        waitFor(() -> played(R.raw.bonus1));

        set("hungry", 98);
        landscape().addBonus(new Bonus(x, y, 3));
        frame();
        assertEquals(100, (int) field("hungry"));

        passSeconds(1);
        // One tick takes the boost from 5 to 4 seconds, shown zero-padded as "04".
        assertEquals(4, (int) field("speedSec"));
        assertEquals("04", field("speedSecText"));
    }

    /** Puts a bot where the player's car is and runs a frame. */
    private Car crashIntoABot() {
        hold();
        clearRoad();
        // The race's first frames may already have met a bot.
        set("damage", 100);
        // A bot with first argument 0 is placed exactly on the player's car, so the next frame
        // counts a crash.
        Car bot = new Car(0, (int) car()[Matrix.MTRANS_X], (int) car()[Matrix.MTRANS_Y], 0);
        landscape().getCars().add(bot);
        frame();
        return bot;
    }

    @Test
    public void crashesCostDamageAndFollowingTakesTheBotsSpeed() {
        startRace(1, 0);
        crashIntoABot();
        // In mode 0 a crash costs 1 point: 100 becomes 99.
        assertEquals(99, (int) field("damage"));

        startRace(1, 1);
        set("speedSec", 3);
        set("speedIncr", true);
        int x = (int) car()[Matrix.MTRANS_X], y = (int) car()[Matrix.MTRANS_Y];
        Car bot = crashIntoABot();
        // In mode 1 a crash costs 2. The bot is pushed back by one step, and the boost set just
        // before is cancelled.
        assertEquals(98, (int) field("damage"));
        assertEquals(x - (int) field("moveCarValue"), bot.getX());
        assertEquals(0, (int) field("speedSec"));
        waitFor(() -> played(R.raw.fail));

        landscape().getCars().clear();
        int length = carBitmap().getHeight();
        // A bot with first argument 3, placed a car length plus a quarter of the car's width
        // ahead, is followed rather than hit. The player takes speed 3 and no damage.
        landscape().getCars().add(new Car(3, x, y - length - carBitmap().getWidth() / 4, 0));
        frame();
        assertEquals(3, (int) field("speedVal"));
        assertEquals(98, (int) field("damage"));

        landscape().getCars().clear();
        set("damage", 20);
        // A road block covering the car with 5 pixels to spare on each side stops the car (speed
        // 0), costs 2, and asks for service.
        landscape().getRectFs().add(new RectF(x - 5, y, x + carBitmap().getWidth() + 5, y + length));
        frame();
        assertEquals(0, (int) field("speedVal"));
        assertEquals(18, (int) field("damage"));
        assertEquals(game.getString(R.string.need_service), message());
    }

    @Test
    public void energyFallsEachSecondWarnsAndEndsTheRun() {
        startRace(1, 1);
        int energy = field("hungry");
        passSeconds(1);
        // Energy falls by 1 on each tick.
        assertEquals(energy - 1, (int) field("hungry"));

        set("hungry", 11);
        passSeconds(1);
        assertEquals(game.getString(R.string.energy_ends), message());
        set("message", null);
        set("hungry", 6);
        passSeconds(1);
        assertEquals(game.getString(R.string.energy_ends), message());

        set("hungry", 1);
        // The tick from 1 ends the run with the game-over dialog, showing the energy reason rather
        // than the car one.
        passSeconds(1);
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals(game.getString(R.string.game_over), dialogText(R.id.titleDialog));
        assertTrue(dialogShows(R.id.endLifes));
        assertFalse(dialogShows(R.id.endCar));
    }

    @Test
    public void serviceIsMadeWhenDueAndRepairsForCoins() {
        startRace(1, 1);
        hold();
        clearRoad();
        set("damage", 50);
        set("score", 10);
        // Advances the timer to exactly 10 seconds, when the service is expected to be due.
        passSeconds(10 - (int) field("seconds"));
        // Two screens of scroll make the next frame generate road content, which must include a
        // service block two car lengths tall.
        ReflectionHelpers.setField(thread(), "roadMoving", display.screen.getHeight() * 2);
        frame();
        RectF service = landscape().getServiceBlock();
        assertNotNull(service);
        assertEquals(2 * carBitmap().getHeight(), service.height(), 0);

        landscape().getCars().clear();
        landscape().getPointsBonus().clear();
        float x = car()[Matrix.MTRANS_X], y = car()[Matrix.MTRANS_Y];
        // Moves the service block over the car, with 5 pixels to spare on each side.
        service.set(x - 5, y, x + carBitmap().getWidth() + 5, y + carBitmap().getHeight());
        frame();
        // The service costs 4 coins (10 to 6), raises damage from 50 to 51, and halves speedVal to
        // speedEtalon / 2.
        assertEquals(6, (int) field("score"));
        assertEquals(51, (int) field("damage"));
        int half = (int) ((int) field("speedEtalon") / 2f);
        assertEquals(half, (int) field("speedVal"));

        set("score", 2);
        service.set(x - 5, y, x + carBitmap().getWidth() + 5, y + carBitmap().getHeight());
        frame();
        assertEquals(2, (int) field("score"));
        assertEquals(51, (int) field("damage"));
        assertEquals(half, (int) field("speedVal"));
    }

    @Test
    public void pauseDialogHoldsTheRunUntilPlayOrExit() {
        startRace(1, 1);
        waitFor(() -> (long) field("distance") > 0);
        // A touch near the top-left corner opens the pause dialog.
        view().onTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        assertTrue(dialog().isShowing());
        assertEquals(game.getString(R.string.game_on_pause), dialogText(R.id.titleDialog));
        // Speed level 1 is shown as "Speed 2".
        assertEquals("Speed 2", dialogText(R.id.mesDialog));
        assertEquals(String.format(Locale.getDefault(), " %,.3f", (long) field("distance") / 1000d),
                dialogText(R.id.totalRecord));
        assertTrue(dialogShows(R.id.newRecord));
        int seconds = field("seconds");
        passSeconds(2);
        // The timer does not tick while the dialog is up.
        assertEquals(seconds, (int) field("seconds"));

        // Play closes the dialog, and both the timer and the driving resume.
        dialog().findViewById(R.id.btn_positive).performClick();
        assertFalse(dialog().isShowing());
        passSeconds(1);
        assertTrue((int) field("seconds") > seconds);
        long distance = field("distance");
        waitFor(() -> (long) field("distance") > distance);

        // Pausing the activity shows the dialog again, and exit returns to the menu.
        controller.pause();
        assertTrue(dialog().isShowing());
        dialog().findViewById(R.id.btn_negative).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gameOverShowsOnlyExitAndInRelaxedModeNoResults() {
        // Mode 0; damage 0 is expected to end the run at the next frame.
        startRace(1, 0);
        set("damage", 0);
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals(game.getString(R.string.game_over), dialogText(R.id.titleDialog));
        // Game over offers only exit. In mode 0 it says results are not saved and shows no record
        // lines.
        assertFalse(dialogShows(R.id.btn_positive));
        assertTrue(dialogShows(R.id.btn_negative));
        assertTrue(dialogShows(R.id.endCar));
        assertTrue(dialogShows(R.id.resultsNotSaved));
        assertFalse(dialogShows(R.id.totalRecord));
        assertFalse(dialogShows(R.id.newRecord));
    }

    @Test
    public void normalModeSavesTheRecordOfItsLevel() {
        // In mode 1 at level 2, pausing writes the run's best distance to the level's key, and a
        // new menu shows it in the third record text.
        startRace(2, 1);
        waitFor(() -> (long) field("distance") > 0);
        hold();
        controller.pause();
        long record = field("distanceMax");
        assertEquals(record, preferences().getLong("distance-max-high", -1));
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(String.format(Locale.getDefault(), "%,.3f", record / 1000d),
                ((TextView) menu.findViewById(R.id.recordText3)).getText().toString());

        startRace(0, 0);
        waitFor(() -> (long) field("distance") > 0);
        controller.pause();
        // A mode 0 run writes no record, even for its own level.
        assertFalse(preferences().contains("distance-max-low"));
    }

    @Test
    public void leavingSavesTheRunAndANewRaceRestoresIt() {
        startRace(1, 1);
        waitFor(() -> (long) field("distance") > 0);
        // The thread is held so that the values set below are the ones saved on pause.
        hold();
        set("damage", 70);
        set("score", 3);
        set("speedSec", 4);
        set("hungry", 60);
        set("seconds", 12);
        long distance = field("distance");
        controller.pause();
        SharedPreferences saved = preferences();
        assertTrue(saved.getBoolean("wasPaused", false));
        assertEquals(12, saved.getInt("seconds", 0));
        assertEquals(distance, saved.getLong("distance", 0));

        // A new race reads the saved run back. The boost flag is restored as on because 4 seconds
        // remain, and the pause dialog opens at once.
        startRace(1, 1);
        assertEquals(12, (int) field("seconds"));
        assertEquals(distance, (long) field("distance"));
        assertEquals(60, (int) field("hungry"));
        assertEquals(70, (int) field("damage"));
        assertEquals(3, (int) field("score"));
        assertEquals("3", field("scoreText"));
        assertEquals(4, (int) field("speedSec"));
        assertTrue(field("speedIncr"));
        assertTrue(dialog().isShowing());

        // Exiting through the dialog clears the saved run, so the next pause writes zeros and
        // wasPaused false.
        dialog().findViewById(R.id.btn_negative).performClick();
        controller.pause();
        assertFalse(saved.getBoolean("wasPaused", true));
        assertEquals(0, saved.getInt("seconds", -1));
        assertEquals(0, saved.getLong("distance", -1));
        assertEquals(0, saved.getInt("speedSec", -1));
    }

    @Test
    public void slowFramesWarnAndRescaleTheSpeeds() {
        // Each lock of the canvas now waits 70 ms, so frames run slow.
        DisplayStandIn.lockMillis = 70;
        startRace(1, 1);
        int speed = field("speedEtalon");
        waitFor(() -> game.getString(R.string.low_fps).equals(message()));
        // The frame interval is expected to settle at 60 ms, and the landscape's speedEtalon must
        // follow the activity's.
        waitFor(() -> (long) ReflectionHelpers.getField(thread(), "intervalTime") == 60);
        assertTrue((int) field("speedEtalon") > speed);
        assertEquals((int) field("speedEtalon"), (int) ReflectionHelpers.getField(landscape(), "speedEtalon"));
        waitFor(() -> game.getString(R.string.lowest_fps).equals(message()));
        // 60 ms frames step three times as far as 20 ms ones; speed level 1 takes metr / 4 at 20 ms.
        float metr = ReflectionHelpers.getField(thread(), "metr");
        // metr / (4 / 3) equals three times metr / 4, truncated to int as the field is.
        assertEquals((int) (metr / (4f / 3f)), (int) field("speedEtalon"));
    }
}
