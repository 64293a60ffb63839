/*
 * Viewport that takes no part in picking: canPick returns false for every query and getPickTargets
 * returns null, so it offers no branch to pick from; it keeps the theme controller passed in.
 */
package unnamed;

import org.jogamp.java3d.BranchGroup;

/**
 * Pick mode that does not pick the scene
 */
class NullPickMode extends Viewport2D {

    NullPickMode(ThemeController themeController, AppContext appContext, InteractionMode mode, boolean useInputInterface, String name) {
        controller = themeController;
        super(appContext, mode, useInputInterface, name);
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
