/*
 * Keeps a list of Message subclasses, a Messages object and an optional label; every constructor
 * routes through configure, and only the list and the Messages object get accessors.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list of classes together with their messages and an optional label.
 */
class ClassSetHolder {
    protected List<Class<? extends Message>> classes;
    protected Messages config;
    protected String label;

    ClassSetHolder(List<Class<? extends Message>> classes, Messages config, String label) {
        configure(classes, config, label);
    }

    /**
     * Wraps the single class in a new one-element ArrayList, so getClasses returns a list owned by
     * this holder.
     */
    ClassSetHolder(Class<? extends Message> _class, Messages config, String label) {
        List<Class<? extends Message>> classes = new ArrayList<Class<? extends Message>>();
        classes.add(_class);
        configure(classes, config, label);
    }

    /**
     * Leaves label null.
     */
    ClassSetHolder(List<Class<? extends Message>> classes, Messages config) {
        configure(classes, config, null);
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to it show through getClasses.
     */
    public void configure(List<Class<? extends Message>> classes, Messages config, String label) {
        this.classes = classes;
        this.config = config;
        this.label = label;
    }

    public List<Class<? extends Message>> getClasses() {
        return classes;
    }

    public void setClasses(List<Class<? extends Message>> classes) {
        this.classes = classes;
    }

    public Messages getConfig() {
        return config;
    }

    public void setConfig(Messages config) {
        this.config = config;
    }

}
