package com.brirador.neuron.gui.components;

import com.brirador.ui.action.BasicAction;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Shows the selected color in a swatch, with a button that opens a chooser. The selected color is
 * never null.
 */
public class ColorSelectionPanel extends JPanel
{
  /*******************************FIELDS*************************************************/
  public static final String SELECTED_COLOR_CHANGED_PROPERTY = "selectedColor";
  private static final ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility.getInstance("colorselection");
  
  
  /** Updates the sample when the selected color changes. <br>
   * */
  private final PropertyChangeListener propertyChangeListener = new PropertyChangeListener()
      {
        public void propertyChange(PropertyChangeEvent pce) 
        {updateSample();}// updateSample()
      };// propertyChangeListener
  
  
  /** Panel who's background shows the currently selected color. <br>
   * */
  private JComponent samplePanel;
  
  
  /** Button to invoke color chooser */
  private JButton modifyButton;
  
  
  private Color selectedColor;/**The color currently choosen*/
  
  
  
  /*******************************CONSTRUCTORS*************************************************/
  
  
   /**<ul><li>set selectedColor to white.</li>
    *   <li>build gui.</li>
    *   <li>update sample. </li>
    *   <li>mutate in selectedColor.</li></ul>
    * */
  public ColorSelectionPanel(){this(Color.WHITE);}
  
  
   /**<ul><li>validate initialColor.</li>
    *   <li>set selectedColor to initialColor.</li>
    *   <li>build gui.</li>
    *   <li>update sample. </li>
    *   <li>mutate in selectedColor.</li></ul>
    * 
    * @throws IllegalArgumentException if initialColor is null.
    * */
  public ColorSelectionPanel(Color initialColor)
  {
    if (initialColor == null) throw new IllegalArgumentException("Initial Color may not be null.");
    selectedColor = initialColor;
    buildGUI();
    updateSample();
    // Registered after the first updateSample, since the constructor sets the field without
    // firing. From here on, any "selectedColor" change repaints the swatch.
    addPropertyChangeListener(SELECTED_COLOR_CHANGED_PROPERTY,propertyChangeListener);
  }// ColorSelectionPanel(Color)
  
  
  
  
  
  
  
  
  
  /*******************************METHODS***********************************************/
  
  
   /**<ul><li>instantiate samplePanel and modifyButton.</li>
    *   <li>layout components thus:
    *      <ul><li>samplePanel in a BorderLayout with a white 2-pixel line border.</li>
    *          <li>samplePanel at BorderLayout.CENTER.</li>
    *          <li>modifyButton at BorderLayout.EAST of this panel.</li></ul>
    *   </li></ul>   
    *    */
  private void buildGUI()
  {
    samplePanel = new JPanel();
    // Keeps the swatch visible at 6x6 even when the layout is tight.
    samplePanel.setMinimumSize(new Dimension(6,6));
    
    modifyButton = ButtonUtil.createThinButton();
    modifyButton.setAction(ACTION_MODIFY);
    
    //layout
    JPanel outerPanel = new JPanel(new BorderLayout());
    outerPanel.setBorder(BorderFactory.createLineBorder(Color.WHITE,2));
    outerPanel.add(samplePanel,BorderLayout.CENTER);
    this.setLayout(new BorderLayout(6,0));// 6-pixel hgap
    this.add(outerPanel,BorderLayout.CENTER);
    this.add(modifyButton,BorderLayout.EAST);
  }// buildGUI()
  
  
  
   /**<ul><li>set background of samplePanel to selected Color.</li></ul>
    *    */
  private void updateSample()
  {
    Color color = getSelectedColor();
    samplePanel.setBackground(color);
  }// updateSample()
  
  
  
  
   /**<ul><li>launch colorChooser.</li>
    *   <li>if a valid color choosen make that selected color.</li></ul>
    *    */
  private void modifySelectedColor()
  {
     Color newColor = showColorChooser();
     if (newColor != null) setSelectedColor(newColor);
  }// modifySelectedColor()
  
  
  
  
   /**<ul><li>use JOptionPane.showConfirmDialog(...) to show colorChooser.</li>
    *   <li>if ok button is selected return color choose else null.</li></ul>
    *    */
  private Color showColorChooser()
  {
    JColorChooser colorChooser = new JColorChooser();
    // The chooser starts at its default color, not the current selection. Cancel or closing the
    // dialog returns null, which modifySelectedColor ignores.
    int returnValue = JOptionPane.showConfirmDialog(this, colorChooser, resourceBundleUtility.getTitle("chooser.dialog"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
    if (returnValue == JOptionPane.OK_OPTION)
    {
      Color color = colorChooser.getColor();
      return color;
    }// if (JOptionPane.OK_OPTION)
    else return null;
  }// showColorChooser()
  
  
   /**<ul><li>return selected color.</li></ul>
    *    */
  public Color getSelectedColor()
  {
    return selectedColor;
  }// getSelectedColor()
  
  
   /**<ul><li>ignore a null color.</li>
    *   <li>store old selected color.</li>
    *   <li>store new selected color and fire SELECTED_COLOR_CHANGED_PROPERTY</li></ul>
    *    */
  public void setSelectedColor(Color color)
  {
    // Ignoring null keeps the never-null rule. Setting an equal color fires no event, so the
    // swatch is not updated again.
    if (color == null) 
    {
      return;
    }// if (color==null)
    Color oldValue = selectedColor;
    selectedColor = color;
    firePropertyChange(SELECTED_COLOR_CHANGED_PROPERTY,oldValue,color);
  }// setSelectedColor(Color)
  
   
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    // The button gets its enabled state from this shared action, so enabling the action enables
    // the button.
    ACTION_MODIFY.setEnabled(enabled);
    samplePanel.setEnabled(enabled);
  }// setEnabled()
  
  
  /**
   * Instance field initializers run before the constructor body, so buildGUI can use this action
   * even though it is declared last.
   */
  private final Action ACTION_MODIFY = new BasicAction("colorselection.action.modify") 
      {
        public void actionPerformed(ActionEvent ae) {modifySelectedColor();}// actionPerformed(ActionEvent)
      };// ACTION_MODIFY
  
}// class ColorSelectionPanel
