package player;

/**
 * The layout that holds a video view and that the video is fitted to.
 */
public interface PlayerContainer {
}
