package unnamed;

/** The part of the time that a calendar view shows: its scale (pixels per millisecond) and width (pixels). */
public class Viewport2 {

	public double scale = 0.001;
	public int width;
}
