package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * DemoFrame的动作监听器
 */
class DemoActionListener extends BaseListener {
    final DemoFrame owner;

    /**
     * 构造器
     *
     * @param owner     所属DemoFrame对象
     * @param target    目标对象
     * @param label     标签
     * @param component 配套的组件
     */
    DemoActionListener(final DemoFrame owner, final Object target, String label, Component component) {
        super(target, label, component);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        DemoFrame.delegate.perform();
    }
}
