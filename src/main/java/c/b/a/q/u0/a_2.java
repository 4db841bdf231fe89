package c.b.a.q.u0;

import c.b.a.n.r;
import c.b.a.q.g0;

import com.badlogic.gdx.graphics.Camera;

public class a_2 {

    public final r h = new r();
    public g0 i;
    public float b;
    public float c;
    public Camera a;
    public int d;
    public int e;
    public int f;
    public int g;

    /**
     * Only i, b, c and a are set here. d through g start at 0, and h is created per instance.
     */
    public a_2(g0 i, float b, float c, Camera a) {
        this.i = i;
        this.b = b;
        this.c = c;
        this.a = a;
    }
}
