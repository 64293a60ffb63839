package unnamed;

/** Resolves a named value, with arguments, for an element. */
public interface Resolver {

	Object resolve(String name, String... args);
}
