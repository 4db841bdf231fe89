/*
 * Plain float holder for an offset, an origin and a size.
 */
package app.state;

public class Geometry {

    public float offsetX;
    public float offsetY;
    public float originX;
    public float originY;
    public float width;
    public float height;
}
