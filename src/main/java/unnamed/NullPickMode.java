package unnamed;

import org.jogamp.java3d.BranchGroup;

/**
 * Pick mode that does not pick the scene
 */
class NullPickMode extends Viewport2D {

    NullPickMode(ThemeController controller1, AppContext appContext, InteractionMode mode, boolean useInputInterface, String name1) {
        controller = controller1;
        super(appContext, mode, useInputInterface, name1);
    }

    final ThemeController controller;

    @Override
    public boolean canPick(Query query) {
        return false;
    }

    @Override
    public BranchGroup getPickTargets(Query query, BranchGroup targets) {
        return null;
    }
}
