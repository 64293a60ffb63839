/*
 * Empty subclass of SceneDockableBase; it inherits every behavior unchanged.
 */
package unnamed;

public class SceneInfoDockable extends SceneDockableBase {
}
