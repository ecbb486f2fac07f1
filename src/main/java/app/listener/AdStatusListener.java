package app.listener;

/**
 * Subclass of x3.c_2 whose overrides take no action.
 */
public final class AdStatusListener extends x3.c_2 {

    public AdStatusListener() {
    }

    @Override
    public void c(x3.j_2 adError) {
        if (adError.v != 0) {
        }
    }

    @Override
    public void e() {
    }
}
