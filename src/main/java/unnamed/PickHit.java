package unnamed;

/** What a press of the mouse in a scene view picked: the point of the view and what it hit there. */
public record PickHit(int x, int y, Result result) {
}
