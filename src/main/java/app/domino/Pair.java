/*
 * A mutable two-value holder whose equals calls equals on both elements, so first and second must
 * be non-null for a comparison.
 */
package app.domino;

public class Pair<T, E>{
    public T first;
    public E second;
    public Pair(T f, E s){
        this.first = f;
        this.second = s;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof Pair) {
            final Pair<T, E> p = (Pair<T, E>) obj;
            return first.equals(p.first) && second.equals(p.second);
        }
        return false;
    }
}
