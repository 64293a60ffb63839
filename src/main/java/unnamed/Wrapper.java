/*
 * Tree node that wraps an optional container, exposing its value and its list of outcomes. It
 * never matches items, and apply always throws. Its two messages are decoded once in the static
 * block: the first is the toString format, the second the apply exception text. Instances come
 * from create, which refuses null arguments, or from empty, which has neither parent nor
 * container.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.List;

public class Wrapper extends TreeNode2 implements BindingSource {
    @Nullable
    private Container2 node;

    /**
     * Index 0 is the toString format and index 1 is the apply exception message.
     */
    private static final String[] messages;

    // Decodes the message table from its encoded form.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // The first chunk has a fixed length; each later length is read from the character that
        // follows the previous chunk.
        char chunkLength = '\u0011';
        int offset = -1;
        while (true) {
            // Starting at -1 and incrementing here steps past each length character before its
            // chunk is read.
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 17;
                        break;
                    case 1:
                        key = 16;
                        break;
                    case 2:
                        key = 41;
                        break;
                    case 3:
                        key = 43;
                        break;
                    case 4:
                        key = 98;
                        break;
                    case 5:
                        key = 91;
                        break;
                    default:
                        key = 104;
                        break;
                }
                // Each character is XORed with a key chosen by position modulo 7, combined with a
                // fixed constant.
                chars[pos] = (char) (chars[pos] ^ (5 ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk just read and stops once the end is reached, with both table
            // slots filled.
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            messages = decoded;
            break;
        }
    }

    @Override
    public Result2 apply(@NonNull TreeNode2 parent, int index) {
        // Applying a wrapper is never supported.
        throw new UnsupportedOperationException(messages[1]);
    }

    @NonNull
    public Value getResult() {
        // Needs a non-null container whose value is a Value; callers should check getNode first.
        return (Value) node.getValue();
    }

    @Nullable
    public Container2 getNode() {
        return node;
    }

    @Nullable
    public List<NodeOutcome> getChildren() {
        // Null when no container is wrapped.
        return (node == null) ? null : node.getOutcomes();
    }

    protected Wrapper(TreeNode2 parent, @Nullable Container2 node) {
        super(parent);
        this.node = node;
    }

    @Override
    protected boolean matches(Item2 item) {
        return false;
    }

    public static TreeNode2 create(@NonNull TreeNode2 parent, @Nullable Container2 node) {
        // Returns null if either argument is null, so a created wrapper always has both a parent
        // and a container.
        return (parent == null || node == null) ? null : new Wrapper(parent, node);
    }

    @Override
    public String toString() {
        // The number is looked up only when a container exists, because getResult would fail
        // without one.
        return String.format(messages[0], node, (node == null) ? null : getResult().getNumber());
    }

    @Override
    public Wrapper newInstance() {
        // Yields an empty wrapper; the container is not carried over.
        return Wrapper.empty();
    }

    public static Wrapper empty() {
        return new Wrapper(null, null);
    }
}
