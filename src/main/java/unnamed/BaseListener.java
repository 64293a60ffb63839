/*
 * Base action and change listener that stores a target, label and companion component for
 * subclasses and does nothing on either event, so a subclass overrides only the event it handles.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BaseListener implements ActionListener, ChangeListener {
    protected Object target = null;
    protected String label;
    protected Component component;

    /**
     * 构造器
     *
     * @param target    目标对象
     * @param label     标签
     * @param component 配套的组件
     */
    public BaseListener(Object target, String label, Component component) {
        this.target = target;
        this.label = label;
        this.component = component;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        //什么也不做
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        //什么也不做
    }

    /**
     * Static and shared by all instances; it starts at 0, and the initializer below replaces 0
     * with 'w' (119) when the class loads.
     */
    private static int state;

    static {
        if (checkState() != 0) {
            setState('w');
        }
    }

    /**
     * 设置状态
     *
     * @param state 输入的参数
     */
    public static void setState(int state) {
        BaseListener.state = state;
    }

    /**
     * 基础读入方法
     *
     * @return 状态
     */
    public static int getState() {
        return state;
    }

    /**
     * 检测状态
     *
     * @return 状态未设置时返回'1'，否则返回0
     */
    public static int checkState() {
        // Example: state 0 gives '1' (49), so the initializer sets 'w'; from then on this returns
        // 0.
        if (getState() == 0) return '1';
        return 0;
    }
}
