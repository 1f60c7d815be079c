/* Stand-in for part of the Agora RTC SDK (its engine is Android-native and cannot run here): plain Java, only the
 * members the project's multi-host player calls. It carries no media: channels live in this process. An engine that
 * joins a channel as broadcaster is announced to the audience in it (onUserJoined, video state 1 = decoding, first
 * frame), and leaving announces it gone (onUserOffline); an audience member joining hears of the broadcasters already
 * there. Callbacks run on the main thread. Join fails (-2, invalid argument) without a channel name or token. */
package io.agora.rtc2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import io.agora.rtc2.video.VideoCanvas;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcEngine {
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static final List<RtcEngine> ENGINES = new ArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final IRtcEngineEventHandler handler;
    private int role = Constants.CLIENT_ROLE_BROADCASTER;
    private String channel;
    private int uid;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) throw new IllegalArgumentException("appId is empty");
        RtcEngine engine = new RtcEngine(handler);
        ENGINES.add(engine);
        return engine;
    }

    /** Destroys the engines created so far (the SDK keeps one engine per process). */
    public static synchronized void destroy() {
        for (RtcEngine engine : new ArrayList<>(ENGINES)) engine.leaveChannel();
        ENGINES.clear();
    }

    public int setChannelProfile(int profile) { return 0; }

    public int setClientRole(int role) {
        this.role = role;
        return 0;
    }

    public int enableVideo() { return 0; }

    public int enableAudio() { return 0; }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty() || token == null || token.isEmpty()) return -2;
        synchronized (RtcEngine.class) {
            if (channel != null) return -17;
            channel = channelName;
            uid = optionalUid;
            List<RtcEngine> members = CHANNELS.computeIfAbsent(channelName, k -> new ArrayList<>());
            for (RtcEngine other : members) {
                if (role == Constants.CLIENT_ROLE_BROADCASTER) announceJoin(other, this);
                if (other.role == Constants.CLIENT_ROLE_BROADCASTER) announceJoin(this, other);
            }
            members.add(this);
        }
        return 0;
    }

    public int leaveChannel() {
        synchronized (RtcEngine.class) {
            if (channel == null) return 0;
            List<RtcEngine> members = CHANNELS.get(channel);
            members.remove(this);
            if (role == Constants.CLIENT_ROLE_BROADCASTER) {
                for (RtcEngine other : members) {
                    int gone = uid;
                    MAIN.post(() -> other.handler.onUserOffline(gone, 0));
                }
            }
            channel = null;
        }
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        if (channel == null) return -7;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return canvas == null || canvas.view == null ? -2 : 0;
    }

    private static void announceJoin(RtcEngine listener, RtcEngine broadcaster) {
        int joined = broadcaster.uid;
        MAIN.post(() -> {
            listener.handler.onUserJoined(joined, 0);
            listener.handler.onRemoteVideoStateChanged(joined, 1, 0, 0);
            listener.handler.onFirstRemoteVideoFrame(joined, 0, 0, 0);
        });
    }
}
