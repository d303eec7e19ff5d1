package unnamed;

import com.landelor.cyberfm.model.ChannelModel;

import java.util.ArrayList;

/**
 * The player's state that the stream service, its receiver and the screens share: the queue, the
 * current channel and track, the live engine and the session flags.
 */
public class PlayerManager {

    private static PlayerManager instance;

    private ArrayList<ChannelModel> listModels;
    private ChannelModel currentModel;
    private int currentIndex = -1;
    private PlaybackEngine player;
    private boolean loading;
    private boolean active;
    private volatile PlaybackEngine.TrackInfo trackInfo;

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    public ArrayList<ChannelModel> getListModels() {
        return listModels;
    }

    public void setListModels(ArrayList<ChannelModel> listModels) {
        this.listModels = listModels;
        currentIndex = listModels != null && currentModel != null ? listModels.indexOf(currentModel) : -1;
    }

    public ChannelModel getCurrentModel() {
        return currentModel;
    }

    /** Makes the channel current; false when it already was, so the stream goes on. */
    public boolean setCurrentModel(ChannelModel model) {
        if (model == null || model.equals(currentModel)) {
            return false;
        }
        currentModel = model;
        currentIndex = listModels != null ? listModels.indexOf(model) : -1;
        return true;
    }

    /** Moves to the next channel of the queue, from the last back to the first. */
    public ChannelModel nextChannel() {
        return moveBy(1);
    }

    /** Moves to the previous channel of the queue, from the first back to the last. */
    public ChannelModel previousChannel() {
        return moveBy(-1);
    }

    private ChannelModel moveBy(int step) {
        if (listModels == null || listModels.isEmpty()) {
            return null;
        }
        int size = listModels.size();
        currentIndex = ((currentIndex < 0 ? 0 : currentIndex + step) % size + size) % size;
        currentModel = listModels.get(currentIndex);
        return currentModel;
    }

    public PlaybackEngine.TrackInfo getTrackInfo() {
        return trackInfo;
    }

    public void setTrackInfo(PlaybackEngine.TrackInfo trackInfo) {
        this.trackInfo = trackInfo;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Loading starts a playback session, which lasts until the service stops. */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            active = true;
        }
    }

    public void setPlayer(PlaybackEngine player) {
        this.player = player;
        active = true;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** A session is on, even while its stream is lost and waits for the network. */
    public boolean isPlayerActive() {
        return active;
    }

    public boolean isPlayerReady() {
        return player != null && !loading;
    }

    public boolean hasStream() {
        return active;
    }

    /** Only a prepared podcast episode with a known length can seek. */
    public boolean canSeek() {
        return isPlayerReady() && currentModel != null && currentModel.isPodCast() && player.getDuration() > 0;
    }

    /** The engine is gone; the session and the current channel stay. */
    public void onPlayerReleased() {
        player = null;
    }

    /** The session ended: nothing plays and the same channel may start again. */
    public void onServiceStopped() {
        player = null;
        loading = false;
        active = false;
        trackInfo = null;
        currentModel = null;
        currentIndex = -1;
    }

    public void release() {
        onServiceStopped();
        listModels = null;
    }
}
