/* Stand-in for part of the Amazon IVS player SDK (its engine is Android-native and cannot run here): plain Java,
 * only the members the project's single-host livestream player calls. It decodes nothing: load() takes the stream
 * (READY), play() and pause() move between PLAYING and READY, release() ends it (ENDED); listeners hear each change
 * on the main thread. A URL that is not http(s) fails with a PlayerException, as an unreachable source would. */
package com.amazonaws.ivs.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Player implements Releasable {
    public enum State { IDLE, READY, BUFFERING, PLAYING, ENDED }

    public abstract static class Listener {
        public void onStateChanged(State state) {}
        public void onError(PlayerException exception) {}
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private State state = State.IDLE;
    private Uri source;
    private boolean muted;

    public void addListener(Listener listener) { listeners.add(listener); }
    public void removeListener(Listener listener) { listeners.remove(listener); }

    public State getState() { return state; }

    public Uri getSource() { return source; }

    public void load(Uri uri) {
        source = uri;
        String scheme = uri.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            PlayerException e = new PlayerException("Unsupported source " + uri, ErrorType.ERROR_NOT_SUPPORTED.ordinal());
            main.post(() -> { for (Listener l : listeners) l.onError(e); });
            return;
        }
        setState(State.READY);
    }

    public void play() { if (state == State.READY) setState(State.PLAYING); }

    public void pause() { if (state == State.PLAYING) setState(State.READY); }

    public boolean isMuted() { return muted; }

    public void setMuted(boolean muted) { this.muted = muted; }

    @Override
    public void release() { setState(State.ENDED); listeners.clear(); }

    private void setState(State next) {
        state = next;
        main.post(() -> { for (Listener l : listeners) l.onStateChanged(next); });
    }
}
