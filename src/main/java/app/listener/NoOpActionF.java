package app.listener;

/**
 * The a() body is empty, so invoking this callback has no effect.
 */
public final class NoOpActionF implements c4.b_2 {
    @Override
    public final void a() {}
}
