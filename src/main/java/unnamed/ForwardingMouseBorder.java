/*
 * Border that paints a target component at the top-left of the host's border and passes mouse
 * events that land on it to that component. The top inset grows to the target's height, the inner
 * border is drawn lower so it runs through the target, and each paint records the target's
 * rectangle for hit testing. The constructor makes the border the host's mouse listener.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

//在边框区域绘制另一个组件 并将鼠标消息转发给它
public class ForwardingMouseBorder implements Border, MouseListener, SwingConstants {
    int offset = 5; //组件的水平偏移
    Component target;
    JComponent host;
    /**
     * Null until the first paint, so mouse events before then are ignored.
     */
    Rectangle bounds;
    Border innerBorder;

    public ForwardingMouseBorder(Component target, JComponent host, Border innerBorder) {
        super();
        this.target = target;
        this.host = host;
        this.innerBorder = innerBorder;
        host.addMouseListener(this);
    }

    @Override
    public boolean isBorderOpaque() {
        return true;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Insets innerInsets = innerBorder.getBorderInsets(c);
        // Example: an inner top inset of 2 and a target height of 16 give a top inset of 16 and a
        // topDiff of 7, so the inner border starts 7 pixels lower and is 7 pixels shorter.
        int topDiff = (this.getBorderInsets(c).top - innerInsets.top) / 2;
        innerBorder.paintBorder(c, g, x, y + topDiff, width, height - topDiff);
        g.setColor(host.getBackground());
        Dimension preferred = target.getPreferredSize();
        bounds = new Rectangle(offset, 0, preferred.width, preferred.height);
        SwingUtilities.paintComponent(g, target, (Container) c, bounds);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        Dimension preferred = target.getPreferredSize();
        Insets ii = innerBorder.getBorderInsets(c);
        // Top is raised to the target's preferred height so the target fits; the other sides keep
        // the inner border's insets.
        ii.top = Math.max(ii.top, preferred.height);
        return ii;
    }

    private void forwardMouseEvent(MouseEvent e) {
        if (null != bounds && bounds.contains(e.getX(), e.getY())) {
            Point point = e.getPoint();
            // Only x is shifted because the target sits at y 0; the result is relative to the
            // target.
            point.translate(-offset, 0);
            target.setBounds(bounds);
            MouseEvent clone = new MouseEvent(target, e.getID(), e.getWhen(), e.getModifiers(),
                    point.x, point.y,
                    e.getClickCount(),
                    e.isPopupTrigger(),
                    e.getButton()
            );
            target.dispatchEvent(clone);
            // If the event left the target invalid, the host is repainted to show its new state.
            if (!target.isValid()) {
                host.repaint();
            }
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        forwardMouseEvent(e);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        forwardMouseEvent(e);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        forwardMouseEvent(e);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        forwardMouseEvent(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        forwardMouseEvent(e);
    }
}
