package app.state;

/**
 * Plain edge holder with no validation. Fields start at 0 and may come in any order.
 */
public class Box {

    public float left;
    public float top;
    public float right;
    public float bottom;
}
