/*
 * Maps one or two frames through an ElementSettings transform and derives geometry from them for
 * EdgeComparator. From each frame it takes an origin, an axis and an up vector, rebuilds a Frame2,
 * takes that frame's normal, and places side points half the width to either side along the axis.
 * With both frames present it crosses the matching start and end points and projects the results
 * into the start frame. formatCoordinate turns axis and normal vectors into label text using a
 * static palette that every instance shares.
 */
package unnamed;

import geometry.Point2d;
import geometry.Point32;
import geometry.Vector3;
import org.jogamp.vecmath.Tuple3d;

/** Two frames mapped through a transform, with the points, axes, cross terms and
 * direction labels derived from them.
 */
public class EdgeSegment {


	/**
	 * Start-side results, filled only when the first frame and the transform are non-null;
	 * startValid is set once they are complete.
	 */
	public Point32 startPoint = null;
	public Vector3 startAxis = null;
	public Vector3 startUp = null;
	public Vector3 startNormal = null;
	public Point32 leftPoint = null;
	public Point32 rightPoint = null;
	public String startLabel;
	public String normalLabel;
	public Frame2 startFrame = null;

	/**
	 * End-side results, filled only when the second frame is also non-null; endValid is set once
	 * they are complete.
	 */
	public Point32 endPoint = null;
	public Vector3 endAxis = null;
	public Vector3 endUp = null;
	public Vector3 endNormal = null;
	public Point32 endLeft = null;
	public Point32 endRight = null;
	public String endAxisLabel;
	public String endNormalLabel;
	public Frame2 endFrame = null;
	public boolean startValid = false;
	public boolean endValid = false;

	/**
	 * Cross products of matching start and end points, with their components along the start
	 * frame's axis (X), up (Y) and normal (Z). The magnitudes combine X and Y only.
	 */
	public Vector3 crossAxis = null;
	public Vector3 leftCross = null;
	public Vector3 rightCross = null;
	public double dotX;
	public double dotY;
	public double dotZ;
	public double crossMagnitude;
	public double leftDotX;
	public double leftDotY;
	public double leftDotZ;
	public double rightDotX;
	public double rightDotY;
	public double rightDotZ;
	public double leftMagnitude;
	public double rightMagnitude;


	/**
	 * width is split evenly around each origin: the left point is offset by +width/2 along the
	 * frame's axis and the right point by -width/2.
	 */
	public EdgeSegment(Frame2 f0, Frame2 f1, double width, ElementSettings transform) {

		if (f0 == null || transform == null) {
			return;
		}
		startPoint = transform.transformPoint(f0.getOrigin(), true);
		startAxis = transform.transformVector(f0.getAxis(), true);
		startUp = transform.transformVector(f0.getUp(), true);

		// The frame is rebuilt from the transformed origin and axes, so its normal, and
		// EdgeComparator's later signedDistance and coordinateOf calls, work in transformed space.
		startFrame = new Frame2();
		startFrame.setOrigin((Tuple3d) startPoint);
		startFrame.setAxes(startAxis, startUp, false, false);
		startNormal = startFrame.getNormal();

		leftPoint = GeomUtil.offset(startPoint, startAxis, 0.5 * width);
		rightPoint = GeomUtil.offset(startPoint, startAxis, -0.5 * width);

		startLabel = formatLabels[18] + formatCoordinate(startAxis, DIGITS);
		normalLabel = formatLabels[3] + formatCoordinate(startNormal, DIGITS);
		startValid = true;

		// A null second frame leaves startValid true and endValid false, with every end-side field
		// still null or zero.
		if (f1 == null) {
			return;
		}
		endPoint = transform.transformPoint(f1.getOrigin(), true);
		endAxis = transform.transformVector(f1.getAxis(), true);
		endUp = transform.transformVector(f1.getUp(), true);

		endFrame = new Frame2();
		endFrame.setOrigin((Tuple3d) endPoint);
		endFrame.setAxes(endAxis, endUp, false, false);
		endNormal = endFrame.getNormal();

		endLeft = GeomUtil.offset(endPoint, endAxis, 0.5 * width);
		endRight = GeomUtil.offset(endPoint, endAxis, -0.5 * width);

		// The points are crossed as position vectors, not as differences from the origin.
		crossAxis = GeomUtil.cross(startPoint, endPoint);
		leftCross = GeomUtil.cross(leftPoint, endLeft);
		rightCross = GeomUtil.cross(rightPoint, endRight);

		// Components in the start frame's axis, up and normal directions
		dotX = GeomUtil.dot(crossAxis, startAxis);
		dotY = GeomUtil.dot(crossAxis, startUp);
		dotZ = GeomUtil.dot(crossAxis, startNormal);

		leftDotX = GeomUtil.dot(leftCross, startAxis);
		leftDotY = GeomUtil.dot(leftCross, startUp);
		leftMagnitude = Math.sqrt(leftDotX * leftDotX + leftDotY * leftDotY);
		leftDotZ = GeomUtil.dot(leftCross, startNormal);

		rightDotX = GeomUtil.dot(rightCross, startAxis);
		rightDotY = GeomUtil.dot(rightCross, startUp);
		rightMagnitude = Math.sqrt(rightDotX * rightDotX + rightDotY * rightDotY);
		rightDotZ = GeomUtil.dot(rightCross, startNormal);

		crossMagnitude = Math.sqrt(dotX * dotX + dotY * dotY);

		endAxisLabel = formatLabels[14] + formatCoordinate(endAxis, DIGITS);
		endNormalLabel = formatLabels[13] + formatCoordinate(endNormal, DIGITS);
		endValid = true;
	}


	/**
	 * Gets inclination and pitch in radians from MatrixOps.toAngles and converts both to degrees.
	 * It then appends text for the inclination sector and, for non-zero pitch, a pitch value. A
	 * null vector returns null, and a pitch of exactly ±90 returns an empty string.
	 */
	private static String formatCoordinate(final Vector3 vctr, final int digits) {
		// The palette is read before the null check. It only decides whether a branch stops after
		// appending.
		final ArrayUtil2[] palette = getPalette();

		if (vctr == null) {
			return null;
		}

		Point2d pt2d = new Point2d();

		MatrixOps.toAngles(vctr.x, vctr.y, vctr.z, pt2d);

		double inclination = RAD2DEG * pt2d.x;
		double pitch = RAD2DEG * pt2d.y;

		// Only exact equality matches here, so a pitch of 89.9999 is still formatted.
		if (pitch == 90.0) {
			return "";
		}
		if (pitch == -90.0) {
			return "";
		}

		String res = "";

		// The palette is normally null, so only the first matching sector is applied
		sectors: {
			if (inclination == 0.0) {
				res += "";
				if (palette == null) {
					break sectors;
				}
			}
			// Within the sector, values up to 45 are printed as they are and larger ones as 90
			// minus the value. For example, an inclination of 60 prints 30 with entries 15 and 9.
			// With a non-null palette, later matching branches also append.
			if (inclination < 90.0) {
				double localinc = inclination;
				if (localinc <= 45.0) {
					res += formatLabels[19]
						+ String.format(formatLabels[11] + digits + "", localinc)
						+ formatLabels[17];
					if (palette == null) {
						break sectors;
					}
				}
				res += formatLabels[15]
					+ String.format(formatLabels[1] + digits + "", 90.0 - localinc)
					+ formatLabels[9];
				if (palette == null) {
					break sectors;
				}
			}
			if (inclination == 90.0) {
				res += "";
				if (palette == null) {
					break sectors;
				}
			}
			// An inclination of 100 skips the first sector, gives a localinc of 10, and prints 10
			// with entries 22 and 2.
			if (inclination < 180.0) {
				double localinc = inclination - 90.0;
				if (localinc <= 45.0) {
					res += formatLabels[22]
						+ String.format(formatLabels[1] + digits + "", localinc)
						+ formatLabels[2];
					if (palette == null) {
						break sectors;
					}
				}
				res += formatLabels[4]
					+ String.format(formatLabels[1] + digits + "", 90.0 - localinc)
					+ formatLabels[5];
				if (palette == null) {
					break sectors;
				}
			}
			if (inclination == 180.0) {
				res += "";
				if (palette == null) {
					break sectors;
				}
			}
			if (inclination < 270.0) {
				double localinc = inclination - 180.0;
				if (localinc <= 45.0) {
					res += formatLabels[6]
						+ String.format(formatLabels[1] + digits + "", localinc)
						+ formatLabels[23];
					if (palette == null) {
						break sectors;
					}
				}
				res += formatLabels[8]
					+ String.format(formatLabels[1] + digits + "", 90.0 - localinc)
					+ formatLabels[20];
				if (palette == null) {
					break sectors;
				}
			}
			if (inclination == 270.0) {
				res += "";
				if (palette == null) {
					break sectors;
				}
			}
			// Reached by inclinations of 270 and above, and by any value that every earlier test
			// rejected, such as NaN.
			double localinc = inclination - 270.0;
			if (localinc <= 45.0) {
				res += formatLabels[10]
					+ String.format(formatLabels[1] + digits + "", localinc)
					+ formatLabels[12];
				if (palette == null) {
					break sectors;
				}
			}
			res += formatLabels[21]
				+ String.format(formatLabels[1] + digits + "", 90.0 - localinc)
				+ formatLabels[16];
		}

		// Zero pitch returns only the sector text. Otherwise a space and the pitch magnitude are
		// appended, using entry 7 for positive pitch and entry 0 for negative pitch, so -12.5
		// prints 12.5.
		if (pitch == 0.0) {
			return res;
		}
		if (pitch > 0.0) {
			res += " " + String.format(formatLabels[1] + digits + "", pitch)
				+ formatLabels[7];
			if (palette == null) {
				return res;
			}
		}
		if (pitch < 0.0) {
			res += " " + String.format(formatLabels[1] + digits + "", -pitch)
				+ formatLabels[0];
		}

		return res;
	}


	/**
	 * The palette is static, so setting it changes formatting for every later formatCoordinate
	 * call from any instance.
	 */
	public static void setPalette(ArrayUtil2[] pal) {
		sharedPalette = pal;
	}


	public static ArrayUtil2[] getPalette() {
		return sharedPalette;
	}

	/**
	 * 180/π, the number of degrees in one radian.
	 */
	private final static double RAD2DEG = 57.29577951308232;

	/**
	 * Appended to a stored pattern prefix to build each String.format pattern.
	 */
	private final static int DIGITS = 3;

	private static ArrayUtil2[] sharedPalette = null;

	private static final String[] formatLabels;


	static {
		// Twenty-four slots, matching formatLabels indices 0 to 23.
		String[] values = new String[24];
		int next = unpack("", 2, 72, values, 0);
		unpack("", 2, 77, values, next);
		formatLabels = values;
	}

	// Decodes the length-prefixed parts of packed into values from index next on; returns the next free index.
	private static int unpack(String packed, int firstLength, int seed, String[] values, int next) {
		int pos = 0;
		int len = firstLength;
		while (true) {
			values[next++] = decode(packed.substring(pos, pos + len), seed);
			pos += len;
			if (pos >= packed.length()) {
				return next;
			}
			len = packed.charAt(pos);
			pos++;
		}
	}

	// Restores a string stored with a position-dependent XOR mask.
	private static String decode(String text, int seed) {
		// The mask is seed XOR a constant chosen by index mod 7; XOR with the same mask restores
		// the text.
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 17;
					break;
				case 1:
					mask = 90;
					break;
				case 2:
					mask = 10;
					break;
				case 3:
					mask = 74;
					break;
				case 4:
					mask = 109;
					break;
				case 5:
					mask = 15;
					break;
				default:
					mask = 46;
					break;
			}
			chars[index] = (char) (chars[index] ^ (seed ^ mask));
		}
		return new String(chars).intern();
	}

}
