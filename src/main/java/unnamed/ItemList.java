package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point33;

/**
 * 持有Point33的列表
 */
public class ItemList {
    private List<Point33> items = null;

    /**
     * 构造器
     */
    public ItemList() {
        items = new ArrayList<Point33>();
    }

    /**
     * 另一个构造器
     *
     * @param points 目标列表
     */
    public ItemList(List<Point33> points) {
        items = points;
    }

    /**
     * 设置列表
     *
     * @param points 目标列表
     */
    public void setItems(List<Point33> points) {
        items = points;
    }

    /**
     * 向列表新增一个Point33
     *
     * @param point 需要新增的点
     */
    public void addItem(Point33 point) {
        items.add(point);
    }

    /**
     * 通过索引得到列表的某个点
     *
     * @param i 索引
     * @return 列表的一个点
     */
    public Point33 getItem(int i) {
        return items.get(i);
    }

    /**
     * 得到列表
     *
     * @return 列表
     */
    public List<Point33> getItems() {
        return items;
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }
}
