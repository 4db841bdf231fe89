/*
 * Drag bounds kept as four edges; set stores them and marks the state valid, and nothing here
 * clears valid again.
 */
package app.state;

public class DragState {

    public float left;
    public float top;
    public float right;
    public float bottom;
    public boolean valid;

    public void set(float left, float top, float width, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        valid = true;
    }
}
