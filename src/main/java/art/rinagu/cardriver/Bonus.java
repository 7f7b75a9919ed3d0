package art.rinagu.cardriver;

import android.graphics.Point;

/* Класс для объекта бонуса */
public class Bonus {
    private Point p;                        //точка
    private int type;                       //тип

    /* Конструктор с параметрами */
    public Bonus(int x, int y, int type) {
        this.p = new Point(x, y);
        this.type = type;
    }

    /*** Сеттеры и геттеры ***/
    public int getType() {
        return this.type;
    }

    public int getX() {
        return this.p.x;
    }
    public int getY() {
        return this.p.y;
    }

    /**
     * Updates the existing Point in place, and getX and getY read that same Point.
     */
    public void setXY(int x, int y) {
        this.p.set(x, y);
    }
}
