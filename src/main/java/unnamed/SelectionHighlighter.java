package unnamed;

import scene.BoundsMode;

import java.util.Set;

class SelectionHighlighter extends Viewport2D {

    private static final String messages[];

    // decodes the packed string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000f';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 69;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (73 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            break;
        }
        messages = decoded;
    }

    RenderRegion highlight;
    final MainFrame2 controller;

    SelectionHighlighter(MainFrame2 controller, AppContext appContext, InteractionMode mode, boolean useInputInterface, String name) {
        this.controller = controller;
        super(appContext, mode, useInputInterface, name);
    }

    @Override
    public void updateSelection(Set<Attachment> selection, ElementSettings settings, boolean angle) {
        if (selectionMode != InteractionMode.MANUAL) {
            return;
        }

        sceneCanvas.getLayers().layerFor(settings).clearOverlays();

        sceneCanvas.highlight(selection, settings, angle);
        Element3 currentItem = controller.getActiveItem();
        if (currentItem != null) {
            BoundingBox bounds = currentItem.getBounds();
            if ((bounds != null) && bounds.isValid()) {

                RenderJob job
                        = settings.getJob();
                if (job == null) {
                    Log.logger.error(messages[1]);
                    return;
                }

                highlight = new RenderRegion(
                        job,
                        null, true, messages[0]);
                highlight.clipTo(bounds,
                        BoundsMode.ISOLATE);

                sceneCanvas
                        .getLayers()
                        .layerFor(settings)
                        .addOverlay(highlight, true);
            }
        }

        sceneCanvas.setDirty(false);
    }

}
