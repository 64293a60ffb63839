/*
 * Compares two edge segments built from pairs of frames and records six difference metrics in an
 * ActionLog. Each segment maps its two frames through the shared ElementSettings transform: the
 * first pairs the two start frames, the second pairs the two end frames. The metrics cover the
 * angle between the segments' end axes, how far the second segment's side points lie from the
 * first segment's end frame, how gaps change between start and end, and cross-product terms along
 * an averaged normal. A null input, or a segment that did not finish building, yields null rather
 * than a partial log.
 */
package unnamed;

import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;

/** A class to compute the metrics indicating the differences between two neighboring frames.
 */
public class EdgeComparator {

	/**
	 * Each result goes under a key built from one labels entry with the same fixed flag arguments.
	 * Readers of the log must use the same indices: 5 for the angle, 4 for the extent, 0, 2 and 3
	 * for the gap changes, and 1 for the cross term.
	 */
	public static ActionLog computeEdgeMetrics(Frame2 startFrame0, Frame2 endFrame0,
		Frame2 startFrame1, Frame2 endFrame1, double startWidth0, double endWidth0,
		double startWidth1, double endWidth1, ElementSettings transform) {

		if (transform == null || startFrame0 == null || startFrame1 == null || endFrame0 == null ||
			endFrame1 == null) {
			return null;
		}

		// Both flags are checked because the EdgeSegment constructor can return early, leaving
		// only startValid set, or neither flag set.
		EdgeSegment edgeA = new EdgeSegment(startFrame0, startFrame1, startWidth0, transform);
		if (!edgeA.startValid || !edgeA.endValid) {
			return null;
		}

		EdgeSegment edgeB = new EdgeSegment(endFrame0, endFrame1, startWidth1, transform);
		if (!edgeB.startValid || !edgeB.endValid) {
			return null;
		}

		ActionLog res = new ActionLog();

		final Vector3 axs0 = edgeA.endAxis;
		Vector3 axs1 = edgeB.endAxis;
		double cos0, ang0;

		// Flip the second axis so that both axes point the same way
		if (GeomUtil.dot(axs1, axs0) < 0.0) {
			axs1 = new Vector3(axs1);
			axs1.negate();
		}
		// After the flip the dot product is non-negative, so the angle lies between 0 and π/2, and
		// min keeps rounding above 1 from making acos return NaN. For example, axes (1,0,0) and
		// (-1,0,0) give dot -1, the second axis flips, and the angle is 0.
		cos0 = Math.min(1.0, GeomUtil.dot(axs0, axs1));
		ang0 = Math.acos(cos0);
		res.put(LabelParser.buildKey(labels[5], -1, -1, false, false, false, false, false), ang0);

		// These are the signed distances of the second segment's right and left start-side points
		// from the first segment's end frame, each shifted by half of startWidth0. The larger
		// magnitude is stored: -0.3 and 0.7 give 0.7.
		double pt0 = edgeA.endFrame.signedDistance((Point3) edgeB.rightPoint) + 0.5 * startWidth0;
		double pt1 = edgeA.endFrame.signedDistance((Point3) edgeB.leftPoint) + 0.5 * startWidth0;
		double pt_extend = Math.max( Math.abs(pt0), Math.abs(pt1) );
		res.put(LabelParser.buildKey(labels[4], -1, -1, false, false, false, false, false), pt_extend);

		final Point32 startPoint_EdgeA = edgeA.startPoint;
		final Point32 leftPoint_EdgeA = edgeA.leftPoint;
		final Point32 rightPoint_EdgeA = edgeA.rightPoint;

		final Point32 startPoint_EdgeB = edgeB.startPoint;
		final Point32 leftPoint_EdgeB = edgeB.leftPoint;
		final Point32 rightPoint_EdgeB = edgeB.rightPoint;

		final Point32 endPoint_EdgeA = edgeA.endPoint;
		final Point32 endLeft_EdgeA = edgeA.endLeft;
		final Point32 endRight_EdgeA = edgeA.endRight;

		final Point32 endPoint_EdgeB = edgeB.endPoint;
		final Point32 endLeft_EdgeB = edgeB.endLeft;
		final Point32 endRight_EdgeB = edgeB.endRight;

		// Offsets in the start frame of the first edge, end gap minus start gap
		final Frame2 frame = edgeA.startFrame;

		// Example: start coordinates 1.0 and 1.5 give a gap of 0.5, and end coordinates 2.0 and
		// 2.8 give 0.8, so 0.3 is stored. A shrinking gap stores a negative value.
		double angMagStart = Math.abs(frame.coordinateOf(startPoint_EdgeA) - frame.coordinateOf(startPoint_EdgeB));
		double angMagStart2 = Math.abs(frame.coordinateOf(endPoint_EdgeA) - frame.coordinateOf(endPoint_EdgeB));
		res.put(LabelParser.buildKey(labels[0], -1, -1, false, false, false, false, false), angMagStart2 - angMagStart);

		// The left-side change is stored before angMag and angMagEnd are reused for the right
		// side.
		double angMag = Math.abs(frame.coordinateOf(leftPoint_EdgeA) - frame.coordinateOf(leftPoint_EdgeB));
		double angMagEnd = Math.abs(frame.coordinateOf(endLeft_EdgeA) - frame.coordinateOf(endLeft_EdgeB));
		res.put(LabelParser.buildKey(labels[2], -1, -1, false, false, false, false, false), angMagEnd - angMag);

		angMag = Math.abs(frame.coordinateOf(rightPoint_EdgeA) - frame.coordinateOf(rightPoint_EdgeB));
		angMagEnd = Math.abs(frame.coordinateOf(endRight_EdgeA) - frame.coordinateOf(endRight_EdgeB));
		res.put(LabelParser.buildKey(labels[3], -1, -1, false, false, false, false, false), angMagEnd - angMag);

		final Vector3 edge0Normal = edgeA.endNormal;
		final Vector3 edge1Normal = edgeB.endNormal;

		// The sum of the two end normals, normalized, points between them. For opposite normals
		// the sum is the zero vector.
		final Vector3 averageNormal = new Vector3(edge0Normal.x + edge1Normal.x,
			edge0Normal.y + edge1Normal.y, edge0Normal.z + edge1Normal.z);
		averageNormal.normalize();

		Point32 endRcp = edgeA.endRight;
		Point32 tmpy = edgeB.endRight;
		// The matching end side points of both segments are crossed as position vectors. Each
		// cross product is projected onto the averaged normal, and the larger absolute component
		// is stored.
		Vector3 endRight_C = GeomUtil.cross(endRcp, tmpy);
		Point32 endLcp = edgeA.endLeft;
		Point32 tmpx = edgeB.endLeft;
		Vector3 endLeft_C = GeomUtil.cross(endLcp, tmpx);

		double u2 = GeomUtil.dot(endRight_C, averageNormal);
		double u3 = GeomUtil.dot(endLeft_C, averageNormal);
		double lincMetric = Math.max(Math.abs(u2), Math.abs(u3));
		res.put(LabelParser.buildKey(labels[1], -1, -1, false, false, false, false, false), lincMetric);

		return res;
	}

	private static final String[] labels;

	static {
		// The array has six slots, matching indices 0 to 5 read above. The second unpack call
		// starts at the index the first call returned.
		String[] values = new String[6];
		int next = unpack("", 14, 55, values, 0);
		unpack("", 12, 55, values, next);
		labels = values;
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
		// The mask for each char is seed XOR a constant chosen by index mod 7. Because XOR undoes
		// itself, the same mask restores the stored text, and intern makes equal results share one
		// instance.
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 61;
					break;
				case 1:
					mask = 8;
					break;
				case 2:
					mask = 92;
					break;
				case 3:
					mask = 12;
					break;
				case 4:
					mask = 59;
					break;
				case 5:
					mask = 124;
					break;
				default:
					mask = 56;
					break;
			}
			chars[index] = (char) (chars[index] ^ (seed ^ mask));
		}
		return new String(chars).intern();
	}

}
