package art.rinagu.cardriver;

/* Класс для объектов машин */
public class Car {
    private int speed;                          //скорость
    private int[] spawn;                        //координаты спавна
    private boolean crashed = false;            //статус попадания
    private int type;                           //тип

    /* Конструктор с параметрами */
    public Car(int speed, int x, int y, int type) {
        this.speed = speed;
        this.spawn = new int[2];
        this.spawn[0] = x;
        this.spawn[1] = y;
        this.type = type;
    }

    /* Функция для обозначения перемещения машины */
    public void setMove(int autoSpeed, float drawSpeed) {
        // The car moves by the player speed minus its own speed, scaled by the frame factor. For
        // example, 10 and 6 at 1.5 give +6. The cast truncates toward zero.
        this.spawn[1] += (int)((autoSpeed - this.speed) * drawSpeed);
        // A crashed car loses one speed unit per call and stops at 0.
        if (this.crashed && this.speed>0) this.speed--;
    }

    /* Функция для обозначения столкновения объекта с машиной */
    public void setMoveCrash(int s) {
        // s shifts the car sideways, and once set, crashed never returns to false.
        this.spawn[0] += s;
        if (!this.crashed) this.crashed = true;
    }

    /*** Геттеры и сеттеры ***/
    public int getX() {
        return this.spawn[0];
    }

    public int getY() {
        return this.spawn[1];
    }

    public int getSpeed() {
        return speed;
    }

    public int getType() {
        return this.type;
    }
}
