/*
 * Tests Landscape, Car, TouchEffect and CommonFunc directly, with no activity. landscape() builds
 * a Landscape on a 320 by 470 canvas with a Random seeded with 7 and the given padding and dash
 * interval. Road is made with generateRoadContent and scrolled with moveAll, and the tests read
 * back the lists the landscape exposes. The private createTwoLines is reached by reflection.
 */
package art.rinagu.cardriver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RulesTest extends RobolectricHost {
    /**
     * LANE is (320 - 2 * 16) / 3 = 96.
     */
    private static final int WIDTH = 320, HEIGHT = 470, PAD = 16, LANE = (WIDTH - 2 * PAD) / 3;
    private static final int HOUSE = 96, TREE = 48, CAR_LENGTH = 128;

    private static Landscape landscape(int pad, float interval) {
        Landscape landscape = new Landscape(RuntimeEnvironment.getApplication(), new Random(7));
        // The test treats the first array as house sizes, the second as car sizes and the third as
        // tree sizes; CAR_LENGTH, the second car size, is what the service block's height is
        // checked against.
        landscape.setCanvasSize(WIDTH, HEIGHT, pad, pad * 2, 6, new int[] {HOUSE, HOUSE},
                new int[] {64, CAR_LENGTH}, new int[] {TREE, TREE}, new int[] {96, 64}, interval, 8);
        return landscape;
    }

    private static List<int[]> objectsOfType0(Landscape landscape) {
        List<int[]> services = new ArrayList<>();
        for (int[] object : landscape.getTrees()) if (object[2] == 0) services.add(object);
        return services;
    }

    @Test
    public void roadBlocksAlternateSidesAndHoldTheirObjects() {
        Landscape landscape = landscape(PAD, 94);
        // Each round scrolls two screens and then generates, giving at least three blocks.
        for (int i = 0; i < 3; i++) {
            landscape.moveAll(2 * HEIGHT);
            landscape.generateRoadContent();
        }
        List<RectF> blocks = landscape.getRectFs();
        assertTrue(blocks.size() >= 3);
        assertEquals(blocks.size(), landscape.getPaths().size());
        // Blocks alternate sides: even ones start at -PAD (-16) and odd ones at WIDTH - LANE
        // (224).
        for (int i = 0; i < blocks.size(); i++)
            assertEquals(i % 2 == 0 ? -PAD : WIDTH - LANE, blocks.get(i).left, 0);
        for (int[] object : landscape.getTrees()) {
            // Objects of types 2 to 6 are house-sized; all others are tree-sized.
            int size = object[2] >= 2 && object[2] <= 6 ? HOUSE : TREE;
            boolean inside = false;
            for (RectF block : blocks)
                inside |= object[1] >= block.top && object[1] + size <= block.bottom
                        && object[0] >= block.left && object[0] + size <= block.right + PAD;
            assertTrue("object outside its block", inside);
        }
    }

    @Test
    public void aRequestedServiceBlockIsMadeOnceAndMarked() {
        Landscape landscape = landscape(PAD, 94);
        // With a service requested, the first generated block is the service block: 2 * 128 = 256
        // tall, with one type 0 object PAD below its top.
        landscape.setNeedService(true);
        landscape.generateRoadContent();
        RectF service = landscape.getServiceBlock();
        assertNotNull(service);
        assertSame(landscape.getRectFs().get(0), service);
        assertEquals(2 * CAR_LENGTH, service.height(), 0);
        assertEquals(1, objectsOfType0(landscape).size());
        assertEquals(service.top + PAD, objectsOfType0(landscape).get(0)[1], 0);

        // Scrolling and generating again keeps the same service block and adds no second type 0
        // object.
        landscape.moveAll(2 * HEIGHT);
        landscape.generateRoadContent();
        assertSame(service, landscape.getServiceBlock());
        assertEquals(1, objectsOfType0(landscape).size());
    }

    @Test
    public void laneDashesAreStretchedToTheDashInterval() {
        Landscape landscape = landscape(8, 40);
        ReflectionHelpers.callInstanceMethod(landscape, "createTwoLines", ClassParameter.from(int.class, 96),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 130));
        ReflectionHelpers.callInstanceMethod(landscape, "createTwoLines", ClassParameter.from(int.class, 96),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 120));
        List<float[]> lines = landscape.getDashLines();
        assertArrayEquals(new float[] {104, 0, 104, 152}, lines.get(0), 0);
        assertArrayEquals(new float[] {200, 0, 200, 152}, lines.get(1), 0);
        assertArrayEquals(new float[] {104, 0, 104, 120}, lines.get(2), 0);
    }

    @Test
    public void scrollingMovesTheRoadAndDropsWhatHasPassed() {
        Landscape landscape = landscape(PAD, 94);
        landscape.generateRoadContent();
        // After a move of 5, the bonus at HEIGHT + 1 is dropped while the one at HEIGHT - 1 is
        // kept, at HEIGHT + 4.
        Bonus passed = new Bonus(0, HEIGHT + 1, 1), coming = new Bonus(0, HEIGHT - 1, 1);
        landscape.getPointsBonus().clear();
        landscape.addBonus(passed);
        landscape.addBonus(coming);
        float edge = landscape.getEdgeLine(0, 1);
        landscape.moveAll(5);
        assertEquals(edge + 5, landscape.getEdgeLine(0, 1), 0);
        assertEquals(1, landscape.getPointsBonus().size());
        assertEquals(HEIGHT + 4, coming.getY());

        // A move of six screens followed by a move of 0 must leave every list empty.
        landscape.moveAll(6 * HEIGHT);
        landscape.moveAll(0);
        assertTrue(landscape.getRectFs().isEmpty());
        assertTrue(landscape.getPaths().isEmpty());
        assertTrue(landscape.getDashLines().isEmpty());
        assertTrue(landscape.getCrossroads().isEmpty());
        assertTrue(landscape.getTrees().isEmpty());
        assertTrue(landscape.getPointsBonus().isEmpty());
    }

    @Test
    public void aBotTooCloseBehindAnotherIsRemoved() {
        Landscape landscape = landscape(PAD, 94);
        // The bot one car length behind lead is dropped, the one three lengths behind is kept, and
        // the one beyond two screen heights is dropped as well.
        Car lead = new Car(0, 100, 100, 0), close = new Car(0, 100, 100 + CAR_LENGTH, 1),
                far = new Car(0, 100, 100 + 3 * CAR_LENGTH, 2), gone = new Car(0, 100, 2 * HEIGHT + 1, 3);
        landscape.getCars().add(lead);
        landscape.getCars().add(close);
        landscape.getCars().add(far);
        landscape.getCars().add(gone);
        landscape.moveCars(0, 1);
        assertEquals(List.of(lead, far), landscape.getCars());
    }

    @Test
    public void carMovesByTheSpeedDifferenceAndSlowsAfterACrash() {
        // Each y matches (10 - car speed) * 1.5 truncated toward zero: 4 * 1.5 = 6, 3 * 1.5 = 4.5
        // gives 4, and -3 * 1.5 = -4.5 gives -4.
        Car car = new Car(6, 0, 0, 0);
        car.setMove(10, 1.5f);
        assertEquals(6, car.getY());
        car = new Car(7, 0, 0, 0);
        car.setMove(10, 1.5f);
        assertEquals(4, car.getY());
        car = new Car(10, 0, 0, 0);
        car.setMove(7, 1.5f);
        assertEquals(-4, car.getY());
        assertEquals(10, car.getSpeed());

        car = new Car(2, 0, 0, 0);
        // A crash shifts x by -5. Afterwards each setMove takes 1 off the speed, from 2 to 1 and
        // then 0, where it stays.
        car.setMoveCrash(-5);
        assertEquals(-5, car.getX());
        car.setMove(0, 1);
        assertEquals(1, car.getSpeed());
        car.setMove(0, 1);
        car.setMove(0, 1);
        assertEquals(0, car.getSpeed());
    }

    @Test
    public void touchEffectMovesAndFadesBy20DownToZero() {
        TouchEffect effect = new TouchEffect(1000, 0, 0);
        // Twelve steps of 20 from 255 leave 15. The next step is clamped to 0 and stays there, and
        // x moves by the same amount, between 10 and 59, on each step.
        for (int i = 0; i < 12; i++) effect.getBegan();
        assertEquals(15, effect.getAlfa());
        assertEquals(15, effect.getPaint().getAlpha());
        int step = Math.abs(effect.getX()) / 12;
        assertTrue(step >= 10 && step <= 59 && Math.abs(effect.getX()) % 12 == 0);
        effect.getBegan();
        assertEquals(0, effect.getAlfa());
        effect.getBegan();
        assertEquals(0, effect.getAlfa());
    }

    @Test
    public void formatValueSplitsSuffixesAboveAThousand() {
        // Values up to 1000 keep a blank suffix; above that each step of a thousand adds a suffix,
        // so 1234567 gives 1.23 M and Long.MAX_VALUE reaches " P".
        assertArrayEquals(new String[] {"1000.00", " "}, CommonFunc.formatValue(1000));
        assertArrayEquals(new String[] {"1.00", " K"}, CommonFunc.formatValue(1001));
        assertArrayEquals(new String[] {"1.23", " M"}, CommonFunc.formatValue(1234567));
        assertEquals(" P", CommonFunc.formatValue(Long.MAX_VALUE)[1]);
        // 3 dp at density 1.5 is 4.5 pixels, which comes out as 4.
        assertEquals(4, CommonFunc.dpToPx(3, 1.5f));
    }
}
