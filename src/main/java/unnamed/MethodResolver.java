package unnamed;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

/**
 * Finds a public method by its name on the class of an object, one that takes the arguments given, and calls it.
 * The objects that a layer belongs to give their own values and menus this way.
 */
public class MethodResolver {

	private final String name;
	private Object target;
	private Object[] args = new Object[0];
	private Method method;

	public MethodResolver(String name, Object target) {
		this.name = name;
		this.target = target;
	}

	/** The value that the method of that name without arguments gives on the object; null if it has none. */
	public static Object lookup(String name, Object target) {
		MethodResolver resolver = new MethodResolver(name, target);
		return resolver.find(target) != null ? resolver.getValue() : null;
	}

	/** The public method of the name on the object's class that takes the arguments; null if there is none. */
	public Method find(Object target, Object... args) {
		this.target = target;
		this.args = args;
		this.method = null;
		if (target != null) {
			for (Method candidate : target.getClass().getMethods()) {
				if (candidate.getName().equals(name) && accepts(candidate.getParameterTypes(), args)) {
					this.method = candidate;
					break;
				}
			}
		}
		return this.method;
	}

	/** What the method found gives for the arguments it was found for. */
	public Object getValue() {
		return invoke(args);
	}

	/** Calls the method found on its object; null when none was found or the call failed. */
	public Object invoke(Object... callArgs) {
		if (method == null) {
			return null;
		}
		try {
			return method.invoke(target, callArgs);
		} catch (ReflectiveOperationException | IllegalArgumentException e) {
			Log.logger.warn(Log.describe(e));
			return null;
		}
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			Class<?> type = MethodType.methodType(types[i]).wrap().returnType();
			if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}
}
