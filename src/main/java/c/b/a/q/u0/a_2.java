/*
 * Holds a Scaling, two floats and a Camera given to the constructor, four ints not set here so
 * starting at 0, and one Vector3 created along with the object.
 */
package c.b.a.q.u0;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Scaling;

import com.badlogic.gdx.graphics.Camera;

public class a_2 {

    public final Vector3 h = new Vector3();
    public Scaling i;
    public float b;
    public float c;
    public Camera a;
    public int d;
    public int e;
    public int f;
    public int g;

    public a_2(Scaling i, float b, float c, Camera a) {
        this.i = i;
        this.b = b;
        this.c = c;
        this.a = a;
    }
}
