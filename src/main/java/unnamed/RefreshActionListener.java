package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * 重新加载模型的动作监听器
 */
class RefreshActionListener extends BaseListener {
    final ModelView owner;

    /**
     * 构造器
     *
     * @param owner     所属ModelView对象
     * @param target    目标对象
     * @param label     标签
     * @param component 配套的组件
     */
    RefreshActionListener(final ModelView owner, final Object target, final String label, Component component) {
        super(target, label, component);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        //重新获取模型用此方法
        owner.getModelLoader().load(owner.model, true, true);
    }
}
