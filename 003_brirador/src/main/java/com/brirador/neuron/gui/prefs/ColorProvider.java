package com.brirador.neuron.gui.prefs;

import java.awt.Color;

/**
 * Cell color settings read by ColorRenderer: a color is applied only when its custom flag is on.
 */
public interface ColorProvider
{
  boolean isCustomForeground();

  Color getForegroundColor();

  boolean isCustomBackground();

  Color getBackgroundColor();
}
