package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

import geometry.Matrix3;
import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Point2d;
import geometry.Point3;
import geometry.Point32;

/**
 * Static helpers on matrices: products and inverses, transforms built from axes, rotations and
 * angles, and reading and writing matrices as text and as binary data.
 */
public final class MatrixOps {

	private MatrixOps() {
	}

	/** A new identity matrix. */
	public static Matrix4 identity() {
		Matrix4 m = new Matrix4();
		m.setIdentity();
		return m;
	}

	/**
	 * The product of the matrices in the given order (the last one applies first); missing
	 * matrices are left out.
	 *
	 * @return null when all are missing
	 */
	public static Matrix4 multiply(Matrix4... matrices) {
		Matrix4 result = null;
		for (Matrix4 m : matrices) {
			if (m == null) {
				continue;
			}
			if (result == null) {
				result = new Matrix4(m);
			} else {
				result.mul(m);
			}
		}
		return result;
	}

	/**
	 * The product of the matrices in the given order (the last one applies first); missing
	 * matrices are left out.
	 *
	 * @return null when all are missing
	 */
	public static Matrix3 multiply(Matrix3... matrices) {
		Matrix3 result = null;
		for (Matrix3 m : matrices) {
			if (m == null) {
				continue;
			}
			if (result == null) {
				result = new Matrix3(m);
			} else {
				result.mul(m);
			}
		}
		return result;
	}

	/**
	 * The product of the rotation and scale parts (the upper 3x3) of the given 3x3 and 4x4
	 * matrices, in the given order; missing ones are left out.
	 *
	 * @return null when all are missing
	 */
	public static Matrix3 compose(Object... matrices) {
		Matrix3 result = null;
		for (Object m : matrices) {
			Matrix3 part;
			if (m instanceof Matrix3d) {
				part = new Matrix3((Matrix3d) m);
			} else if (m instanceof Matrix4d) {
				part = new Matrix3();
				((Matrix4d) m).getRotationScale(part);
			} else if (m instanceof Matrix4f) {
				part = new Matrix3();
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 3; j++) {
						part.setElement(i, j, ((Matrix4f) m).getElement(i, j));
					}
				}
			} else {
				continue;
			}
			if (result == null) {
				result = part;
			} else {
				result.mul(part);
			}
		}
		return result;
	}

	/** The inverse as a new matrix. */
	public static Matrix4 invert(Matrix4 m) {
		Matrix4 result = new Matrix4(m);
		result.invert();
		return result;
	}

	/** The transform whose columns are the three axes, placed at the center. */
	public static Matrix42 frameMatrix(Point3 center, Point3 xAxis, Point3 yAxis, Point3 zAxis) {
		Matrix42 m = new Matrix42();
		m.setIdentity();
		m.m00 = (float) xAxis.x();
		m.m10 = (float) xAxis.y();
		m.m20 = (float) xAxis.z();
		m.m01 = (float) yAxis.x();
		m.m11 = (float) yAxis.y();
		m.m21 = (float) yAxis.z();
		m.m02 = (float) zAxis.x();
		m.m12 = (float) zAxis.y();
		m.m22 = (float) zAxis.z();
		m.m03 = (float) center.x();
		m.m13 = (float) center.y();
		m.m23 = (float) center.z();
		return m;
	}

	/** The transform whose columns are the three axes, placed at the position. */
	public static Matrix4 build(Point3 xAxis, Point3 yAxis, Point3 zAxis, Point3 position) {
		Matrix4 m = new Matrix4();
		m.setIdentity();
		m.m00 = xAxis.x();
		m.m10 = xAxis.y();
		m.m20 = xAxis.z();
		m.m01 = yAxis.x();
		m.m11 = yAxis.y();
		m.m21 = yAxis.z();
		m.m02 = zAxis.x();
		m.m12 = zAxis.y();
		m.m22 = zAxis.z();
		m.m03 = position.x();
		m.m13 = position.y();
		m.m23 = position.z();
		return m;
	}

	/** The rotation by the angle (radians) about the axis through the center. */
	public static Matrix4 rotation(Point3 axis, double angle, Point3 center) {
		Matrix4 m = new Matrix4();
		m.set(new AxisAngle4d(axis.x(), axis.y(), axis.z(), angle));
		// keep the center in place: translation = c - R c
		m.m03 = center.x() - (m.m00 * center.x() + m.m01 * center.y() + m.m02 * center.z());
		m.m13 = center.y() - (m.m10 * center.x() + m.m11 * center.y() + m.m12 * center.z());
		m.m23 = center.z() - (m.m20 * center.x() + m.m21 * center.y() + m.m22 * center.z());
		return m;
	}

	/**
	 * The rotation by the angle (radians) about an axis that is given in the frame with the axes x,
	 * y and z.
	 */
	public static Matrix4 axisRotation(Point3 axis, double angle, Point3 xAxis, Point3 yAxis, Point3 zAxis) {
		Matrix4 frame = build(xAxis, yAxis, zAxis, new Point32());
		Matrix4 toFrame = invert(frame);
		Matrix4 rotation = new Matrix4();
		rotation.set(new AxisAngle4d(axis.x(), axis.y(), axis.z(), angle));
		return multiply(frame, rotation, toFrame);
	}

	/**
	 * The transform that scales (sx, sy, sz) and turns by the angle (radians) about the axis (ax,
	 * ay, az) around the pivot, then moves by (tx, ty, tz). A zero axis gives no rotation.
	 */
	public static Document2.Matrix3 buildTransform(double tx, double ty, double tz, double angle, double px,
			double py, double pz, double ax, double ay, double az, double sx, double sy, double sz) {
		Matrix4d turn = new Matrix4d();
		if (ax == 0.0 && ay == 0.0 && az == 0.0) {
			turn.setIdentity();
		} else {
			turn.set(new AxisAngle4d(ax, ay, az, angle));
		}
		Matrix4d scale = new Matrix4d();
		scale.setIdentity();
		scale.m00 = sx;
		scale.m11 = sy;
		scale.m22 = sz;
		Document2.Matrix3 result = new Document2.Matrix3();
		result.setIdentity();
		result.setTranslation(new org.jogamp.vecmath.Vector3d(tx + px, ty + py, tz + pz));
		result.mul(turn);
		result.mul(scale);
		Matrix4d back = new Matrix4d();
		back.setIdentity();
		back.setTranslation(new org.jogamp.vecmath.Vector3d(-px, -py, -pz));
		result.mul(back);
		return result;
	}

	/**
	 * The angles of the rotation part, in radians, about x, y and z, for the rotation R = Rz Ry Rx.
	 */
	public static double[] toEulerAngles(Matrix4 m) {
		Matrix3d r = new Matrix3d();
		m.get(r);
		double sy = Math.sqrt(r.m00 * r.m00 + r.m10 * r.m10);
		double x;
		double y;
		double z;
		if (sy > 1e-9) {
			x = Math.atan2(r.m21, r.m22);
			y = Math.atan2(-r.m20, sy);
			z = Math.atan2(r.m10, r.m00);
		} else {
			x = Math.atan2(-r.m12, r.m11);
			y = Math.atan2(-r.m20, sy);
			z = 0.0;
		}
		return new double[] { x, y, z };
	}

	/**
	 * The angles of a direction (z up), in radians: the azimuth from the x axis towards the y axis,
	 * from 0 up to 2 pi, into angles.x, and the elevation above the x-y plane into angles.y.
	 */
	public static void toAngles(double x, double y, double z, Point2d angles) {
		double azimuth = Math.atan2(y, x);
		if (azimuth < 0.0) {
			azimuth += 2.0 * Math.PI;
		}
		angles.x = azimuth;
		angles.y = Math.atan2(z, Math.sqrt(x * x + y * y));
	}

	/** The point of the unit sphere (z up) at the longitude and latitude (radians), into point. */
	public static void spherePoint(double longitude, double latitude, Point32 point) {
		double c = Math.cos(latitude);
		point.set(c * Math.cos(longitude), c * Math.sin(longitude), Math.sin(latitude));
	}

	/** Reads a matrix from a text file of four lines with four numbers each (space or comma separated). */
	public static Matrix4 read(Path file) {
		try {
			List<String> lines = new ArrayList<>();
			for (String line : Files.readAllLines(file)) {
				if (!line.isBlank()) {
					lines.add(line.trim());
				}
			}
			Matrix4 m = new Matrix4();
			for (int i = 0; i < 4; i++) {
				String[] values = lines.get(i).split("[\\s,;]+");
				for (int j = 0; j < 4; j++) {
					m.setElement(i, j, Double.parseDouble(values[j]));
				}
			}
			return m;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
