/*
 * A static registry: register appends to a copy-on-write list and callEvent notifies each listener
 * in registration order. A listener added during callEvent is not notified in that pass, and one
 * registered twice is called twice.
 */
package fever.visual.events.impl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Told when the hit-colour overlay must be rebuilt. Whatever draws that overlay (on the host
 * side, the overlay texture) registers itself.
 */
public interface OverlayReloadListener {
    List<OverlayReloadListener> LISTENERS = new CopyOnWriteArrayList<>();

    void onOverlayReload();

    static void register(OverlayReloadListener listener) {
        LISTENERS.add(listener);
    }

    static void callEvent() {
        LISTENERS.forEach(OverlayReloadListener::onOverlayReload);
    }
}
