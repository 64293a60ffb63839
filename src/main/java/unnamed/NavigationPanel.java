/*
 * Builds a toolbar panel of navigation buttons for a viewport query and a shape that places it
 * within a clip area. create takes a list of NavigationMode values, and addButtons turns each one
 * into Category or ToggleItem entries. Each entry gets 30-pixel icons resolved under iconDir, a
 * message, the press/release event pair, and an action that calls the query, AppContext or the
 * camera's autoload settings. The MOVE_AROUND and MOVE_LEGACY modes each add a collapsed child
 * panel made by withMode, plus a toggle item that expands it. Icon file names and messages are
 * read from the static strings table, so it must be filled before iconDir or any button is built.
 */
package unnamed;

import annotations.NonNull;

import f.Category;
import f.IconFactory;
import f.IconImage;
import f.Item;
import f.OutputFormat2;
import f.PanelBase;
import f.ToggleItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public class NavigationPanel extends PanelBase {
   /**
    * Vertical placement factor used by getButtonShape. It stays 0 for panels made by either
    * constructor alone; create sets it to 1.0. The copy constructor does not copy it, so panels
    * from withMode keep 0.
    */
   private float scale = 0L;
   
   /**
    * Fill, outline and border come from the normal, hover and disabled paints respectively.
    */
   NavigationPanel(Query query) {
      super(query);
      fillPaint = normalPaint;
      outlinePaint = hoverPaint;
      borderPaint = disabledPaint;
   }
   
   /**
    * Copies the query, the three paints and the selected state of another panel. Children and
    * scale are not copied, so the copy starts with no entries of its own.
    */
   NavigationPanel(NavigationPanel panel) {
      super(panel.query);
      fillPaint = panel.fillPaint;
      outlinePaint = panel.outlinePaint;
      borderPaint = panel.borderPaint;
      selected = panel.selected;
   }
   
   @Override
   protected boolean isHoverable() {
      return false;
   }
   
   @Override
   protected int getEventMask() {
      return EventType.EVT_TYPE_MOUSE_PRESSED.combine(EventType.EVT_TYPE_MOUSE_RELEASED);
   }
   
   @Override
   public int getHeight() {
      return super.getHeight();
   }
   
   private Integer currentIndex() {
      // Returns the width of the first child, or 0 when the panel has no children; getButtonShape
      // uses it as a left offset.
      return CollectionUtil.firstOrDefault(children, Item::getWidth, 0);
   }
   
   /**
    * The x position is currentIndex() + 1. The y position centres the panel's height in the clip
    * height, scaled and truncated to an int. With scale 1.0, a clip height of 50 and a height of
    * 30, y = 1.0 * (50 - 30) / 2 = 10. With scale 0, y is 0. Corners use a 10-unit arc in both
    * directions.
    */
   @Override
   public RoundRectangle2D getButtonShape(Dimension clipRect) {
      int height = getHeight();
      int width = getWidth();
      
      return new RoundRectangle2D.Double(currentIndex() + 1, (int) (scale * (clipRect.height - height) / 2),
                                         width, height, 10D, 10D);
   }
   
   
   private static final String[] strings;
   // Builds the string table from the encoded data
   static {
      // The table holds 63 entries, and the code indexes 0 to 62. Entries are read by fixed index
      // throughout the class.
      String[] value = new String[63];
      int idx = 0;
      String data = "";
      int length = data.length();
      // Each chunk's length is taken from the character just before it, starting with 8 for the
      // first chunk.
      char chunkLength = '\b';
      int index = -1;
      int key = 105;
      boolean secondPart = false;
      // Makes two passes, each over its own data string with its own key. The second pass sets
      // secondPart so the loop ends once that data string is exhausted.
      while (true) {
         index++;
         char[] chars = data.substring(index, index + chunkLength).toCharArray();
         for (int j = 0; j < chars.length; j++) {
            int mask;
            // The per-character mask cycles through seven fixed values by position within the
            // chunk. Each character is XORed with key ^ mask.
            switch (j % 7) {
               case 0:
                  mask = 83;
                  break;
               case 1:
                  mask = 29;
                  break;
               case 2:
                  mask = 114;
                  break;
               case 3:
                  mask = 39;
                  break;
               case 4:
                  mask = 68;
                  break;
               case 5:
                  mask = 9;
                  break;
               default:
                  mask = 47;
                  break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
         }
         // Each decoded chunk is interned and stored in the next slot, in the order it is read.
         value[idx++] = new String(chars).intern();
         if ((index += chunkLength) < length) {
            chunkLength = data.charAt(index);
            continue;
         }
         if (secondPart) {
            break;
         }
         data = "";
         length = data.length();
         chunkLength = '\b';
         index = -1;
         key = 91;
         secondPart = true;
      }
      strings = value;
      // iconDir and the paints are set only after strings is assigned, because iconDir is built
      // from two of its entries.
      iconDir = Paths.get(strings[13], strings[58]);
      normalPaint = new Color(160, 160, 160, 250);
      disabledPaint = new Color(160, 160, 160, 150);
      hoverPaint = new Color(180, 180, 180, 250);
   }

   private static final int ICON_SIZE = 30;
   private static final Path iconDir;
   private static final Paint normalPaint;
   private static final Paint disabledPaint;
   private static final Paint hoverPaint;
   
   /**
    * Returns a collapsed copy of panel holding the buttons that buildButtons makes for mode, using
    * the original panel's query. The original panel is left unchanged.
    */
   private static NavigationPanel withMode(NavigationPanel panel, NavigationMode mode) {
      NavigationPanel copy = new NavigationPanel(panel);
      copy.setExpanded(false);
      for (Category category : buildButtons(panel.getQuery(), mode)) {
         copy.addCategory(category);
      }
      return copy;
   }
   
   /**
    * MOVE_AROUND yields eight view-direction buttons. MOVE_LEGACY yields four move buttons and
    * then, through the case below, forward and backward, six in all. ZOOM yields only forward and
    * backward. Any other mode yields an empty list.
    */
   private static List<Category> buildButtons(Query query, NavigationMode mode) {
      List<Category> list = new ArrayList<>();
      switch (mode) {
         case MOVE_AROUND:
         {
            list.add(createViewButton(query, ViewDirection.FRONT, strings[0]));
            list.add(createViewButton(query, ViewDirection.RIGHT, strings[23]));
            list.add(createViewButton(query, ViewDirection.BACK, strings[31]));
            list.add(createViewButton(query, ViewDirection.LEFT, strings[5]));
            list.add(createViewButton(query, ViewDirection.UP, strings[4]));
            list.add(createViewButton(query, ViewDirection.DOWN, strings[59]));
            list.add(createViewButton(query, ViewDirection.LEFT_45, strings[24]));
            list.add(createViewButton(query, ViewDirection.RIGHT_45, strings[56]));
            break;
         }
         case MOVE_LEGACY:
         {
            list.add(createMoveButton(query, MoveAction.MOVE_RIGHT, strings[3]));
            list.add(createMoveButton(query, MoveAction.MOVE_LEFT, strings[27]));
            list.add(createMoveButton(query, MoveAction.MOVE_UP, strings[21]));
            list.add(createMoveButton(query, MoveAction.MOVE_DOWN, strings[35]));
         }
         // fall through: the legacy mode also gets forward and backward
         case ZOOM:
         {
            list.add(createMoveButton(query, MoveAction.MOVE_FORWARD, strings[61]));
            list.add(createMoveButton(query, MoveAction.MOVE_BACKWARD, strings[15]));
            break;
         }
         default:
            break;
      }
      return list;
   }
   
   /**
    * The button uses the same icon for both states. Its message is strings[44] followed by the
    * direction's enum name, and pressing it sets that view direction on the query.
    */
   private static Category createViewButton(Query query, ViewDirection direction, String icon) {
      IconImage image = IconFactory.load(iconDir.resolve(icon), ICON_SIZE, query);
      Category category = new Category(image, image, Color.DARK_GRAY.brighter(), 
                                       new Messages(strings[44].concat(direction.name())), 
                                       EventType.EVT_TYPE_MOUSE_PRESSED, 
                                       EventType.EVT_TYPE_MOUSE_RELEASED);
      category.setAction(p -> query.setViewDirection(direction));
      return category;
   }
   
   /**
    * Built like createViewButton, but the message prefix is strings[50] plus the action name, and
    * pressing it runs the MoveAction against the query.
    */
   private static Category createMoveButton(Query query, MoveAction action, String icon) {
      IconImage image = IconFactory.load(iconDir.resolve(icon), ICON_SIZE, query);
      Category category = new Category(image, image, Color.DARK_GRAY.brighter(), 
                                       new Messages(strings[50].concat(action.name())), 
                                       EventType.EVT_TYPE_MOUSE_PRESSED, 
                                       EventType.EVT_TYPE_MOUSE_RELEASED);
      category.setAction(p -> action.apply(query));
      return category;
   }
   
   /**
    * Sets scale to 1.0 before adding buttons, so the panel's shape is vertically centred. A null
    * items list leaves the panel empty, because addButtons returns early.
    */
   public static NavigationPanel create(@NonNull Query query, List<NavigationMode> items) {
      NavigationPanel result = new NavigationPanel(query);
      result.scale = 1.0f;
      addButtons(result, items);
      return result;
   }
   
   /**
    * Handles modes in list order, so buttons appear in that order, and a repeated mode adds its
    * buttons again. A null panel or list does nothing.
    */
   private static void addButtons(NavigationPanel panel, List<NavigationMode> items) {
      if (panel == null || items == null) return;
      for (NavigationMode item : items) {
         switch (item) {
            case MOVE_AROUND:
            {
               addMoveAroundButton(panel);
               break;
            }
            case MOVE_LEGACY:
            {
               addMoveLegacyButton(panel);
               break;
            }
            case FLY_WALK:
            {
               addDisplayButton(panel);
               break;
            }
            case HUMAN_HEIGHT:
            {
               addLocalizeButton(panel);
               break;
            }
            case PROJECTION_CAMERA:
            {
               addProjectionButton(panel);
               break;
            }
            case RESET_VIEW:
            {
               addBackButton(panel);
               break;
            }
            case DISPLAY_POINT_CLOUD:
            {
               addViewModeButton(panel);
               break;
            }
            case DISPLAY_STATIONS:
            {
               addSwitchButton(panel);
               break;
            }
            case DISPLAY_AUTOLOAD:
            {
               addAutoloadButton(panel);
               break;
            }
            case SEPARATOR:
            {
               addBackground(panel);
               break;
            }
            case LOCALIZE_ON_2D:
            {
               addMapButton(panel);
               break;
            }
            case SCREENSHOT:
            {
               addSettingsButton(panel);
               break;
            }
            case SWITCH_STATIONS:
            {
               addToggleButtons(panel);
               break;
            }
            case ZOOM:
            {
               addZoomButtons(panel);
               break;
            }
            case FOREIGN_STATIONS:
            {
               // FOREIGN_STATIONS adds its button only when AppContext3 reports stations as ready;
               // otherwise the mode is skipped silently.
               if (AppContext3.isStationsReady()) {
                  addStationsButton(panel);
               }
               break;
            }
            default:
               break;
         }
      }
   }
   
   /**
    * Adds the forward and backward move buttons directly to this panel, not in a child panel.
    */
   private static void addZoomButtons(NavigationPanel panel) {
      for (Category category : buildButtons(panel.getQuery(), NavigationMode.ZOOM)) {
         panel.addCategory(category);
      }
   }
   
   /**
    * Adds two plain buttons: the first zooms the query in, the second zooms it out. Each reads the
    * query again at press time and does nothing if it is null.
    */
   private static void addToggleButtons(NavigationPanel panel) {
      addButton(panel, strings[48], strings[14], 
                strings[19], p -> {
                   Query query = panel.getQuery();
                   if (query != null) query.zoomIn();
                });
      addButton(panel, strings[1], strings[7], 
                strings[22], p -> {
                   Query query = panel.getQuery();
                   if (query != null) query.zoomOut();
                });
   }
   
   /**
    * Adds a button that opens AppContext's settings for the panel's current query.
    */
   private static void addSettingsButton(NavigationPanel panel) {
      addButton(panel, strings[9], strings[43], strings[18], p -> {
         AppContext.getInstance().openSettings(panel.getQuery());
      });
   }
   
   /**
    * The dialog opens only when both the query and its drag state are non-null; otherwise the
    * press has no effect.
    */
   private static void addMapButton(NavigationPanel panel) {
      addButton(panel, strings[8], strings[39], strings[34], p -> {
         Query query = panel.getQuery(); DragState model = (query != null) ? query.getDragState() : null;
         
         if (model != null) {
            AppContext.getInstance().showDialog(model, true, true);
         }
      });
   }
   
   /**
    * Public entry for adding a custom button. When display is null, a new panel is made for query
    * with no preset modes, and the button is added to it. The panel used is returned, so callers
    * must keep the result.
    */
   public static NavigationPanel addButton(NavigationPanel display, Query query,
                                           String name, String icon, String icon2, 
                                           Consumer<PointerEvent> handler) {
      if (display == null) {
         display = NavigationPanel.create(query, null);
      }
      addButton(display, name, icon, icon2, handler);
      return display;
   }
   
   /**
    * Adds a button whose press refreshes the query. The query is read at press time and is not
    * checked for null.
    */
   private static void addBackButton(NavigationPanel panel) {
      IconImage active = IconFactory.load(iconDir.resolve(strings[62]), ICON_SIZE, panel);
      IconImage backdrop = IconFactory.load(iconDir.resolve(strings[10]), ICON_SIZE, panel);
      
      Category list = new Category(active, backdrop, 
                                   Color.DARK_GRAY, new Messages(strings[17]), 
                                   EventType.EVT_TYPE_MOUSE_PRESSED, 
                                   EventType.EVT_TYPE_MOUSE_RELEASED);
      
      list.setAction(p -> panel.getQuery().refresh());
      
      panel.addCategory(list);
   }

   /**
    * Loads icon as the active image and icon2 as the backdrop, and attaches handler as the press
    * action. display must not be null here.
    */
   public static void addButton(NavigationPanel display, 
                                String name, String icon, String icon2,
                                Consumer<PointerEvent> handler) {
      IconImage active = IconFactory.load(iconDir.resolve(icon), ICON_SIZE, display);
      IconImage backdrop = IconFactory.load(iconDir.resolve(icon2), ICON_SIZE, display);
      
      Category category = new Category(active, backdrop, 
                                       Color.DARK_GRAY, new Messages(name), 
                                       EventType.EVT_TYPE_MOUSE_PRESSED, 
                                       EventType.EVT_TYPE_MOUSE_RELEASED);
      category.setAction(handler);
      
      display.addCategory(category);
   }
   
   /**
    * Adds no button. It sets a black-filled image as the panel's background.
    */
   private static void addBackground(PanelBase item) {
      OutputFormat2 image = new OutputFormat2();
      IconFactory.fillBackground(image, Color.BLACK);
      item.setBackgroundImage(image);
   }
   
   /**
    * Adds a button that flips the projection between perspective and orthographic. Through
    * bindToggle, the strings[2] image is the selected icon while the projection is perspective,
    * and the strings[33] image otherwise.
    */
   private static void addProjectionButton(NavigationPanel panel) {
      Category category = new Category(ICON_SIZE, 
                                       new Messages(strings[57]));
      IconImage offImage = IconFactory.load(iconDir.resolve(strings[2]), ICON_SIZE, panel);
      IconImage onImage = IconFactory.load(iconDir.resolve(strings[33]), ICON_SIZE, panel);
      
      bindToggle(category, offImage, onImage, () -> {
         Query query = panel.getQuery(); return query.getProjection() == Projection.PERSPECTIVE;
      });
      category.setAction(e -> {
         Query query = panel.getQuery();
         if (query.getProjection() == Projection.PERSPECTIVE) {
            query.setProjection(Projection.ORTHOGRAPHIC); return;
         } query.setProjection(Projection.PERSPECTIVE);
      });
      
      panel.addCategory(category);
   }
   
   
   private static void addAutoloadButton(NavigationPanel panel) {
      // Nothing is added unless the ImportAutoload option is checked.
      if (!CheckItem.ImportAutoload.isChecked()) return;
      
      IconImage on_off = IconFactory.load(iconDir.resolve(strings[6]), 
                                          ICON_SIZE, panel);
      Category item = new Category(on_off, on_off, Color.DARK_GRAY, new Messages(strings[38]), 
                                   EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
      
      // With no camera model, or with no autoload entry, or one that is not available, the item is
      // added without a tooltip, toggle or action, so pressing it does nothing.
      CameraModel model = AppContext3.getDocument().getCamera();
      if (model == null) {
         panel.addCategory(item); return;
      }
      
      RESTStrategy queue = model.getSettings().get(CharsetHolder.AutoloadFiles);
      Query query = panel.getQuery();
      if (queue == null || !queue.isAvailable()) {
         panel.addCategory(item); return;
      }
      
      item.setTooltip(new Messages(strings[42]));
      IconImage off = IconFactory.load(iconDir.resolve(strings[11]), 
                                       ICON_SIZE, panel);
      // For a 2D viewport the icon follows isDrawnIn3D and a press toggles DRAWN_IN_3D. For a 3D
      // viewport it follows isDrawnInMap and toggles DRAWN_IN_MAP. In both cases the new value is
      // the negation of isDrawnIn(query). Any other query type gets the tooltip but no action.
      if (query instanceof Viewport2D) {
         bindToggle(item, off, on_off, queue::isDrawnIn3D);
         item.setAction(p -> queue.setDrawn(DrawTarget.DRAWN_IN_3D, queue.isDrawnIn(query) == false, true));
      }       else if (query instanceof Viewport3D) {
         bindToggle(item, off, on_off, queue::isDrawnInMap);
         item.setAction(p -> queue.setDrawn(DrawTarget.DRAWN_IN_MAP, queue.isDrawnIn(query) == false, true));
      }
      
      panel.addCategory(item);
   }
   
   
   /**
    * Pressing the button inverts AppContext's stations-shown flag. The icon then follows that
    * flag: the on image while stations are shown, the off image otherwise.
    */
   private static void addStationsButton(NavigationPanel panel) {
      IconImage on = IconFactory.load(iconDir.resolve(strings[40]), ICON_SIZE, panel);
      IconImage off = IconFactory.load(iconDir.resolve(strings[54]), ICON_SIZE, panel);
      Category item = new Category(on, off, Color.DARK_GRAY, 
                                   new Messages(strings[28]), 
                                   EventType.EVT_TYPE_MOUSE_PRESSED, 
                                   EventType.EVT_TYPE_MOUSE_RELEASED);
      
      item.setAction(p -> AppContext.getInstance().setStationsShown(!AppContext.getInstance().isStationsShown(), true));
      bindToggle(item, on, off, 
                 () -> AppContext.getInstance().isStationsShown());
      
      panel.addCategory(item);
   }
   
   
   /**
    * Pressing the button inverts the query's status visibility. The strings[51] image is the
    * selected icon while the status is visible.
    */
   private static void addSwitchButton(NavigationPanel panel) {
      IconImage on_off = IconFactory.load(iconDir.resolve(strings[51]), ICON_SIZE, panel);
      Category item = new Category(on_off, on_off, Color.DARK_GRAY.brighter(), 
                                   new Messages(strings[29]), 
                                   EventType.EVT_TYPE_MOUSE_PRESSED, 
                                   EventType.EVT_TYPE_MOUSE_RELEASED);
      
      item.setAction(p -> {
         Query query = panel.getQuery();
         query.setStatusVisible(query.isStatusVisible() == false, true);
      });
      // The method reference binds the query held at this moment, so the icon follows that query
      // even if the panel's query changes later.
      bindToggle(item, on_off, 
                 IconFactory.load(iconDir.resolve(strings[20]), 
                                  ICON_SIZE, panel), 
                 panel.getQuery()::isStatusVisible);
      
      panel.addCategory(item);
   }
   
   
   /**
    * If AppContext has no instance, an error is logged and no button is added. Otherwise a press
    * requests 3D view mode with the inverse of the query's current isView3D.
    */
   private static void addViewModeButton(NavigationPanel panel) {
      AppContext context = AppContext.getInstance();
      if (context == null) {
         Log.logger.error(strings[16]); return;
      }
      
      Category category = new Category(ICON_SIZE, 
                                       new Messages(strings[41]));
      category.setAction(p -> context.applyViewMode(panel.getQuery().isView3D() == false, ViewMode.VIEW3D));
      
      IconImage icon_1 = IconFactory.load(iconDir.resolve(strings[26]), ICON_SIZE, panel);
      IconImage icon_0 = IconFactory.load(iconDir.resolve(strings[45]), ICON_SIZE, panel);
      bindToggle(category, icon_0, 
                 icon_1, 
                 panel.getQuery()::isView3D);
      
      panel.addCategory(category);
   }
   
   
   /**
    * Works only for a 2D viewport query; otherwise it logs an error and adds nothing. The
    * strings[36] image is the selected icon while the grid is visible, and a press toggles the
    * grid.
    */
   private static void addDisplayButton(NavigationPanel panel) {
      if (panel.getQuery() instanceof Viewport2D == false) {
         Log.logger.error(strings[30]); return;
      }
      
      Viewport2D query = (Viewport2D) panel.getQuery();
      Category category = new Category(ICON_SIZE, 
                                       new Messages(strings[49]));
      IconImage on_off = IconFactory.load(iconDir.resolve(strings[25]), ICON_SIZE, panel);
      bindToggle(category, IconFactory.load(iconDir.resolve(strings[36]), ICON_SIZE, panel), 
                 on_off, query::isGridVisible);
      category.setAction(q -> query.toggleGrid());
      
      panel.addCategory(category);
   }
   
   
   /**
    * Also requires a 2D viewport query, logging an error otherwise. A press cycles the viewport's
    * layer, and the same icon is shown in every state.
    */
   private static void addLocalizeButton(NavigationPanel panel) {
      if (panel.getQuery() instanceof Viewport2D == false) {
         Log.logger.error(strings[46]); return;
      }
      
      Viewport2D query = (Viewport2D) panel.getQuery();
      IconImage icon = IconFactory.load(iconDir.resolve(strings[37]), ICON_SIZE, panel);
      Category category = new Category(icon, icon, Color.DARK_GRAY.brighter(), 
                                       new Messages(strings[32]), 
                                       EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
      category.setAction(q -> query.cycleLayer());
      
      panel.addCategory(category);
   }

   // Uses the first paint while the supplier is true and swaps the two otherwise
   private static void bindToggle(@NonNull Category category,
                                  @NonNull Paint on, @NonNull Paint off, 
                                  @NonNull BooleanSupplier value) {
      // The two toggles are built with the paints in opposite order, so the selected and
      // unselected icons always show different images for the same state.
      IconFactory.setSelectedIcon(category, IconFactory.createToggle(on, off, value));
      IconFactory.setUnselectedIcon(category, IconFactory.createToggle(off, on, value));
   }
   
   
   /**
    * The child panel is added before its toggle item and starts collapsed through withMode. Each
    * press of the item flips whether the child is expanded. The item shows the strings[53] image,
    * with the strings[60] image as its third image.
    */
   private static void addMoveAroundButton(NavigationPanel panel) {
      NavigationPanel child_panel = NavigationPanel.withMode(panel, NavigationMode.MOVE_AROUND);
      panel.addItem(child_panel);
      IconImage page = IconFactory.load(iconDir.resolve(strings[53]), ICON_SIZE, panel);
      IconImage gear = IconFactory.load(iconDir.resolve(strings[60]), ICON_SIZE, panel);
      ToggleItem item = new ToggleItem(page, page, gear, Color.DARK_GRAY.brighter(), 
                                       new Messages(strings[47]), 
                                       EventType.EVT_TYPE_MOUSE_PRESSED, 
                                       EventType.EVT_TYPE_MOUSE_RELEASED);
      item.setAction(p -> child_panel.setExpanded(child_panel.isExpanded() == false));
      panel.addItem(item);
   }

   
   /**
    * Same layout as addMoveAroundButton, but the child holds the six legacy move buttons, and the
    * images come from strings[52] and strings[12].
    */
   private static void addMoveLegacyButton(NavigationPanel panel) {
      NavigationPanel child_panel = NavigationPanel.withMode(panel, NavigationMode.MOVE_LEGACY);
      panel.addItem(child_panel);
      IconImage page = IconFactory.load(iconDir.resolve(strings[52]), ICON_SIZE, panel);
      IconImage gear = IconFactory.load(iconDir.resolve(strings[12]), ICON_SIZE, panel);
      ToggleItem item = new ToggleItem(page, page, gear, Color.DARK_GRAY.brighter(), 
                                       new Messages(strings[55]), 
                                       EventType.EVT_TYPE_MOUSE_PRESSED, 
                                       EventType.EVT_TYPE_MOUSE_RELEASED);
      item.setAction(p -> child_panel.setExpanded(!child_panel.isExpanded()));
      panel.addItem(item);
   }
}
