package unnamed;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Quat4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * The document's vector and matrix types (double precision, on top of vecmath) and the
 * registry of the editors that listen to the document.
 */
public final class Document2 {

	private static final List<EventListener> LISTENERS = new CopyOnWriteArrayList<>();

	private Document2() {
	}

	/** Registers an editor so that it receives the document's events. */
	public static void register(EventListener editor) {
		if (editor != null && !LISTENERS.contains(editor)) {
			LISTENERS.add(editor);
		}
	}

	/** The registered editors of the given kind, in the order they were registered. */
	public static <T extends EventListener> List<T> getListeners(Class<T> type) {
		List<T> result = new ArrayList<>();
		for (EventListener listener : LISTENERS) {
			if (type.isInstance(listener)) {
				result.add(type.cast(listener));
			}
		}
		return result;
	}

	/** A direction or offset in document coordinates. */
	public static class Vector3 extends Vector3d {
		private static final long serialVersionUID = 1L;

		public Vector3() {
		}

		public Vector3(double x, double y, double z) {
			super(x, y, z);
		}

		public Vector3(Tuple3d t) {
			super(t);
		}
	}

	/** A position in document coordinates. */
	public static class Point3 extends Point3d {
		private static final long serialVersionUID = 1L;

		public Point3() {
		}

		public Point3(double x, double y, double z) {
			super(x, y, z);
		}

		public Point3(Tuple3d t) {
			super(t);
		}
	}

	/** A rotation. */
	public static class Quat4 extends Quat4d {
		private static final long serialVersionUID = 1L;

		public Quat4() {
		}
	}

	/** A 4x4 transform applied to an element. */
	public static class Matrix3 extends Matrix4d {
		private static final long serialVersionUID = 1L;

		public Matrix3() {
		}

		public Matrix3(Matrix4d m) {
			super(m);
		}
	}

	/** A 4x4 placement (rotation and translation m03/m13/m23). */
	public static class Matrix4 extends Matrix4d {
		private static final long serialVersionUID = 1L;

		public Matrix4() {
		}

		/** Writes the normalized rotation of this matrix into the quaternion. */
		public void getRotationScale(Quat4d rotation) {
			get(rotation);
		}
	}
}
