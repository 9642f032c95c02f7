/*
 * Routes each button click to the applet's matching handler by comparing the event's action
 * command, which by default is the button label.
 */
package variable2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Accion implements ActionListener {
  VariableApplet2 applet;

  public Accion(VariableApplet2 applet) {
    this.applet = applet;
  }

  public void actionPerformed(ActionEvent e) {
    String titulo = e.getActionCommand();
    if (titulo.equals("Empieza")) {
      applet.btnEmpieza_actionPerformed(e);
    } else if (titulo.equals("Paso")) {
      applet.btnPaso_actionPerformed(e);
    } else if (titulo.equals("Inicio")) {
      applet.btnInicio_actionPerformed(e);
    } else if (titulo.equals("Gráfica")) {
      applet.btnGrafica_actionPerformed(e);
    } else if (titulo.equals("Borrar")) {
      applet.btnBorrar_actionPerformed(e);
    } else {
      applet.btnPausa_actionPerformed(e);
    }
  }
}
