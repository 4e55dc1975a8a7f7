/*
 * Shows a text as a row of separate labels, one per whitespace-separated word, placed by a
 * CenterLayout, and rebuilds those labels each time the text is set.
 */
package com.brirador.neuron.gui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class CenteredLabel extends JPanel
{
   private final static Pattern PATTERN = Pattern.compile( "[^\\s]+\\s*" );
   
   public CenteredLabel()
   {
      setLayout( new CenterLayout() );
   }
   
   public CenteredLabel( String str )
   {
      this();
      setText( str );
   }
   
   public void setText( String str )
   {
      removeAll();
      // Each match is a word plus the whitespace after it, so "Buy  now" gives the labels "Buy  "
      // and "now"; whitespace before the first word is never matched and is dropped.
      Matcher matcher = PATTERN.matcher( str );
      while( matcher.find() )
      {
         add( new JLabel( matcher.group() ) );
      }
      revalidate();
      repaint();
   }
}
