package variable2;

import java.awt.TextField;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Al perder el foco, un texto que no es un número se cambia por el que tenía el campo al ganarlo.
 */
class ValidaDouble implements FocusListener {
  String valido;

  public void focusGained(FocusEvent e) {
    // Taken before any edit, so a rejected entry returns to what was shown when focus arrived.
    valido=((TextField)e.getComponent()).getText();
  }

  public void focusLost(FocusEvent e) {
    TextField campo=(TextField)e.getComponent();
    try {
      Double.valueOf(campo.getText());
    }
    catch(NumberFormatException ex) {
      campo.setText(valido);
    }
  }
}//ValidaDouble
