package com.brirador.ui.event;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A mouse listener that calls popupTriggered when a mouse event is the platform's popup trigger
 * (pressed on some systems, released on others).
 */
public abstract class PopupTriggerAdapter extends MouseAdapter
{
  public void mousePressed(MouseEvent me)
  {
    if(me.isPopupTrigger())
      popupTriggered(me);
  }

  public void mouseReleased(MouseEvent me)
  {
    if(me.isPopupTrigger())
      popupTriggered(me);
  }

  public abstract void popupTriggered(MouseEvent me);
}
