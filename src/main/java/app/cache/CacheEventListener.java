package app.cache;

import transport.Event;

/**
 * CallbackAdapter replays stored events through onEvent, always passing 1.
 */
public interface CacheEventListener {

    void onEvent(Event event, int i);

    void onEventWithFlag(Event event, int i, boolean flag);
}
