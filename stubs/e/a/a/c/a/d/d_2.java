package e.a.a.c.a.d;

/**
 * Stand-in for the list adapter library's row click listener (the library is not served).
 */
public interface d_2 {
    void a(e.a.a.c.a.a<?, ?> adapter, android.view.View view, int position);
}
