/*
 * Carries one ActionLog reference, fixed at construction and read back through getValue.
 */
package unnamed;

/**
 * 用来持有或进行传递的类
 */
public class ValueHolder {
    private ActionLog value = null;

    public ValueHolder(ActionLog value) {
        super();
        this.value = value;
    }

    public ActionLog getValue() {
        return value;
    }
}
