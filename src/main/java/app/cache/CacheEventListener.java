/*
 * Callback interface taking a transport context and an int, with an optional flag variant.
 */
package app.cache;

import com.google.android.datatransport.runtime.TransportContext;

public interface CacheEventListener {

    void onEvent(TransportContext event, int i);

    void onEventWithFlag(TransportContext event, int i, boolean flag);
}
