/*
 * Wraps a CameraModel that is rejected with NullPointerException if null at construction, and
 * exposes it through a getter. The message for that check is built once in the static initializer,
 * which runs before any constructor, so it is ready whenever the null check needs it.
 */
package unnamed;

import annotations.NonNull;

import java.util.Objects;

public class NonNullHolder extends Holder {

    @NonNull
    private final CameraModel target;
    /**
     * Built by the static block below and passed to Objects.requireNonNull as the exception
     * message.
     */
    private static final String REQUIRE_MESSAGE;

    // Decodes the message used for the null check.
    static {
        // Each character is XORed with key ^ salt, where salt depends on the character's index mod
        // 7; for index 0 that is 61 ^ 25 = 36, for index 8 it is 61 ^ 22 = 43. The pending flag
        // alternates between decoding one character and checking whether index has reached limit,
        // so every character is rewritten exactly once before the buffer is interned.
        char[] chars = ""
                .toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        int key = 61;
        int pending;
        if (charCount <= 1) {
            pending = 0;
        } else {
            pending = 1;
        }
        while (true) {
            if (pending == 0) {
                int keyValue = key;
                char[] work = buffer;
                int slot = index;
                while (true) {
                    char[] workCopy = work;
                    int slotCopy = slot;
                    int mask = keyValue;
                    char original = work[slot];
                    int salt;
                    switch (index % 7) {
                        case 0:
                            salt = 25;
                            break;
                        case 1:
                            salt = 22;
                            break;
                        case 2:
                            salt = 91;
                            break;
                        case 3:
                            salt = 36;
                            break;
                        case 4:
                            salt = 46;
                            break;
                        case 5:
                            salt = 115;
                            break;
                        default:
                            salt = 90;
                            break;
                    }
                    workCopy[slotCopy] = (char) (original ^ (mask ^ salt));
                    index++;
                    // key is fixed at a nonzero value, so this break always fires and the inner
                    // loop handles one character per pass.
                    if (key != 0) {
                        break;
                    }
                    keyValue = key;
                    work = buffer;
                    slot = key;
                }
                pending = 1;
                continue;
            }
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int keyCopy = key;
            limit = limitCopy;
            // Once index reaches the array length, every character has been rewritten and the
            // result is stored.
            if (limitCopy <= index) {
                String text = new String(buffer).intern();
                int limitValue = limit;
                REQUIRE_MESSAGE = text;
                break;
            }
            pending = 0;
        }
    }

    public NonNullHolder(@NonNull CameraModel target) {
        // Stores the target or throws NullPointerException with REQUIRE_MESSAGE, so getTarget
        // never returns null for a constructed instance.
        this.target = Objects.requireNonNull(target, REQUIRE_MESSAGE);
    }

    @NonNull
    public CameraModel getTarget() {
        return this.target;
    }
}
