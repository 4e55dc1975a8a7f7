package com.brirador.neuron.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Lays out a container's components in columns filled top to bottom, ordered by their getText
 * value. Every slot is as tall as the tallest visible component. Only components gathered by the
 * last sort() are placed; ones added later are ignored until sort() runs again.
 */
public class ColumnsLayout
               implements LayoutManager2
{

  /**
   * Empty parameter types and arguments for the no-argument reflective getText call in
   * ComponentCarrier.
   */
  private static final Class[] GET_TEXT_CLASSES = new Class[]{};
  private static final Object[] GET_TEXT_OBJECTS = new Object[]{};

  /**
   * Returns the alignment along the x axis.  This specifies how the
   * component would like to be aligned relative to other components.
   * The value should be a number between 0 and 1 where 0 represents
   * alignment along the origin, 1 is aligned the furthest away from
   * the origin, 0.5 is centered, etc.
   *
   * This is a mandatory method that is implemented as part of the
   * implementation of the <code>LayoutManager2</code> interface.
   *
   * @param target The <code>Container</code> that will be using this
   * layout manager.
   * @return Always 0.
   */
  public float getLayoutAlignmentX( Container target )
  {
    return 0.0f;
  }

  /**
   * Returns the alignment along the y axis.  This specifies how the
   * component would like to be aligned relative to other components.
   * The value should be a number between 0 and 1 where 0 represents
   * alignment along the origin, 1 is aligned the furthest away from
   * the origin, 0.5 is centered, etc.
   *
   * This is a mandatory method that is implemented as part of the
   * implementation of the <code>LayoutManager2</code> interface.
   *
   * @param target The <code>Container</code> that will be using this
   * layout manager.
   * @return Always 0.
   */
  public float getLayoutAlignmentY( Container target )
  {
    return 0.0f;
  }

  private ArrayList componentList = new ArrayList();
  private int maxComponentWidth;
  private int maxComponentHeight;
  private int hGap;
  private int vGap;
  private Container parentContainer;
  private Dimension preferredSize = new Dimension(0, 0);

  /**
   * Slot positions, indexed like componentList. invalidateLayout fills them and layoutContainer
   * reads them.
   */
  private int[] X = new int[0];
  private int[] Y = new int[0];

  /**
   * Constructor of a ColumnsLayout without gaps.
   *
   * @param target The <code>Container</code> that will use this layout
   * manager.
   */
  public ColumnsLayout( Container target )
  {
    this(target, 0, 0);
  }

  /**
   * Constructor of a ColumnsLayout with a horizontal and vertical gap.
   * This constructor attaches the layout manager to a container, and sets
   * its horizontal and vertical gap.
   *
   * @param target The <code>Container</code> that will use this layout
   * manager.
   * @param hGap The horizontal gap
   * @param vGap The vertical gap
   */
  public ColumnsLayout( Container target, int hGap, int vGap )
  {
    // Insets are always read from this container, not from the one passed to the layout callbacks,
    // so the layout should be installed on this same container.
    this.parentContainer = target;
    setHorizontalGap(hGap);
    setVerticalGap(vGap);
  }

  /**
   * Set the horizontal gap
   *
   * @param hGap The horizontal gap
   */
  public void setHorizontalGap( int hGap )
  {
    this.hGap = hGap;
  }

  /**
   * Set the vertical gap
   *
   * @param vGap The vertical gap
   */
  public void setVerticalGap( int vGap )
  {
    this.vGap = vGap;
  }

  /**
   * This method is responsible for sorting the containers components in
   * alphabetical order.
   * When a LayoutManager is used in a container of components that have
   * titles on them (JToggleButton), they will be sorted by their text.
   */
  public void sort( )
  {
    synchronized(parentContainer.getTreeLock())
    {
      componentList.clear();

      Component[] components = parentContainer.getComponents();

      // Components are added last to first and then sorted descending by text. The sort is stable,
      // so ties stay in reverse container order. The backwards loops below therefore place
      // components in ascending text order, with ties in container order.
      for(int ii = components.length - 1; ii >= 0; ii--)
        componentList.add(new ComponentCarrier(components[ii]));

      Collections.sort(componentList);
      invalidateLayout(parentContainer);
    }
  }

  /**
   * Not used; the components are taken from the container in sort().
   *
   * @param component The component to be added to the layout
   * @param constraints The location within the layout
   */
  public void addLayoutComponent( Component component, Object constraints ) {}

  /**
   * Not used; the components are taken from the container in sort().
   *
   * @param name The location within the layout
   * @param component The component to be added to the layout
   */
  public void addLayoutComponent( String name, Component component ) {}

  /**
   * Not used; the components are taken from the container in sort().
   *
   * @param component The component to be removed from the layout.
   */
  public void removeLayoutComponent( Component component ) {}

  /**
   * After the sub-components of a container have been added, the components are laid out.  This is done the first time when
   * the component is painted on the screen and if occurs anytime
   * there is a container resize.
   *
   * @param container The container that utilizes this layout manager.
   */
  public void layoutContainer( Container container )
  {
    synchronized (container.getTreeLock())
    {
      // Needs X and Y sized by an invalidateLayout that ran after the last sort(). Each component
      // gets its own preferred size at its slot origin, not the full slot size.
      for( int i = componentList.size() - 1; i >= 0; i-- )
      {
        Component component = ((ComponentCarrier)componentList.get(i)).getComponent();

        if( component.isVisible() )
        {
          Dimension componentSize = component.getPreferredSize();
          component.setBounds( X[i], Y[i], componentSize.width, componentSize.height );
        }
      }
    }
  }

  /** The private utility method for getting the max dimensions of any
    * component.  This is used to figure out the component layout, so
    * all of the X's and Y's always line up correctly.**/

  private void computeMaxComponentSize( )
  {
    // If no component is visible, both maxima stay 0.
    maxComponentHeight = 0;
    maxComponentWidth = 0;

    // Get the size of the largest component
    for( int i = componentList.size() - 1; i >= 0; i-- )
    {
      Component component = ((ComponentCarrier)componentList.get(i)).getComponent();

      if( component.isVisible() )
      {
        Dimension componentSize = component.getPreferredSize();
        maxComponentWidth = Math.max( maxComponentWidth, componentSize.width );
        maxComponentHeight = Math.max( maxComponentHeight, componentSize.height );
      }
    }
  }

  /**
   * The minimum size of the layout is computed and returned.
   * It is returned by calling the preferredLayoutSize()
   * method.
   *
   * @param container The container that utilizes this layout manager.
   * @return the minimum size of the layout
   */
  public Dimension minimumLayoutSize( Container container )
  {
    synchronized (container.getTreeLock())
    {
      return preferredLayoutSize(container);
    }
  }

  /**
   * Return the preferred size of the layout.  This value is only
   * calculated when the layout is invalidated
   *
   * @param container The container that utilizes this layout manager.
   * @return the preferred size of the layout
   */
  public Dimension preferredLayoutSize( Container container )
  {
    synchronized (container.getTreeLock())
    {
      // The Dimension cached by the last invalidateLayout. It is (0, 0) until that call first
      // finds components, and an empty componentList keeps the previous value.
      return preferredSize;
    }
  }

  /**
   * Recomputes the positions of the components and the preferred size
   * of the layout.
   *
   * @param container The container that utilizes this layout manager.
   */
  public void invalidateLayout( Container container )
  {
    synchronized (container.getTreeLock())
    {
      Insets insets = parentContainer.getInsets();

      int columnStart;
      int columnEnd;

      int columnWidth;
      int columnHeight;

      // Nothing is recomputed until sort() has collected components.
      if( componentList.size() == 0 )
        return;

      computeMaxComponentSize();
      columnWidth = maxComponentWidth + hGap;

      // Example with zero insets, height 100, tallest component 30 and vGap 0: slots start at y 0,
      // 30 and 60. The fourth would end at 120, past 100, so it starts a new column one
      // columnWidth to the right.
      int totalPreferredHeight = container.getHeight() - insets.bottom;
      columnStart = insets.left;
      columnEnd = insets.top;

      // The arrays are reused while the size stays the same. Entries of invisible components keep
      // stale values, which layoutContainer never reads.
      if( X.length != componentList.size() )
      {
        X = new int[componentList.size()];
        Y = new int[componentList.size()];
      }

      // Fill the columns top to bottom, starting a new column when the
      // next component would pass the bottom edge
      for( int i = componentList.size() - 1; i >= 0; i-- )
      {
        Component component = ((ComponentCarrier)componentList.get(i)).getComponent();

        if( component.isVisible() )
        {
          Dimension componentSize = component.getPreferredSize();
          columnHeight = columnEnd + maxComponentHeight + vGap;

          // The columnEnd check keeps at least one component in each column, even one taller than
          // the space. With height 0, before the container is shown, every visible component gets
          // its own column.
          if( columnHeight > totalPreferredHeight
          && columnEnd != insets.top )
          {
            columnEnd = insets.top;
            columnHeight = columnEnd + maxComponentHeight + vGap;
            columnStart += columnWidth;
          }

          X[i] = columnStart;
          Y[i] = columnEnd;
          columnEnd = columnHeight;
        }
      }

      // Width is the right edge of the last column, including its trailing hGap but no right
      // inset. For example, left inset 0, widest component 100, hGap 20 and four columns give 480.
      // Height follows the container's current height.
      preferredSize = new Dimension(columnStart + columnWidth, container.getHeight());
    }
  }

  /**
   * Return the maximum size of the layout.  The returned size
   * is the preferred size.
   *
   * @param container The container that utilizes this layout manager.
   * @return the maximum size of the container
   */
  public Dimension maximumLayoutSize( Container container )
  {
    synchronized (container.getTreeLock())
    {
      return preferredLayoutSize(container);
    }
  }

  /**
   * Installs the layout on component, which should be the container the layout was built with.
   * Each resize copies the computed width into the preferred size, with height 0. The vertical
   * scroll bar is never shown, so overflow is reached only by scrolling horizontally.
   */
  public static JScrollPane createColumnsScrollPane( final JComponent component, final ColumnsLayout layout )
  {
    JScrollPane scrollPane = new JScrollPane(component);
    component.setLayout(layout);

    component.addComponentListener(new ComponentAdapter(){
      public void componentResized( ComponentEvent e )
      {
        component.setPreferredSize(new Dimension(layout.preferredLayoutSize(component).width, 0));
        component.revalidate();
      }
    });

    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    return scrollPane;
  }

  /**
   * Main Method to test this Custom Layout Manager
   *
   * @param args No Arguments
   */
  public static void main( String[] args )
  {
    EventQueue.invokeLater(new Runnable(){
      public void run()
      {
        JPanel panel = new JPanel();
        final ColumnsLayout layout = new ColumnsLayout(panel, 20, 0);
        JScrollPane scrollPane = ColumnsLayout.createColumnsScrollPane(panel, layout);

        JFrame frame = new JFrame();

        for( int ii = 0; ii < 10; ii++ )
          panel.add(new JCheckBox("Check Box #" + ii));

        // sort() must run after the check boxes are added, or the layout has nothing to place.
        // Order is by string, so a "#10" would fall between "#1" and "#2".
        layout.sort();
        frame.setContentPane(scrollPane);
        frame.setSize(640, 480);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setVisible(true);
      }
    });
  }

  private class ComponentCarrier
  implements Comparable
  {
    private Component component;
    private String text = "";

    /**
     * Constructor of a component and its text key
     * @param component The component to map to a text key
     */
    public ComponentCarrier(Component component)
    {
      this.component = component;

      // Any failure, including a component class without a public getText, leaves the text "",
      // which is placed first.
      try
      {
        text = (String)component.getClass()
                  .getMethod("getText", GET_TEXT_CLASSES)
                  .invoke(component, GET_TEXT_OBJECTS);
      }
      catch(Throwable t)
      {
      }

    }

    public int compareTo( Object obj )
    {
      // Compares the other text to this one, giving descending order, which the backwards loops
      // undo.
      return ((ComponentCarrier)obj).text.compareTo(text);
    }

    public Component getComponent()
    {
      return component;
    }
  } //end ComponentCarrier class
}
