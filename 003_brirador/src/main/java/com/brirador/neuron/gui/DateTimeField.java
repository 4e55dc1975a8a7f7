package com.brirador.neuron.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Text field for a date and time in the fixed layout MM/DD/YYYY - HH:MM:SS GMT, where each edit
 * overwrites characters in place rather than shifting the text.
 */
public class DateTimeField extends JTextField {
  KeyLsner myKeyListener;

  public DateTimeField () {
    super ();
    setText ("MM/DD/YYYY - 00:00:00 GMT");
    myKeyListener = new KeyLsner (this);
    addKeyListener (myKeyListener);
  }


  //////////////////////////////////////////////////////
  // we don't allow cut and paste for this component  //
  //////////////////////////////////////////////////////
  public void cut () {}

  public void paste () {}

  /**
   * JTextField calls this from its own constructor, so every instance uses the filtering document,
   * including for the initial setText.
   */
  protected Document createDefaultModel () {
      return new DateTimeDocument (this);
  }

  //////////////////////////////////////////////
  // Key listener for backspace, delete and '/'
  //////////////////////////////////////////////
  protected static class KeyLsner extends KeyAdapter {
    private final DateTimeField dateTimeField;

    protected KeyLsner (DateTimeField dateTimeField) {
      this.dateTimeField = dateTimeField;
    }
    /**
     * Both edit keys assume the text is at least 6 characters long, because positions 2 and 5 are
     * always rewritten as slashes.
     */
    public void keyPressed (KeyEvent keyEvent) {
      if ( keyEvent.getKeyCode () == KeyEvent.VK_BACK_SPACE ) {
        int position = dateTimeField.getCaretPosition ();
        if ( position > 0 && dateTimeField.getText ().length () >= 6 ) {
          char [] text = dateTimeField.getText ().toCharArray ();
          // Backspace blanks the character before the caret rather than deleting it, and rewrites
          // the slashes in case one was erased. For caret 1 or 4, the digit left in the field
          // moves to its first position, e.g. "12/" becomes "2 /".
          text [position - 1] = ' ';
          text [2] = '/';
          text [5] = '/';
          switch (position) {
            case 1:
              text [0] = text[1];
              text [1] = ' ';
              break;
            case 4:
              text [3] = text[4];
              text [4] = ' ';
              break;
          }

          dateTimeField.setText (new String (text));
          dateTimeField.setCaretPosition (position - 1);
          // Consumed so the default backspace does not also delete a character and shorten the
          // text.
          keyEvent.consume ();
        }
      } else if ( keyEvent.getKeyCode () == KeyEvent.VK_DELETE ) {
        int position = dateTimeField.getCaretPosition ();
        // Delete acts only inside the date part (positions 0 to 9).
        if ( position < 10 && dateTimeField.getText ().length () >= 10 ) {
          char [] text = dateTimeField.getText ().toCharArray ();
          text [position] = ' ';
          text [2] = '/';
          text [5] = '/';
          // shift the rest of the date part left
          switch (position) {
            case 0:
              text [0] = text[1];
            case 1:
              text [1] = ' ';
              break;
            case 3:
              text [3] = text[4];
            case 4:
              text [4] = ' ';
              break;
            case 6:
              text [6] = text[7];
            case 7:
              text [7] = text[8];
            case 8:
              text [8] = text[9];
            case 9:
              text [9] = ' ';
              break;
          }

          dateTimeField.setText (new String (text));
          dateTimeField.setCaretPosition (position );
          keyEvent.consume ();
        }
      } else if ( keyEvent.getKeyChar () == '/' ) {
        int position = dateTimeField.getCaretPosition ();
        // The caret jumps to the start of the next date field. The event is not consumed, so the
        // typed '/' still goes on to insertString.
        if ( position < 3 ) {
          dateTimeField.setCaretPosition (3);
        } else if ( position < 6 ) {
          dateTimeField.setCaretPosition (6);
        }
      }
    }
  }
  //////////////////////////////////////////////
  // our document handling date/time format
  // date/time is in MM/DD/YYYY - HH:MM:SS GMT format
  //////////////////////////////////////////////
  protected static class DateTimeDocument extends PlainDocument {
      private final DateTimeField dateTimeField;

      protected DateTimeDocument (DateTimeField dateTimeField) {
        this.dateTimeField = dateTimeField;
      };

      /**
       * Apart from a whole value set into the empty text, accepts an insert only if it ends before
       * offset 22 and holds just digits, spaces, or '/'
       * at offsets 2, 5, 16 or 19. Any other character, ':' included, rejects the whole string.
       */
      public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
        char [] chars = str.toCharArray ();
        boolean isDataCorrect = true;

        if ( offset == 0 && getLength () == 0 && chars.length > 1 ) {
          // a whole value replacing the text, as setText does, is taken as it is
          super.insertString (offset, str, attr);
          return;
        }

        if ( ( chars.length + offset ) < 22 ) {
          for (int i = 0; i < chars.length; i++) {
            if ( !Character.isDigit (chars[i]) && chars[i] != ' ' &&
               (chars[i] != '/' || chars[i] == '-' || chars[i] == ':'
                 ||
                (offset + i != 2 && offset + i != 5 && offset + i != 16 && offset + i != 19  ) )
                  ) {
              isDataCorrect = false;
              break;
            }
            if ( chars[i] == '/' && getText (offset + i, 1).equals ("/") ) {
              isDataCorrect = false;
              break;
            }
            if ( chars[i] == ':' && getText (offset, 1).equals (":") ) {
              isDataCorrect = false;
              break;
            }
          }
        } else {
          isDataCorrect = false;
        }

        if ( isDataCorrect ) {
          super.insertString(offset, str, attr);
          // When the length reaches 22 or more, the text from offset 22 on is cut and "GMT"
          // is inserted at offset 22.
          if ( getLength () >= 22 ) {
            super.remove (22, getLength () - 22);
            super.insertString (22, "GMT", attr);
          }
        }
        // Runs whether or not the insert was accepted, once the text is long enough.
        if ( getLength () >= 20 ) {
          remove ();
        }
      }

      // restores the fixed separators of the format
      public void remove () throws BadLocationException {
          // Needs at least 20 characters or BadLocationException is thrown. It uses super calls
          // because this class's insertString calls remove(), so it would recurse.
          super.remove(2, 1);
          super.insertString (2, "/", null);

          super.remove(5, 1);
          super.insertString (5, "/", null);

          super.remove(16, 1);
          super.insertString (16, ":", null);

          super.remove(19, 1);
          super.insertString (19, ":", null);
      }

  }
}
