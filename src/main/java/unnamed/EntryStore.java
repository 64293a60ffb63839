/*
 * Holds an ordered list of Vector4 entries, which the constructor creates empty, plus an ActionLog
 * of key-value properties that is created on the first put.
 */
package unnamed;

import java.util.ArrayList;

import geometry.Vector4;

/**
 * 持有Vector4的集合和属性
 */
public class EntryStore {
    private ArrayList<Vector4> entries = null;
    private ActionLog properties = null;

    /**
     * 向属性中 设置键值对
     *
     * @param key   键
     * @param value 值
     */
    public void putProperty(Object key, Object value) {
        //延迟创建属性
        if (null == properties) properties = new ActionLog();
        properties.put(key, value);
    }

    /**
     * 从属性获得键key对应的值
     *
     * @param key 键
     * @return 键key对应的值
     */
    public Object getProperty(Object key) {
        // Reading before any put returns null without creating the properties.
        return (properties != null) ? properties.get(key) : null;
    }

    /**
     * 得到集合
     *
     * @return 集合
     */
    public ArrayList<Vector4> getEntries() {
        // The live list is returned, not a copy, so changes made by callers affect the store.
        return entries;
    }


    //构造器
    public EntryStore() {
        entries = new ArrayList<Vector4>();
    }

    /**
     * The given list is stored as is and must not be null for the add, get, size and clear
     * methods.
     */
    public void setEntries(ArrayList<Vector4> list) {
        entries = list;
    }

    public void addEntry(Vector4 entry) {
        entries.add(entry);
    }

    public Vector4 getEntry(int i) {
        return entries.get(i);
    }

    public int size() {
        return entries.size();
    }

    public void clear() {
        entries.clear();
    }
}
