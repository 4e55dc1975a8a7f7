package com.brirador.utils.gui;

import com.brirador.utils.Util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Class that manages help of various kinds.
 */
public class HelpManager
{
  /**
   * Implement a context help button.
   * @param pageName The page name to go to when pressed. This name will be
   * appended to the path /aldavio/docs/contexthelp/.
   * @param toolTip The tooltip text.
   * @return The created button.
   */
  public static JButton createHelpButton(final String pageName, String toolTip)
  {
    // pageName is final so the listener can capture it; the path is built at each click.
    JButton button = ButtonIconLoader.
      createSmallButton("incontexthelp.gif", toolTip);
    button.addActionListener
      (new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            // The page name is appended to the help path as given.
            Util.spawnWebBrowser
              ("/aldavio/docs/contexthelp/" + pageName, true);
          }
        });
  return button;
  }
}
