/* Stand-in for part of the Agora RTC SDK: the callbacks of a channel the project's multi-host player listens to. */
package io.agora.rtc2;

public abstract class IRtcEngineEventHandler {
    public static class RemoteAudioStats {
        public int uid;
        public int networkTransportDelay;
    }

    public void onUserJoined(int uid, int elapsed) {}
    public void onUserOffline(int uid, int reason) {}
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {}
    public void onRemoteAudioStats(RemoteAudioStats stats) {}
    public void onStreamMessage(int uid, int streamId, byte[] data) {}
    public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {}
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {}
}
