/*
 * Wraps a given JTable in a split-pane section that can be titled, shown or hidden, and given a
 * new model. Construction and every setter run on the event dispatch thread. From other threads
 * they rerun themselves through EventQueue.invokeAndWait, so the caller waits for the change.
 */
package com.brirador.neuron.gui;

import java.awt.EventQueue;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class SplitTablePanel extends AbstractSplitPanel
{
   private JTable dataTable;

   public SplitTablePanel(final JSplitPane parentPane, final JTable table)
   {
      super(parentPane);
      if (!EventQueue.isDispatchThread())
      {
         try
         {
            EventQueue.invokeAndWait(new Runnable()
                                     {
                                        public void run()
                                        {
                                           init(parentPane, table);
                                        }
                                     });
         } catch (Exception e)
         {
            // Checked exceptions from invokeAndWait are rethrown unchecked, so the caller sees a
            // failure in init.
            throw new RuntimeException(e);
         }
      }
      else
         init(parentPane, table);
   }

   /**
    * Sets the parent split pane's divider size to zero, which leaves no visible divider, and puts
    * the table in this panel's viewport.
    */
   private void init(JSplitPane parentPane, JTable table)
   {
      dataTable = table;
      parentPane.setDividerSize(0);
      setViewportView(dataTable);
   }

   /**
    * Builds the panel first and then applies the title, which goes through the same thread check.
    */
   public SplitTablePanel(JSplitPane parentPane, JTable table, final String title)
   {
      this(parentPane, table);
      setTitle(title);
   }

   public void setTitle(final String title)
   {
      if (!EventQueue.isDispatchThread())
      {
         try
         {
            EventQueue.invokeAndWait(new Runnable()
                                     {
                                        public void run()
                                        {
                                           setTitle(title);
                                        }
                                     });
         } catch (Exception e)
         {
            throw new RuntimeException(e);
         }
      }
      else
         setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title));
   }

   /**
    * Flips the visibility state kept by AbstractSplitPanel; isPreviewShown reports that same
    * state.
    */
   public void togglePreview()
   {
      setVisibility(!isPaneVisible());
   }

   public boolean isPreviewShown()
   {
      return isPaneVisible();
   }

   /**
    * Swaps the model on the table held since construction; the table object itself stays the same.
    */
   public void setModel(final TableModel model)
   {
      if (!EventQueue.isDispatchThread())
      {
         try
         {
            EventQueue.invokeAndWait(new Runnable()
                                     {
                                        public void run()
                                        {
                                           setModel(model);
                                        }
                                     });
         } catch (Exception e)
         {
            throw new RuntimeException(e);
         }
      }
      else
         dataTable.setModel(model);
   }
}
