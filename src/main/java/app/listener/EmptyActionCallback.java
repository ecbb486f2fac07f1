package app.listener;

/**
 * No-op c4.b_2 for callers that require a callback but need no follow-up.
 */
public final class EmptyActionCallback implements c4.b_2 {

    @Override
    public void a() {

    }
}
