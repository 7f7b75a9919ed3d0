/*
 * Builds and scrolls the road scene of a driving game: setCanvasSize must run first to fix the
 * lane width, gaps and edge lines. generateRoadContent then fills the band from two screen heights
 * above the top down to y = 0 with roadside blocks that alternate sides, their outlines, lane
 * dividers, junction lines, roadside objects and one starting car. Each frame, moveAll shifts
 * every element down by a step and drops those that have passed the removal limit, then moves the
 * cars through moveCars. The lists are shared through getters, and the loops iterate over copies
 * so that removing items mid-pass does not disturb them.
 */
package art.rinagu.cardriver;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Random;

public class Landscape {

    private int canvasWidth, canvasHeight;
    /**
     * scaledPad is the distance of each edge line from the canvas side; scaledPad2 is taken off
     * the width before it is split into three lanes; carTypes bounds the random car type.
     */
    private int scaledPad, scaledPad2, carTypes;
    /**
     * polX is the lane width, for example (1080 - 180) / 3 = 300; polY is a third of the canvas
     * height and is the random range of the gap between blocks.
     */
    private int polX, polY;
    /**
     * Small vertical overhangs that make a block's outline segments reach slightly past its ends;
     * btab is half a pad, btab2 is 3 dp in pixels.
     */
    private int btab, btab2;
    // road edge lines: {x1, y1, x2, y2} for the left and the right one
    private float[][] edgeLines;

    // speed car
    private int speedEtalon;

    /**
     * Read only by the next block generated, which becomes the service block; that block then
     * clears it.
     */
    private volatile boolean needService = false;

    // side of the next roadside block: >= 0.5 means the right side
    private volatile double sideChance = 0.0;

    /**
     * Every random layout choice comes from this one source passed in by the caller.
     */
    private final Random rand;

    /**
     * Index 0 is used for horizontal centring and for fit checks, index 1 for vertical spacing.
     */
    private int[] houseSize, treeSize, carSize, serviceSize;

    // Points bonus
    private volatile ArrayList<Bonus> pointsBonus;

    // Paths of the roadside blocks
    private volatile ArrayList<Path> paths;
    // Roadside blocks
    private volatile ArrayList<RectF> rectFs;
    /**
     * The block generated while needService was set; moveAll clears it once that block scrolls
     * out.
     */
    private volatile RectF serviceBlock;
    // Crossroads lines
    private volatile ArrayList<float[]> crossroads;
    // Roadside objects: {x, y, type}
    private volatile ArrayList<int[]> trees;
    /**
     * Segments {x1, y1, x2, y2}: lane dividers, dividers alongside blocks and the outlines of
     * service blocks.
     */
    private volatile ArrayList<float[]> dashLines;
    private volatile ArrayList<int[]> linesCoord;

    private volatile ArrayList<Car> cars;

    /**
     * Dash period that createTwoLines aligns its line lengths to.
     */
    private float interval;

    /**
     * Three canvas heights; elements whose top passes this are dropped in moveAll.
     */
    private float canvasHeight3;

    /**
     * Display density, used to turn dp into pixels.
     */
    private float scale;

    /** Create landscape = road.
     * */
    public Landscape(Context context, Random rand){

        this.rand = rand;
        // All lists start empty, so the getters return no null list even before any content is
        // generated.
        pointsBonus = new ArrayList<>();
        paths = new ArrayList<>();
        rectFs = new ArrayList<>();
        crossroads = new ArrayList<>();
        trees = new ArrayList<>();
        dashLines = new ArrayList<>();
        linesCoord = new ArrayList<>();
        cars = new ArrayList<>();

        scale = context.getResources().getDisplayMetrics().density;
    }

    /** Set sizes of road = landscape.
     * */
    public void setCanvasSize(int x, int y, int pad,
                              int pad2, int carTypes, int[] houseSize,
                              int[] carSize, int[] treeSize,
                              int[] serviceSize, float interval, int speed){
        canvasWidth = x;
        canvasHeight = y;
        canvasHeight3 = y * 3;
        scaledPad = pad;
        scaledPad2 = pad2;
        this.carTypes = carTypes;
        this.houseSize = houseSize;
        this.carSize = carSize;
        this.treeSize = treeSize;
        this.serviceSize = serviceSize;
        this.interval = interval;
        this.speedEtalon = speed;
        polX = (int) ((canvasWidth - scaledPad2) / 3.0f);
        edgeLines = new float[2][4];
        // left edge line
        edgeLines[0][0] = pad;
        // Each edge line spans from -2h to h, three screen heights, so it still covers the screen
        // after scrolling up to 2h; moveAll restarts it after that.
        edgeLines[0][1] = -(canvasHeight * 2);
        edgeLines[0][2] = pad;
        edgeLines[0][3] = canvasHeight;
        // right edge line
        edgeLines[1][0] = canvasWidth - pad;
        edgeLines[1][1] = -(canvasHeight * 2);
        edgeLines[1][2] = canvasWidth - pad;
        edgeLines[1][3] = canvasHeight;
        btab = (int) (pad / 2.0f);
        polY = (int) (canvasHeight / 3.0f);
        // Converted with the density read in the constructor, so the overhang looks the same on
        // every screen.
        btab2 = CommonFunc.dpToPx(3, scale);
    }

    /**
     * Only cars created by later generateRoadContent calls use the new value.
     */
    public void setSpeedEtalon(int speedEtalon){
        this.speedEtalon = speedEtalon;
    }

    /** Generate road = Landscape.
     * */
    protected void generateRoadContent(){
        // Content is laid out from -2h down to 0, above the visible area, and scrolls into view
        // through moveAll.
        int top = (int) (-canvasHeight * 2.0f);
        int cur = top;
        int blockHeight, x, tmp, y, yy, nextGap;
        int n;
        int[] tree;

        // width of a roadside block
        int padSpace = polX + scaledPad;

        // 0.0 occurs only before the first call, so the first block is on the left; the flip at
        // the end of each block then alternates 0.35 and 0.65, keeping the side across calls.
        if (sideChance == 0.0) sideChance = 0.35;

        // first car
        int carNext = rand.nextInt(carTypes);

        // Starting car at a third of the reference speed, centred in the middle lane at the top:
        // with pad 40, polX 300 and car width 100, x = 40 + 300 + 150 - 50 = 440.
        cars.add(new Car((int) (speedEtalon / 3.0f), (scaledPad + polX + polX / 2 - carSize[0] / 2), top, carNext));
        nextGap = polX + scaledPad;
        y = 0;

        // cur walks downward: each pass adds the previous gap, a lead-in of padSpace and then one
        // block.
        while (cur <= 0) {
            x = polX + scaledPad;
            yy = cur + y;
            // Gap kept for the next pass, in [polX + pad, polX + pad + polY).
            y = rand.nextInt(polY) + polX + scaledPad;
            // Height in [2·polX, 2h - x - y); the bound must stay positive or nextInt throws. With
            // h = 1920, polX = 300, pad = 40 and y = 500 the bound is 2400, so height lies in
            // [600, 3000).
            blockHeight = rand.nextInt((canvasHeight * 2) - x - y - (polX * 2)) + polX * 2;
            // A service block is just two car lengths tall and gets a gap larger by one lane
            // width.
            if (needService) {
                blockHeight = carSize[1] * 2;
                y = rand.nextInt(polY) + (polX * 2) + scaledPad;
            }
            // Both block rects are padSpace wide and reach pad past the canvas: -pad to polX on
            // the left, width - polX to width + pad on the right.
            n = -scaledPad;
            if (sideChance >= 0.5) {
                n = canvasWidth - polX;
            }
            // If this block with its lead-in and following gap would pass y = 0, only the last
            // dividers are drawn down to 0 and generation stops.
            if (yy + blockHeight + x + y > 0) {
                createTwoLines(polX, yy - nextGap + padSpace, 0);
                break;
            } else {
                // The dividers start padSpace below the previous block's end (yy - nextGap is that
                // end) and stop at yy, so each block end is left free for its junction lines.
                createTwoLines(polX, yy - nextGap + padSpace, yy);
                cur = yy + x;
                Rect r = new Rect(n, cur, n + padSpace, cur + blockHeight);
                RectF tab = new RectF(r);
                rectFs.add(tab);
                if (needService)
                    serviceBlock = tab;
                // The outline path sits half a pad further out than the rect.
                int sideX = -scaledPad / 2;
                if (sideChance >= 0.5){
                    sideX = canvasWidth - polX - scaledPad / 2;
                }
                Path p = new Path();
                // We are to the right side
                if (sideChance >= 0.5) {
                    // The outer edge reaches padSpace past both block ends while the inner edge
                    // matches the block, giving slanted ends.
                    p.moveTo(sideX, cur);
                    p.lineTo(sideX + padSpace, cur - padSpace);
                    p.lineTo(sideX + padSpace, cur + blockHeight + padSpace);
                    p.lineTo(sideX, cur + blockHeight);
                    // For a service block the turn-off outline goes to dashLines instead of
                    // crossroads.
                    if (needService) {
                        dashLines.add(new float[]{
                                canvasWidth - scaledPad,
                                cur + blockHeight + polX + scaledPad / 2,
                                canvasWidth - padSpace,
                                cur + blockHeight + btab});
                    } else {
                        crossroads.add(new float[]{
                                canvasWidth - scaledPad,
                                cur + blockHeight + polX + scaledPad / 2,
                                canvasWidth - padSpace,
                                cur + blockHeight + btab});
                    }
                    if (needService) {
                        dashLines.add(new float[]{
                                canvasWidth - padSpace,
                                cur + blockHeight + btab + btab2,
                                canvasWidth - padSpace,
                                cur - btab - btab2});
                    } else {
                        crossroads.add(new float[]{
                                canvasWidth - padSpace,
                                cur + blockHeight + btab + btab2,
                                canvasWidth - padSpace,
                                cur - btab - btab2});
                    }
                    if (needService) {
                        dashLines.add(new float[]{
                                canvasWidth - padSpace,
                                cur - btab,
                                canvasWidth - scaledPad,
                                cur - polX - btab});
                    } else {
                        crossroads.add(new float[]{
                                canvasWidth - padSpace,
                                cur - btab,
                                canvasWidth - scaledPad,
                                cur - polX - btab});
                    }
                    // Only the divider on the far side is drawn along the block; the near side
                    // gets the block's own inner-edge segments above.
                    dashLines.add(new float[]{
                            polX + scaledPad,
                            cur,
                            polX + scaledPad,
                            cur + blockHeight});
                } else {
                    // Mirror of the right-side outline: again the outer edge, here at sideX, is
                    // the longer one.
                    p.moveTo(sideX, cur - padSpace);
                    p.lineTo(sideX + padSpace, cur);
                    p.lineTo(sideX + padSpace, cur + blockHeight);
                    p.lineTo(sideX, cur + blockHeight + padSpace);
                    if (needService) {
                        dashLines.add(new float[]{
                                scaledPad,
                                cur - polX - scaledPad / 2,
                                polX + scaledPad,
                                cur - btab});
                    } else {
                        crossroads.add(new float[]{
                                scaledPad,
                                cur - polX - scaledPad / 2,
                                polX + scaledPad,
                                cur - btab});
                    }
                    if (needService) {
                        dashLines.add(new float[]{
                                polX + scaledPad,
                                cur - btab - btab2,
                                polX + scaledPad,
                                cur + blockHeight + btab + btab2});
                    } else {
                        crossroads.add(new float[]{
                                polX + scaledPad,
                                cur - btab - btab2,
                                polX + scaledPad,
                                cur + blockHeight + btab + btab2});
                    }
                    if (needService) {
                        dashLines.add(new float[]{
                                polX + scaledPad,
                                cur + blockHeight + btab,
                                scaledPad,
                                cur + polX + blockHeight + btab});
                    } else {
                        crossroads.add(new float[]{
                                polX + scaledPad,
                                cur + blockHeight + btab,
                                scaledPad,
                                cur + polX + blockHeight + btab});
                    }
                    dashLines.add(new float[]{
                            polX * 2 + scaledPad,
                            cur,
                            polX * 2 + scaledPad,
                            cur + blockHeight});
                }
                p.close();
                // paths and rectFs grow together in the same order; moveAll relies on this when it
                // drops path 0 together with a leaving rect.
                paths.add(p);
                // tab1 is the horizontal centre of the outline; tab2 is a cursor that walks down
                // the block placing objects.
                int tab1 = sideX + padSpace / 2;
                int tab2 = cur + scaledPad;
                // Have we a service?
                if (needService){
                    // A service block holds a single object of type 0, centred with serviceSize.
                    int[] rect = new int[] {tab1 - (serviceSize[0] / 2), tab2, 0};
                    trees.add(rect);
                } else {
                    // Each pass adds one object and advances by its spacing, so the loop ends as
                    // long as the size entries are positive.
                    while (tab2 < cur + blockHeight) {
                        // Type 1 to 8: types 2 to 6 use houseSize, types 1, 7 and 8 use treeSize.
                        int type = rand.nextInt(8) + 1;
                        int skip = 0;
                        // the object does not fit, a tree is tried instead
                        boolean fallback = false;
                        switch (type) {
                            case 1:
                                tree = new int[] {tab1 - (treeSize[0] / 2), tab2, type};
                                if (tab2 + treeSize[0] <= cur + blockHeight) {
                                    trees.add(tree);
                                }
                                skip = treeSize[1];
                                break;
                            case 2:
                                tree = new int[] {tab1 - (houseSize[0] / 2), tab2, type};
                                if (tab2 + houseSize[0] <= cur + blockHeight) {
                                    trees.add(tree);
                                    skip = houseSize[1];
                                } else {
                                    fallback = true;
                                }
                                break;
                            case 3:
                                tree = new int[] {tab1 - (houseSize[0] / 2), tab2, type};
                                if (tab2 + houseSize[0] <= cur + blockHeight) {
                                    trees.add(tree);
                                    skip = houseSize[1];
                                } else {
                                    fallback = true;
                                }
                                break;
                            case 4:
                                tree = new int[] {tab1 - (houseSize[0] / 2), tab2, type};
                                if (tab2 + houseSize[0] <= cur + blockHeight) {
                                    trees.add(tree);
                                    skip = houseSize[1];
                                } else {
                                    fallback = true;
                                }
                                break;
                            case 5:
                                tree = new int[] {tab1 - (houseSize[0] / 2), tab2, type};
                                if (tab2 + houseSize[0] <= cur + blockHeight) {
                                    trees.add(tree);
                                    skip = houseSize[1];
                                } else {
                                    fallback = true;
                                }
                                break;
                            case 6:
                                tree = new int[] {tab1 - (houseSize[0] / 2), tab2, type};
                                if (tab2 + houseSize[0] <= cur + blockHeight) {
                                    trees.add(tree);
                                    skip = houseSize[1];
                                } else {
                                    fallback = true;
                                }
                                break;
                            case 7:
                                tree = new int[] {tab1 - (treeSize[0] / 2), tab2, type};
                                if (tab2 + treeSize[0] <= cur + blockHeight) {
                                    trees.add(tree);
                                    skip = treeSize[1];
                                } else {
                                    fallback = true;
                                }
                                break;
                            default:
                                tree = new int[] {tab1 - (treeSize[0] / 2), tab2, type};
                                if (tab2 + treeSize[0] <= cur + blockHeight) {
                                    trees.add(tree);
                                }
                                skip = treeSize[1];
                        }
                        // A house that does not fit is replaced by a type 7 tree. With the block
                        // ending at 1000, tab2 at 900 and a house of 150, 1050 > 1000, so a tree
                        // is tried, and it is added only if 900 + treeSize[0] ≤ 1000.
                        if (fallback) {
                            tree = new int[] {tab1 - (treeSize[0] / 2), tab2, 7};
                            if (tab2 + treeSize[0] <= cur + blockHeight) {
                                trees.add(tree);
                            }
                            skip = treeSize[1];
                        }
                        tab2 += skip;
                    }
                }
                // Length of each bar of the junction row, half a lane.
                tmp = polX / 2;
                // Requires blockHeight > polX / 2. For a service block this means carSize[1] * 2
                // must exceed it.
                int rr = rand.nextInt(blockHeight - tmp);
                // Bars every 2·pad from 2·pad up to width - pad: with width 1080 and pad 40, that
                // is x = 80, 160, …, 960, twelve bars.
                for (int j = scaledPad * 2; j < canvasWidth - scaledPad; j += scaledPad * 2) {
                    crossroads.add(new float[] {j, cur + rr, j, cur + rr + tmp});
                }
                // Reverse = move left and right
                sideChance = 1.0 - sideChance;
                if (needService) needService = false;
                // nextGap keeps this gap so that the next pass can find this block's end as yy -
                // nextGap.
                cur = cur + blockHeight;
                nextGap = y;
            }
        }
    }

    // Always 2 X line (road).
    private void createTwoLines(int offset, int top, int bottom){
        int fromY = top;
        int toY = bottom;
        float known = toY - fromY;
        // align the line length to the dash interval
        if (known % interval != 0){
            // Extends the end so the line length fits the dash interval: top 0, bottom 250,
            // interval 100 and pad 40 give toY = 250 + 100 - 50 - 40 = 260.
            toY += interval - (known % interval) - scaledPad;
        }
        // The two lane dividers, at x = offset + pad and 2·offset + pad.
        for (int j = 0; j < 2; j++){
            dashLines.add(new float[]
                    {
                    offset * (j + 1) + scaledPad,
                    fromY,
                    offset * (j + 1) + scaledPad,
                    toY});
        }
    }

    /** Move all = road
     * */
    public void moveAll(int py){
        int n;
        for (int i = 0; i < 2; i++) {
            // the edge line went below the top, start it again
            if (edgeLines[i][1] > 0){
                edgeLines[i][1] = -(canvasHeight * 2);
                edgeLines[i][3] = canvasHeight;
            }
            edgeLines[i][1] += py;
            edgeLines[i][3] += py;
        }

        for (RectF i : new ArrayList<>(rectFs)){
            if (i.top >= canvasHeight3){
                // The oldest path is removed because paths follow the same order as rectFs, so
                // path 0 belongs to the leaving rect.
                removeRectF(i);
                removePath(0);
                if (i == serviceBlock){
                    serviceBlock = null;
                }
            } else {
                i.offset(0, py);
            }
        }

        for (Path i : new ArrayList<>(paths)){
            i.offset(0, py);
        }
        n = 0;

        // n counts the survivors so far, which is each kept array's index after the earlier
        // removals; set stores the same array back at that index.
        for (float[] i : new ArrayList<>(dashLines)){
            if (i[1] > canvasHeight3){
                dashLines.remove(i);
            } else {
                i[1]+=py;
                i[3]+=py;
                dashLines.set(n, i);
                n++;
            }
        }
        n = 0;
        for (float[] i : new ArrayList<>(crossroads)){
            if (i[1] > canvasHeight3){
                crossroads.remove(i);
            } else {
                i[1]+=py;
                i[3]+=py;
                crossroads.set(n, i);
                n++;
            }
        }

        for (int[] i : new ArrayList<>(trees)){
            if (i[1] > canvasHeight3){
                trees.remove(i);
            } else {
                i[1]+=py;
            }
        }

        // Bonuses are dropped after one screen height, not three.
        for (Bonus i : new ArrayList<>(pointsBonus)){
            if (i.getY() > canvasHeight){
                pointsBonus.remove(i);
            } else {
                i.setXY(i.getX(), i.getY() + py);
            }
        }

        // The scroll step moves cars with a speed factor of 1.
        moveCars(py, 1);
    }

    /** Move car.
     * */
    public void moveCars(int py, float speed){
        for (Car i : new ArrayList<>(cars)){

            // Every car, including one about to be dropped below, is moved first.
            i.setMove(py, speed);

            if (i.getY() > (canvasHeight * 2)){
                cars.remove(i);
            }

            // drop a car that is too close behind another one
            for (Car k : new ArrayList<>(getCars())) {
                // A car lower on the canvas than another and within two car lengths of it is
                // removed; a car never matches itself, since its y is not greater than its own.
                if (i.getY() <= k.getY() + (carSize[1] * 2.0f) && i.getY() > k.getY()) {
                    removeCar(i);
                }
            }
        }
    }

    /**
     * The getters hand out the live lists, not copies; changes made by callers affect what moveAll
     * moves and removes.
     */
    public ArrayList<float[]> getDashLines() {
        return dashLines;
    }

    public ArrayList<int[]> getTrees() {
        return trees;
    }

    public ArrayList<Path> getPaths() {
        return paths;
    }

    public ArrayList<Bonus> getPointsBonus() {
        return pointsBonus;
    }

    public ArrayList<float[]> getCrossroads() {
        return crossroads;
    }

    public ArrayList<RectF> getRectFs() {
        return rectFs;
    }

    public ArrayList<Car> getCars() {
        return cars;
    }

    /**
     * Null when no service block is on screen.
     */
    public RectF getServiceBlock() {
        return serviceBlock;
    }

    public void addBonus(Bonus bonus){
        pointsBonus.add(bonus);
    }

    public void removeBonus(Bonus bonus){
        pointsBonus.remove(bonus);
    }

    public void removeRectF(RectF rectF){
        rectFs.remove(rectF);
    }

    /**
     * Takes an index, not a path; moveAll passes 0.
     */
    public void removePath(int index){
        paths.remove(index);
    }

    public void removeCar(Car car){
        cars.remove(car);
    }

    public void setNeedService(boolean needService){
        this.needService = needService;
    }

    /**
     * f is 0 for the left line and 1 for the right; s picks x1, y1, x2 or y2 in that order.
     */
    public float getEdgeLine(int f, int s){
        return edgeLines[f][s];
    }
}
