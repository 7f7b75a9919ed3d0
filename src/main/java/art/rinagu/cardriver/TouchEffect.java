/*
 * Models one touch particle that drifts and fades; getBegan also acts as the per-frame step, so
 * position and alpha getters return values as of the last step.
 */
package art.rinagu.cardriver;

import android.graphics.Paint;

import java.util.Random;

public class TouchEffect {
    private long began;
    private int x,y;
    private int dx, dy;
    private int alfa;
    private int timing;
    private Paint paint;

    TouchEffect(int timing, int x, int y){
        Random rand = new Random();
        double cx = Math.random();
        double cy = Math.random();
        // nextInt(50) gives 0 to 49, so each axis moves 10 to 59 pixels per step, and a coin flip
        // then sets its sign.
        dx = 10+rand.nextInt(50);
        dy = 10+rand.nextInt(50);
        if(cx < 0.5) {dx = -dx;}
        if(cy < 0.5) {dy = -dy;}

        this.timing = timing;
        this.x = x;
        this.y = y;
        alfa = 255;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        began = System.currentTimeMillis();
    }

    public int getTiming(){
        return this.timing;
    }

    // Also advances the effect one step: moves it and fades its paint.
    public long getBegan(){
        x += dx;
        y += dy;
        // Starting from 255, alpha reaches 15 after twelve steps and is clamped to 0 on the
        // thirteenth instead of going negative.
        if(alfa >= 20){
            alfa -= 20;
        }else{
            alfa = 0;
        }
        paint.setAlpha(alfa);
        return began;
    }

    public int getX(){
        return x;
    }

    public int getY(){
        return y;
    }

    public Paint getPaint() {return this.paint;}

    public int getAlfa() {return this.alfa;}
}
