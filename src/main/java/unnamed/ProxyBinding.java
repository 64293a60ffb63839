/*
 * Holds at most one attached Target plus an ElementSettings context, and builds new Targets from a
 * BoundingBox through a factory. createTarget only builds a Target and binds it to this object.
 * attach is what installs a Target, and it accepts only one, so a second call throws. evaluate
 * passes the installed target's bounds to measure.
 */
package unnamed;

import annotations.NonNull;

import java.util.function.Function;

import org.apache.poi.openxml4j.exceptions.InvalidOperationException;

public class ProxyBinding implements Viewport{
    private Target target;

    @NonNull
    private final Function<BoundingBox,Target> factory;
    protected ElementSettings context;


    @Override
    public Target getTarget() {
        return target;
    }

    /**
     * Uses Target.defaultFactory; subclasses can supply a different factory through the protected
     * constructor.
     */
    public ProxyBinding() {
        this(Target.defaultFactory());
    }

    protected ProxyBinding(Function<BoundingBox,Target> factory) {
        this.factory = factory;
    }

    @Override
    public Target createTarget(BoundingBox box) {
        // The new Target is bound to this object but not installed; attach must still be called.
        Target res = factory.apply(box);
        res.bind(this);
        return res;
    }

    @Override
    public void setContext(ElementSettings ctx) {
        this.context = ctx;
    }

    @Override
    public ElementSettings getContext() {
        return context;
    }

    @Override
    public TreeNode3 attach(TreeNode3 node) {
        // Throws InvalidOperationException when a target is already installed or the node is not a
        // Target. On success it sets the target's node to null and its mode to 0, then validates
        // it before returning it.
        if (target != null || !(node instanceof Target))
            throw new InvalidOperationException(errorMessage);
        target = (Target) node;
        target.setNode((TreeNode3) null);
        target.setMode((byte)0);
        target.validate();

        return target;
    }

    @Override
    public double evaluate() {
        return measure(Viewport.boundsOf(target));
    }

    /**
     * Message for attach's exception, decoded once when the class loads.
     */
    private static final String errorMessage = decode("", 1);

    // Restores a string stored with a position-dependent XOR mask.
    private static String decode(String text, int seed) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 110;
                    break;
                case 5:
                    mask = 19;
                    break;
                default:
                    mask = 2;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }
}
