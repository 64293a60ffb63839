package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class SceneItemPanel extends JPanel implements EditorListener, CameraListener, ViewListener {

    protected BaseDialog context = null;
    protected MainWindow modelManager;
    protected Project project = null;
    protected AppContext scene = null;
    protected Category documentState;
    protected Item item;
    private LinkDialog selectionDialog = null;

    private HashMap<String, Element2> itemsByName = new HashMap<>();
    private HashMap<String, Option> elementsByName = new HashMap<>();
    private HashMap<Long, ActionLog> transformsById = new HashMap<>();
    private HashMap<String, Detail> layersByName = new HashMap<>();
    private JTextField xField;
    private JTextField yField;
    private JTextField zField;
    private ArrayList<Element2> itemList = null;
    private Element2 selectedItem;
    private Detail selectedLayer = null;
    private JComboBox itemCombo;
    private JComboBox layerCombo;
    JComboBox elementCombo = null;
    private JComboBox unitCombo;
    private JTextField nameField;
    private JTextField valueField;
    private Document2.Point3 offset = new Document2.Point3();
    private JLabel zLabel;
    private JLabel yLabel;
    private JLabel xLabel;
    private Document2.Point3 currentPosition = new Document2.Point3();
    private Document2.Point3 deltaPosition = new Document2.Point3();
    private JCheckBox groupCheckBox;
    private JPanel topPanel;
    JPanel detailPanel;
    private JCheckBox enableCheckBox;

    public static void main(String[] args){
        EventQueue.invokeLater(new LaunchTask());
    }

    public Item getItem(){
        return item;
    }

    public HashMap<String, Element2> getItemsByName(){
        return itemsByName;
    }

    public HashMap<String, Detail> getLayersByName() {
        return layersByName;
    }

    public SceneItemPanel(BaseDialog dialogContext, Item item) {
        context = dialogContext;
        if(context == null) return;

        modelManager = context.getMainWindow();
        project = context.getProject();
        scene = context.getAppContext();

        this.item = item;
        this.documentState = (Category) item.getParent();
        if(this.item == null || modelManager == null || project == null) return;

        setBounds(100, 100, 450, 300);
        setLayout(new MigLayout("", strings[52], strings[32]));
        setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), strings[16], TitledBorder.CENTER, TitledBorder.TOP, null, null));

        if(!this.item.getLinkedNodes().isEmpty()) {
            selectionDialog = new LinkDialog(strings[7], project, this.item);
        }

        Document2.Matrix4 cameraTransform = documentState.getPosition();
        CameraModel cameraController = ActiveSession.getInstance().getCameraModel();
        if(cameraTransform != null) {
            offset = cameraController.toViewCoordinates(cameraTransform.m03, cameraTransform.m13, cameraTransform.m23, true);
        }

        initLayout();
        refreshFromItem();
    }

    /**
     * Sets fields equal to item values.
     */
    private void refreshFromItem(){

        if(item == null) return;

        //Item.
        if(item.getElement() != null) {
            itemCombo.setSelectedItem(item.getElement().getName());
        }
        nameField.setText(item.getName());
        if(item.getElement() != null) {
            selectedItem = item.getElement();
        }
        //Layer.
        if(item.getLayer() != null) {
            layerCombo.setSelectedItem(item.getLayer().getName());
        }
        if(item.getLayer() != null) {
            selectedLayer = item.getLayer();
        }

        //Duration.
        long duration = item.getDuration();
        TimeUnit2 unit = AmountFormatter.unitFor(duration);
        double durationInUnit = duration / TimeUnit2.toBaseUnits(1, unit);
        valueField.setText(durationInUnit + "");
        unitCombo.setSelectedItem(unit);

        //Positional.
        Document2.Matrix4 positionMatrix = this.item.getMatrix();
        Document2.Matrix4 deltaMatrix = this.item.getDeltaMatrix();

        CameraModel model = ActiveSession.getInstance().getCameraModel();
        if(positionMatrix != null) {
            currentPosition = model.toViewCoordinates(positionMatrix.getM03(), positionMatrix.getM13(), positionMatrix.getM23(), true);
        }
        //Note: if no delta, set it to identity (0,0,0);
        Document2.Point3 delta = new Document2.Point3();
        if(deltaMatrix != null) {
            delta = model.toViewCoordinates(deltaMatrix.getM03(), deltaMatrix.getM13(), deltaMatrix.getM23(), true);
        }
        deltaPosition = delta;
        xField.setText(positionMatrix != null ? AmountFormatter.format(currentPosition.x) + "" : "");
        yField.setText(positionMatrix != null ? AmountFormatter.format(currentPosition.y) + "" : "");
        zField.setText(positionMatrix != null ? AmountFormatter.format(currentPosition.z) + "" : "");

        xLabel.setText(strings[20] + (deltaPosition.x >= 0 ? strings[54] : "") + AmountFormatter.format(deltaPosition.x) + "");
        yLabel.setText(strings[5] + (deltaPosition.y >= 0 ? strings[54] : "") + AmountFormatter.format(deltaPosition.y) + "");
        zLabel.setText(strings[80] + (deltaPosition.z >= 0 ? strings[54] : "") + AmountFormatter.format(deltaPosition.z) + "");

        //Element.
        if(this.item.getOption() != null)
            elementCombo.setSelectedItem(this.item.getOption().getName());

    }


    protected void initLayout(){

        //------Top Panel------

        topPanel = new JPanel();
        topPanel.setLayout(new MigLayout("", strings[31], strings[60]));
        add(topPanel, strings[6]);

        enableCheckBox = new JCheckBox(strings[62]);
        add(enableCheckBox, strings[51]);
        enableCheckBox.addActionListener(new ComponentToggleListener(this));

        detailPanel = new JPanel();
        detailPanel.setLayout(new MigLayout("", strings[52], strings[10]));

        initPanels();

        initDetailPanels(true);



        //------At the end.------
        validate();
        repaint(50);
    }

    private void initNameField() {
        JLabel lblName = new JLabel(strings[17]);
        topPanel.add(lblName, strings[82]);

        nameField = new JTextField();
        nameField.setText(item != null ? item.getName() : "");
        nameField.setColumns(10);
        topPanel.add(nameField, strings[39]);
    }

    private void initPanels(){
        initNameField();
        initItemRow();
        initLayerRow();
    }

    private void initDetailPanels(boolean enabled){
        initUnitFields(enabled);
        initGroupRow(enabled);
        initPositionRow(enabled);
        initActionButton(enabled);
    }

    private void initActionButton(boolean enabled) {
        JLabel elementLbl = new JLabel(strings[12]);
        elementLbl.setEnabled(enabled);
        detailPanel.add(elementLbl, strings[67]);

        initElementCombo(enabled);

        JButton modifyElementBtn = new JButton(strings[3]);
        modifyElementBtn.setEnabled(true);
        modifyElementBtn.addActionListener(e -> {
            String selectedItemName = (String) itemCombo.getSelectedItem();
            Element2 selectedItem = itemsByName.get(selectedItemName);
            Attachment attachment = AmountFormatter.toAttachment(selectedItem);
            project.getContext().editAttachment(attachment, context);
        });
        modifyElementBtn.setEnabled(enabled);
        detailPanel.add(modifyElementBtn, strings[57]);
    }

    private void initUnitFields(boolean enabled) {
        JLabel durationLbl = new JLabel(strings[49]);
        durationLbl.setEnabled(enabled);
        detailPanel.add(durationLbl, strings[33]);

        valueField = new JTextField();
        valueField.setEnabled(enabled);
        detailPanel.add(valueField, strings[47]);
        valueField.setColumns(10);
        valueField.setText("");

        unitCombo = new JComboBox(TimeUnit2.values());
        unitCombo.setEnabled(enabled);
        detailPanel.add(unitCombo, strings[68]);
    }

    private void initItemRow() {
        JLabel itemLabel = new JLabel(strings[77]);
        topPanel.add(itemLabel, strings[4]);
        initItemCombo();
        // Resets the selected item's transform.
        JButton button = new JButton(strings[22]);
        button.addActionListener(e -> {
            ActionLog action = transformsById.get(selectedItem.getId());
            Document2.Matrix3 orientation = new Document2.Matrix3();
            orientation.setIdentity();
            selectedItem.applyTransform(orientation, action, true, true, true, true);
            if(selectedItem instanceof Attachment) {
                Attachment anchor = (Attachment) selectedItem;
                project.getContext().invalidate((AttachableItem) selectedItem);
                if(project.getContext().getActiveView() == null) return;
                project.getContext().refreshAttachment(anchor, project.getContext().getActiveView(), null);
            } else if(selectedItem instanceof Bone) {
                if(project.getContext().getActiveView() == null) return;
                project.getContext().refreshBone((Bone) selectedItem, project.getContext().getActiveView());
            }
        });
        topPanel.add(button, strings[18]);
    }

    private void initGroupRow(boolean enabled) {
        if(item.getLinkedNodes().size() == 0) return;
        groupCheckBox = new JCheckBox(strings[42]);

        JButton groupBtn = new JButton(strings[21]);
        groupBtn.setEnabled(false);

        if(!item.getLinkedNodes().isEmpty()){
            groupBtn.setEnabled(true);
            groupCheckBox.setSelected(true);
        }
        groupCheckBox.addActionListener(e -> groupBtn.setEnabled(((JCheckBox)e.getSource()).isSelected()));
        groupCheckBox.setEnabled(enabled);
        detailPanel.add(groupCheckBox, strings[26]);

        groupBtn.addActionListener(e -> {
            selectionDialog.setVisible(true);
            selectionDialog.pack();
        });
        detailPanel.add(groupBtn, strings[66]);
    }

    private void initPositionRow(boolean enabled) {

        JLabel positionLbl = new JLabel(strings[28]);
        positionLbl.setEnabled(enabled);
        detailPanel.add(positionLbl, strings[69]);

        initPositionFields(enabled);

        JButton loadCoordinatesButton = new JButton(strings[27]);
        loadCoordinatesButton.addActionListener(e -> {
            CameraModel cameraTransformed = ActiveSession.getInstance().getCameraModel();

            Document2.Point3 cameraCoordinates = cameraTransformed.toWorldCoordinates(this.currentPosition.x, this.currentPosition.y, this.currentPosition.z, true);
            Document2.Matrix4 anchorPosition = new Document2.Matrix4();
            anchorPosition.setIdentity();
            anchorPosition.m03 = (float) cameraCoordinates.x;
            anchorPosition.m13 = (float) cameraCoordinates.y;
            anchorPosition.m23 = (float) cameraCoordinates.z;

            ActionLog action = selectedItem.getActionLog();
            Document2.Matrix4 matrix = AmountFormatter.getMatrix(action, selectedItem);
            Document2.Quat4 quat = new Document2.Quat4();
            matrix.getRotationScale(quat);
            anchorPosition.setRotation(quat);
            selectedItem.applyTransform(new Document2.Matrix3(anchorPosition), action, false, true, true, true);

            if(selectedItem instanceof Attachment) {
                Attachment anchor = (Attachment) selectedItem;
                project.getContext().invalidate((AttachableItem) selectedItem);
                if(scene.getActiveView() == null) return;
                scene.refreshAttachment(anchor, scene.getActiveView(), null);
            } else if(selectedItem instanceof Bone) {
                if(scene.getActiveView() == null) return;
                scene.refreshBone((Bone) selectedItem, scene.getActiveView());
            }

        });
        loadCoordinatesButton.setEnabled(enabled);
        detailPanel.add(loadCoordinatesButton, strings[8]);
    }

    /**
     * Save all fields into the panel's item.
     */
    public void applyChanges() {
        applyToItem(item);
    }

    public void applyToItem(Item itemA) {

        double duration = Double.parseDouble(valueField.getText());
        TimeUnit2 unit = (TimeUnit2) unitCombo.getSelectedItem();
        long value = (long) TimeUnit2.toBaseUnits(duration, unit);

        float x = Float.parseFloat(xField.getText());
        float y = Float.parseFloat(yField.getText());
        float z = Float.parseFloat(zField.getText());

        CameraModel cameraTransformed = ActiveSession.getInstance().getCameraModel();
        Document2.Point3 cameraCoordinates = cameraTransformed.toWorldCoordinates(x - offset.x, y - offset.y, z - offset.z, true);
        Document2.Matrix4 anchorPosition = new Document2.Matrix4();
        anchorPosition.setIdentity();
        anchorPosition.m03 = (float) cameraCoordinates.x;
        anchorPosition.m13 = (float) cameraCoordinates.y;
        anchorPosition.m23 = (float) cameraCoordinates.z;

        String selectedElementName = (String) elementCombo.getSelectedItem();
        Option element = elementsByName.get(selectedElementName);

        itemA.setName(nameField.getText());
        itemA.setElement(selectedItem);
        itemA.setLayer(selectedLayer);
        itemA.setDuration(value);
        itemA.setPosition(anchorPosition);
        Document2.Point3 position = new Document2.Point3();
        if(element != null) position = new Document2.Point3(element.getPosition());
        itemA.setElementPosition(new Document2.Point3(position.x, position.y, position.z));
        itemA.setOption(element);

        ActionLog old = transformsById.get(selectedItem.getId());
        itemA.setActionLog(old);
        
        boolean reposition = selectedItem.needsReposition(item.getRepositionMode());
        itemA.setReposition(reposition);

        if(groupCheckBox != null && groupCheckBox.isSelected()) {

            ArrayList<Item> newItems = selectionDialog.getAddedItems();
            ArrayList<BaseNode> oldItems = itemA.getLinkedNodes();

            //Remove all items that are not present in the new set.
            for(BaseNode i : oldItems) {
                if(!newItems.contains(i)) {
                    i.removeLink(itemA);
                    itemA.removeLinkedNode(i);
                }
            }

            //Add all of the items that are not present in the old set.
            for(Item i : newItems) {
                if(!itemA.getLinkedNodes().contains(i)) {
                    itemA.addLinkedNode(i);
                    i.addLink(itemA);
                }
            }
            itemA.linkedNodesChanged();

        }

        if(itemA != null) project.updateCategory(((Category) itemA.getParent()));
    }


    private void initElementCombo(boolean enabled) {
        Attachment attachment = null;
        attachment = AmountFormatter.toAttachment(selectedItem);
        List<Option> elements = null;
        if(attachment != null) elements = attachment.getOptions();

        String[] elementNames = null;
        if(elements != null) {
            elementNames = new String[elements.size()];
            for(int i = 0; i < elements.size(); i++) {
                Option element = elements.get(i);
                elementNames[i] = element.getName();
                elementsByName.put(element.getName(), element);
            }
        }
        if(elementNames != null && elementNames.length > 0) {
            elementCombo = new JComboBox(elementNames);
        } else {
            elementCombo = new JComboBox();
        }
        elementCombo.setEnabled(enabled);
        detailPanel.add(elementCombo, strings[64]);
    }


    private void initPositionFields(boolean enabled) {
        xField = new JTextField();
        xField.setEnabled(enabled);
        detailPanel.add(xField, strings[75]);
        xField.setColumns(10);
        xField.setText(selectedItem != null ? AmountFormatter.format(currentPosition.x) + "" : "");

        ChangeListener xLis = changeEvent -> {
            currentPosition.x = Float.parseFloat(xField.getText());
            deltaPosition.x = currentPosition.x - offset.x;
            xLabel.setText(strings[25] + (deltaPosition.x >= 0 ? strings[54] : "") + AmountFormatter.format(deltaPosition.x) + "");
        };
        FieldBinder.bind(xField, xLis);

        xLabel = new JLabel(strings[44] + (deltaPosition.x >= 0 ? strings[48] : "") + AmountFormatter.format(deltaPosition.x) + "");
        xLabel.setEnabled(enabled);
        detailPanel.add(xLabel, strings[73]);

        yField = new JTextField();
        yField.setEnabled(enabled);

        detailPanel.add(yField, strings[14]);
        yField.setColumns(10);

        yField.setText(selectedItem != null ? AmountFormatter.format(currentPosition.y) + "" : "");


        ChangeListener yLis = changeEvent -> {
            currentPosition.y = Float.parseFloat(yField.getText());
            deltaPosition.y = currentPosition.y - offset.y;
            yLabel.setText(strings[74] + (deltaPosition.y >= 0 ? strings[54] : "") + AmountFormatter.format(deltaPosition.y) + "");
        };
        FieldBinder.bind(yField, yLis);

        yLabel = new JLabel(strings[9] + (deltaPosition.y >= 0 ? strings[54] : "") + AmountFormatter.format(deltaPosition.y) + "");
        yLabel.setEnabled(enabled);
        detailPanel.add(yLabel, strings[78]);

        zField = new JTextField();
        zField.setEnabled(enabled);
        detailPanel.add(zField, strings[34]);
        zField.setColumns(10);
        zField.setText(selectedItem != null ? AmountFormatter.format(currentPosition.z) + "" : "");


        ChangeListener zLis = e -> {
            currentPosition.z = Float.parseFloat(zField.getText());
            deltaPosition.z = currentPosition.z - offset.z;
            zLabel.setText(strings[41] + (deltaPosition.z >= 0 ? strings[54] : "") + AmountFormatter.format(deltaPosition.z) + "");
        };
        FieldBinder.bind(zField, zLis);

        zLabel = new JLabel(strings[15] + (deltaPosition.z >= 0 ? strings[54] : "") + AmountFormatter.format(deltaPosition.z) + "");
        zLabel.setEnabled(enabled);
        detailPanel.add(zLabel, strings[59]);
    }


    private void initLayerRow() {
        JLabel layerLable = new JLabel(strings[40]);
        topPanel.add(layerLable, strings[11]);
        initLayerCombo();


        final JButton layerBtn = new JButton(strings[0]);
        layerBtn.addActionListener(e -> {
            SampleViewerFrame dialog = new SampleViewerFrame(project, selectedLayer);
            dialog.setVisible(true);
        });
        topPanel.add(layerBtn, strings[56]);
    }

    private void initLayerCombo() {
        ArrayList<Detail> layers = project.getLayers();
        String[] layerNames = null;
        if(layers != null) {
            layerNames = new String[layers.size()];
            for(int i = 0; i < layers.size(); i++) {
                Detail layer = layers.get(i);
                layerNames[i] = layer.getName();
                layersByName.put(layer.getName(), layer);
            }
        }

        if(layerNames != null && layerNames.length > 0) {
            layerCombo = new JComboBox(layerNames);
        } else {
            layerCombo = new JComboBox();
        }
        String selection = (String) layerCombo.getSelectedItem();
        selectedLayer = layersByName.get(selection);
        layerCombo.addActionListener(e -> {
            String selectedLayerName = (String) layerCombo.getSelectedItem();
            selectedLayer = layersByName.get(selectedLayerName);
        });
        topPanel.add(layerCombo, strings[50]);
    }

    private void initItemCombo() {
        itemList = project.getElements();
        String[] itemNames = null;
        if(itemList != null) {
            itemNames = new String[itemList.size()];
            for(int i = 0; i < itemList.size(); i++) {
                Element2 item = itemList.get(i);
                itemNames[i] = item.getName();
                itemsByName.put(item.getName(), item);
                transformsById.put(item.getId(), item.getActionLog());
            }
        }

        if(itemNames != null && itemNames.length > 0) {
            itemCombo = new JComboBox(itemNames);
        } else {
            itemCombo = new JComboBox();
        }

        topPanel.add(itemCombo, strings[45]);
        String selection = (String) itemCombo.getSelectedItem();
        selectedItem = itemsByName.get(selection);

        itemCombo.addActionListener(e -> {
            String selectedItemName = (String) itemCombo.getSelectedItem();
            selectedItem = itemsByName.get(selectedItemName);
            nameField.setText(selectedItem != null ? selectedItem.getName() : "");
            geometry.Matrix42 matrix = selectedItem != null ? selectedItem.getMatrix() : null;
            CameraModel cameraModel = ActiveSession.getInstance().getCameraModel();
            if(matrix != null) {
                currentPosition = cameraModel.toViewCoordinates(matrix.getM03(), matrix.getM13(), matrix.getM23(), true);
            }
            xField.setText(selectedItem != null ? AmountFormatter.format(currentPosition.x) + "" : "");
            yField.setText(selectedItem != null ? AmountFormatter.format(currentPosition.y) + "" : "");
            zField.setText(selectedItem != null ? AmountFormatter.format(currentPosition.z) + "" : "");

            Attachment attachment = null;
            attachment = AmountFormatter.toAttachment(selectedItem);
            List<Option> elements = null;
            if(attachment != null) elements = attachment.getOptions();
            String[] elementNames = new String[0];
            elementsByName.clear();
            if(elements != null) {
                elementNames = new String[elements.size()];
                for(int i1 = 0; i1 < elements.size(); i1++) {
                    Option element = elements.get(i1);
                    elementNames[i1] = element.getName();
                    elementsByName.put(element.getName(), element);
                }
            }
            elementCombo.setModel(new DefaultComboBoxModel(elementNames));
        });
    }


    //------ETC------
    public String getDescription() {
        String message = strings[79];
        
        String content = "";
        content += strings[53];
        content += strings[37];
        if(message != null) {
            content += strings[1] + message + strings[46];
        }
        content +=
            strings[81] +
            strings[71] +
            strings[61] +
            strings[35] +
            strings[23] +
            strings[63] +
            strings[38] +
            strings[72] +

            strings[76] +
            strings[30] +
            strings[19] +
            strings[72] +

            strings[2] +
            strings[43] +
            strings[13] +
            strings[72] +

            strings[58] +
            strings[65] +
            strings[72] +

            strings[24] +
            strings[29] +

            "";
        return content;
    }

    /**
     * Transforms items to a standard transform.
     */
    public void refreshTransforms() {
        for(int i = 0; i < itemList.size(); i++) {
            Element2 item = itemList.get(i);
            ActionLog action = transformsById.get(item.getId());
            Document2.Matrix3 orientation = new Document2.Matrix3();
            orientation.setIdentity();
            item.applyTransform(orientation, action, true, true, true, true);
        }
    }

    /*
   ---------------------------------------------------
   ------------------RECEIVERS------------------------
   ---------------------------------------------------
  */

    private void reloadItems() {
        itemList = project.getElements();
        String[] itemNames = null;
        itemsByName.clear();
        transformsById.clear();
        if(itemList != null) {
            itemNames = new String[itemList.size()];
            for(int i = 0; i < itemList.size(); i++) {
                Element2 item = itemList.get(i);
                itemNames[i] = item.getName();
                itemsByName.put(item.getName(), item);
                transformsById.put(item.getId(), item.getActionLog());
            }
        }
        String selection = (String) itemCombo.getSelectedItem();
        itemCombo.setModel(new DefaultComboBoxModel(itemNames));
        itemCombo.setSelectedItem(selection);
    }

    private void reloadLayers() {
        ArrayList<Detail> layers = project.getLayers();
        String[] layerNames = null;
        layersByName.clear();
        if(layers != null) {
            layerNames = new String[layers.size()];
            for(int i = 0; i < layers.size(); i++) {
                Detail layer = layers.get(i);
                layerNames[i] = layer.getName();
                layersByName.put(layer.getName(), layer);
            }
        }
        String selection = (String) layerCombo.getSelectedItem();
        layerCombo.setModel(new DefaultComboBoxModel(layerNames));
        layerCombo.setSelectedItem(selection);
    }

    @Override
    public void onAnchorMoved(TimeEvent event) {

        Project project = (Project) event.get(strings[70]);
        Attachment anchor = (Attachment) event.get(strings[36]);
        if(selectedItem == anchor) {
            geometry.Matrix42 matrix = this.selectedItem.getWorldMatrix();
            CameraModel cameraTransformed = ActiveSession.getInstance().getCameraModel();
            currentPosition = cameraTransformed.toViewCoordinates(matrix.getM03(), matrix.getM13(), matrix.getM23(), true);
            xField.setText(AmountFormatter.format(currentPosition.x) + "");
            yField.setText(AmountFormatter.format(currentPosition.y) + "");
            zField.setText(AmountFormatter.format(currentPosition.z) + "");
        }
    }

    @Override
    public void onProjectLoaded(TimeEvent event) {

    }

    @Override
    public void onProjectClosed(TimeEvent event) {

    }

    @Override
    public void onProjectSaved(TimeEvent event) {

    }

    @Override
    public void onProjectRenamed(TimeEvent event) {

    }

    @Override
    public void onSelectionChanged(TimeEvent event) {

    }

    @Override
    public void onGroupAdded(TimeEvent event) {

    }

    @Override
    public void onGroupRemoved(TimeEvent event) {

    }

    @Override
    public void onGroupModified(TimeEvent event) {

    }

    @Override
    public void onViewAdded(TimeEvent event) {

    }

    @Override
    public void onViewRemoved(TimeEvent event) {

    }

    @Override
    public void onViewModified(TimeEvent event) {

    }

    @Override
    public void onLayerAdded(TimeEvent event) {
        reloadLayers();
    }

    @Override
    public void onLayerModified(TimeEvent event) {

    }

    @Override
    public void onLayerRemoved(TimeEvent event) {
        reloadLayers();
    }

    @Override
    public void onElementAdded(TimeEvent event) {
        reloadItems();
    }

    @Override
    public void onElementModified(TimeEvent event) {

    }

    @Override
    public void onElementRemoved(TimeEvent event) {
        reloadItems();
    }

    @Override
    public void onItemAdded(TimeEvent event) {

    }

    @Override
    public void onItemRemoved(TimeEvent event) {

    }

    @Override
    public void onItemModified(TimeEvent event) {

    }

    @Override
    public void onSettingsChanged(TimeEvent event) {

    }

    @Override
    public void onProjectReset(TimeEvent event) {

    }

    @Override
    public void onCameraMoved(SceneToolbarDockable event) {

    }

    @Override
    public void onCameraRotated(SceneToolbarDockable event) {

    }

    @Override
    public void onZoomChanged(SceneToolbarDockable event) {

    }

    @Override
    public void onProjectionChanged(SceneToolbarDockable event) {

    }

    @Override
    public void onCameraReset(SceneToolbarDockable event) {

    }

    @Override
    public void cameraChanged(SceneToolbarDockable event) {
        offset = new Document2.Point3((Document2.Vector3) event.get(strings[55]));
        xField.setText(AmountFormatter.format(offset.x + deltaPosition.x) + "");
        yField.setText(AmountFormatter.format(offset.y + deltaPosition.y) + "");
        zField.setText(AmountFormatter.format(offset.z + deltaPosition.z) + "");
    }

    @Override
    public void onChange(ChangeEvent2 event) {
        switch(event.getType()) {
        case SPECIFIC_DATA_MODIFIED:
            Attachment anchor = event.getAttachment();
            List<Option> elements = null;
            if(selectedItem instanceof Attachment) {
                Attachment element = (Attachment) selectedItem;
                if(anchor != null) elements = element.getOptions();
            } else if(selectedItem instanceof Bone) {
                Bone bone = (Bone) selectedItem;
                Attachment parentAnchor = bone.getMainAttachment();
                if(anchor != null) elements = parentAnchor.getOptions();
            }
            String[] elementNames = new String[0];
            elementsByName.clear();
            if(elements != null) {
                elementNames = new String[elements.size()];

                for(int i1 = 0; i1 < elements.size(); i1++) {
                    Option element = elements.get(i1);
                    elementNames[i1] = element.getName();
                    elementsByName.put(element.getName(), element);
                }
            }

            elementCombo.setModel(new DefaultComboBoxModel(elementNames));
            break;
        default:
            break;
        }
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[83];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0016';
        int offset = -1;
        outer:
        while (true) {
            int seed = 99;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                boolean checkEnd;
                if (charCount <= 1) {
                    checkEnd = false;
                } else {
                    checkEnd = true;
                }
                while (true) {
                    if (checkEnd) {
                        if (limit <= index) {
                            String value = new String(buffer).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\u000f';
                                    offset = -1;
                                    break;
                            }
                            seed = 21;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int xorKey = key;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char current = target[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 67;
                                break;
                            case 1:
                                mask = 99;
                                break;
                            case 2:
                                mask = 25;
                                break;
                            case 3:
                                mask = 68;
                                break;
                            case 4:
                                mask = 17;
                                break;
                            case 5:
                                mask = 55;
                                break;
                            default:
                                mask = 37;
                                break;
                        }
                        target[position] = (char) (current ^ (xorKey ^ mask));
                        index++;
                        if (key != 0) {
                            checkEnd = true;
                            break;
                        }
                        xorKey = key;
                        target = buffer;
                        position = key;
                    }
                }
            }
        }
    }
}
