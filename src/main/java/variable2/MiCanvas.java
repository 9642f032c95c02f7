/*
 * Simulates a cylindrical tank draining through a bottom orifice and draws it with double
 * buffering. The parent's buttons set the state through setNuevo, setAbre, setGrafica and
 * setBorrar. mover advances time by dt and recomputes the level h, which falls linearly with t,
 * recording an orifice-area/flow pair when the tank empties or after 42 s. paint recomputes every
 * scale from the window and font size; update, reached through repaint, reuses those scales to
 * draw either the tank with its mass-time plot or a log-log plot of the recorded points. Dragging
 * the marker beside the tube sets the initial level h0 between 0 and 30 cm.
 */
package variable2;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class MiCanvas extends Canvas implements MouseListener,MouseMotionListener {
  VariableApplet2 parent;
  //variables de dimensiones de ventana
  int wAncho;
  int wAlto;
  int cAlto;
  int cAncho;
  //punto (0,0)
  int orgX;
  int orgY;
  //punto (0,0) de la gráfica
  int orgXX;
  //escalas
  double escala;
  double escalaX; //gráfica
  double escalaY; //gráfica
  /**
   * cte, densidad and rDeposito enter the outflow rate cte*sqrt(980)*area^1.25 (area in cm²),
   * which mover divides by the tube cross-section pi*rDeposito² = 19.635 cm² to get how fast the
   * level falls.
   */
  final double cte=0.533;
  final double densidad=2.5; // MASA POR UNIDAD DE VOLUMEN G/CM3
  final double rDeposito=2.5; // RADIO DEL TUBO
  /**
   * Overwritten from the user's diameter in setAbre; the 0.5 here only matters until then.
   */
  double rOrificio=0.5; // RADIO DEL ORIFICIO
  //inicialmente a una altura de 20 cms
  double h0=20; //altura inicial en el depósito
  /**
   * h is the current level in cm and t the elapsed simulated seconds; datosIniciales resets both.
   */
  double h=h0,t;
  double dt=0.1;
  /**
   * bAbre means the orifice is open, bVacio that the level has reached zero, bArrastrarIzq that a
   * marker drag is in progress.
   */
  boolean bAbre=false;
  boolean bVacio=false;
  boolean bArrastrarIzq=false;
  //algunos objetos gráficos
  Rectangle marcaIzq=new Rectangle();
  int yMarca; //guarda coordenada Y entre mouseDragged
  Polygon tolva=new Polygon();
  /**
   * pol holds the mass-time curve drawn so far and gains one point on every graph redraw.
   */
  Polygon pol=new Polygon();
  boolean bPrimera=true;
  /**
   * datos writes only indices 0..9; nDatos keeps counting past 10.
   */
  double y[]=new double[14];
  double x[]=new double[14];
  int nDatos;
  boolean bGrafica=false;
  //variables del buffer
  Image imag;
  Graphics gBuffer;
  Dimension dim;

  public MiCanvas(VariableApplet2 parent) {
    this.parent=parent;
    setBackground(Color.white);
    addMouseListener(this);
    addMouseMotionListener(this);
    marcaIzq.setSize(16,8);
  }

  /**
   * Recomputes all layout values from the current size and font; only paint calls it, so update
   * draws with whatever the last paint computed. escala maps 30 cm of tube onto the space between
   * orgY and 3*cAlto, e.g. orgY=400 and cAlto=15 give (400-45)/30 ≈ 11.83 px/cm.
   */
  void origenEscalas(Graphics g) {
    wAncho=getSize().width;
    wAlto=getSize().height;
    cAlto=g.getFontMetrics().getHeight();
    cAncho=g.getFontMetrics().stringWidth("0");
    orgX=5*cAncho;
    orgY=wAlto-2*cAlto;
    //ajusta algunos puntos
    escala=(orgY-3*cAlto)/30.0;
    // The graph origin sits right of the tube, whose pixel width is escala*2*rDeposito, plus room
    // for tick labels.
    orgXX=orgX+(int)(escala*2*rDeposito)+7*cAncho;
    posicionInicialMarcas();
    // The graph's vertical range is 0..1500 g, enough for a full 30 cm tube (2.5*30*19.635 ≈ 1473
    // g); escalaX below spreads 40 s across the graph width.
    escalaY=(double)(orgY-cAncho)/1500;
    //fija hora máxima en la gráfica
    escalaX=(double)(wAncho-orgXX-cAncho)/40;
  }//origenEscalas

  /**
   * Places the drag marker just right of the tube wall, vertically centred on the pixel row of h0.
   */
  void posicionInicialMarcas() {
    marcaIzq.x=orgX+(int)(escala*2*rDeposito)+cAncho/2;
    marcaIzq.y=orgY-(int)(escala*h0)-marcaIzq.height/2;
  }

  /**
   * Returns to the closed, undisturbed tube at the current h0, clearing time, curve and flags.
   */
  void setNuevo() {
    posicionInicialMarcas();
    bArrastrarIzq=false;
    bAbre=false;
    datosIniciales();
    repaint();
  }

  void setAbre(double diaOrif) {
    //diámetro en mm a radio en cm
    rOrificio=diaOrif/20;
    bAbre=true;
    // Restarts from h0 at t=0 with an empty curve, so each Empieza begins a fresh run.
    datosIniciales();
  }

  void datosIniciales() {
    h=h0;
    t=0;
    bPrimera=true;
    bGrafica=false;
    bVacio=false;
    pol.npoints=0;
  }

  void setGrafica() {
    bGrafica=true;
    repaint();
  }

  /**
   * Clears only the stored points and the results flag; it does not repaint.
   */
  void setBorrar() {
    nDatos=0;
    bGrafica=false;
  }

  /**
   * Advances one step of dt = 0.1 s. The level uses the closed form h0 - rate*t/(pi*rDeposito²)
   * rather than integrating, so it falls linearly: a 12 mm orifice has area 1.131 cm², a rate near
   * 19.46 and a fall near 0.99 cm/s, so from h0=20 the tank empties near t = 20.2 s. With bAbre
   * false only t and the display change.
   */
  void mover() {
    t+=dt;
    if (bAbre) {
      double area=Math.PI*rOrificio*rOrificio; //en cm2
      h=h0-cte*Math.sqrt(980)*Math.pow(area,1.25)*t/(Math.PI*rDeposito*rDeposito);
      // On emptying, the level is clamped to zero, one data point is recorded and STOP is posted
      // to the parent's hilo; bVacio then hides the liquid and the outflow.
      if (h<0) {
        h=0;
        datos();
        parent.hilo.putMsg(parent.STOP);
        bVacio=true;
      }
      // A slow run that has not emptied within 42 s records a single point; bPrimera keeps it from
      // repeating each step.
      if(t>42 && bPrimera) {
        datos();
        bPrimera=false;
      }
    }
    repaint();
  }//mover

  /**
   * Averages the mass flow since the start as density times drained volume over elapsed time, in
   * g/s, and converts the orifice area from cm² to mm². A 12 mm orifice emptying from 20 cm at t ≈
   * 20.2 gives area 113.1 and flow ≈ 981.7/20.2 ≈ 48.6, appended rounded to one decimal.
   */
  void datos() {
    double flujo=densidad*(h0-h)*Math.PI*rDeposito*rDeposito/t;
    double area=Math.PI*rOrificio*rOrificio*100;
    String texto1=String.valueOf((double)Math.round(area*10)/10);
    String texto2=String.valueOf((double)Math.round(flujo*10)/10);
    // datos is called only from mover after t has grown, so the division above never sees t = 0.
    if (nDatos<10) {
      x[nDatos]=area;
      y[nDatos]=flujo;
    }
    nDatos++;
    parent.taDatos.append(texto1+","+texto2+"\n");
  }//datos

  /**
   * Draws mass (0..1500 g, labels every 200, half ticks at +100) against time (0..40 s, a tick
   * each second) and extends the red curve with the current mass.
   */
  void grafica(Graphics g) {
    g.setColor(Color.black);
    //eje x (tiempo))
    g.drawLine(orgXX,orgY,wAncho,orgY);
    g.drawString("t",wAncho-2*cAncho,orgY-cAncho);
    //eje y (masa salida)
    g.drawLine(orgXX,0,orgXX,wAlto);
    g.drawString("m",orgXX+cAncho,cAlto);
    int y1,y2;
    String texto;
    for(int i=0;i<=1500;i+=200) {
      y1=orgY-(int)(i*escalaY);
      g.drawLine(orgXX,y1,orgXX-cAncho,y1);
      texto=String.valueOf(i);
      g.drawString(texto,orgXX-cAncho-g.getFontMetrics().stringWidth(texto),y1+cAlto/2);
      //medias
      y1=orgY-(int)((i+100)*escalaY);
      g.drawLine(orgXX,y1,orgXX-cAncho/2,y1);
    }//for

    int x1,x2;
    for(int i=0;i<=40;i+=5) {
      x1=orgXX+(int)(i*escalaX);
      g.drawLine(x1,orgY,x1,orgY+cAncho);
      texto=String.valueOf(i);
      g.drawString(texto,x1-g.getFontMetrics().stringWidth(texto)/2,orgY+cAncho+cAlto);
      for(int j=1;j<5;j++) {
        x1=orgXX+(int)((i+j)*escalaX);
        g.drawLine(x1,orgY,x1,orgY+cAncho/2);
      }
    }//for x

    x1=orgXX+(int)(t*escalaX);
    double masa=densidad*h*Math.PI*rDeposito*rDeposito;
    y1=orgY-(int)(masa*escalaY);
    // Points past the right edge, after about 40 s, are not stored, so the curve stops there.
    if (x1<wAncho)
      pol.addPoint(x1,y1);
    g.setColor(Color.red);
    g.drawPolyline(pol.xpoints,pol.ypoints,pol.npoints);
    g.fillOval(x1-2,y1-2,4,4);
    //recta vertical
    y2=y1;
    do {
      g.drawLine(x1,y2,x1,y2+cAncho/2);
      y2+=cAncho;
    }while(y2<orgY);
    //recta horizontal
    x2=x1;
    do {
      g.drawLine(x2,y1,x2-cAncho/2,y1);
      x2-=cAncho;
    }while(x2>orgXX);
  }//grafica

  void dispositivo(Graphics g) {
    tubo(g);
    if (bAbre)
      grafica(g);
  }//dispositivo

  /**
   * Draws the double-walled tube and funnel, the liquid as a polygon from the level down through
   * the funnel, the orifice, a 0..30 cm scale with ticks each cm, a yellow box showing the mass
   * still in the tube in grams, and the elapsed time top right.
   */
  void tubo(Graphics g) {
    //ancho tubo
    int anchoTubo=(int)(escala*2*rDeposito);
    //tubo vacio
    g.setColor(Color.black);
    g.drawLine(orgX,orgY,orgX,3*cAlto);
    g.drawLine(orgX-1,orgY,orgX-1,3*cAlto);
    g.drawLine(orgX+anchoTubo,orgY,orgX+anchoTubo,3*cAlto);
    g.drawLine(orgX+anchoTubo+1,orgY,orgX+anchoTubo+1,3*cAlto);
    int radio=(int)(rOrificio*escala);
    g.drawLine(orgX,orgY,orgX+anchoTubo/2-radio,orgY+cAlto);
    g.drawLine(orgX,orgY+1,orgX+anchoTubo/2-radio,orgY+cAlto+1);
    g.drawLine(orgX+anchoTubo,orgY,orgX+anchoTubo/2+radio,orgY+cAlto);
    g.drawLine(orgX+anchoTubo,orgY+1,orgX+anchoTubo/2+radio,orgY+cAlto+1);
    //dibuja nivel del líquido
    int y1=orgY-(int)(escala*h);
    String texto;
    if (!bVacio) {
      tolva.npoints=0;
      tolva.addPoint(orgX+1,y1);
      tolva.addPoint(orgX+1,orgY);
      tolva.addPoint(orgX+anchoTubo/2-radio+1,orgY+cAlto-1);
      tolva.addPoint(orgX+anchoTubo/2+radio+1,orgY+cAlto-1);
      tolva.addPoint(orgX+anchoTubo-1,orgY-1);
      tolva.addPoint(orgX+anchoTubo-1,y1);
      //rellena algo más para evitar que desaparezca la línea por redondeo
      g.setColor(Color.cyan);
      g.fillPolygon(tolva);
    }
    //orificio de desagüe
    if (bAbre) {
      if (!bVacio)
        g.fillRect(orgX+anchoTubo/2-radio,orgY+cAlto-1,2*radio,cAlto+2);
    }
    else {
      g.setColor(Color.red);
      g.fillRect(orgX+anchoTubo/2-radio,orgY+cAlto-1,2*radio,4);
      //marca
      g.drawImage(parent.marca,marcaIzq.x,marcaIzq.y,this);
    }
    //altura en el control
    g.setColor(Color.black);
    texto=String.valueOf((double)Math.round(h*10)/10);
    g.drawString(texto,orgX+cAncho,y1-1);
    //escala control
    for(int i=0;i<=30;i+=10) {
      y1=orgY-(int)(i*escala);
      g.drawLine(orgX-1,y1,orgX-cAncho-1,y1);
      texto=String.valueOf(i);
      g.drawString(texto,orgX-cAncho-g.getFontMetrics().stringWidth(texto),y1+cAlto/4);
      if (i==30)
        break;
      //subintervalos
      for(int j=1;j<10;j++) {
        y1=orgY-(int)((i+j)*escala);
        g.drawLine(orgX-1,y1,orgX-cAncho/2-1,y1);
        if(j==5) {
          g.drawLine(orgX-1,y1,orgX-3*cAncho/4-1,y1);
        }
      }
    }//for

    double masa=densidad*h*Math.PI*rDeposito*rDeposito;
    texto=String.valueOf(Math.round(masa));
    //recipiente control
    g.setColor(Color.yellow);
    g.fillRect(orgX,0,anchoTubo,cAlto);
    g.setColor(Color.black);
    g.drawRect(orgX,0,anchoTubo,cAlto);
    g.drawString(texto,orgX+anchoTubo/2-g.getFontMetrics().stringWidth(texto)/2,cAlto-2);
    //tolva control
    g.setColor(Color.blue);
    g.drawLine(orgX,3*cAlto,orgX+anchoTubo/2,cAlto);
    g.drawLine(orgX+anchoTubo,3*cAlto,orgX+anchoTubo/2,cAlto);
    //tiempo
    g.setColor(Color.black);
    Font oldFont=g.getFont();
    Font fuente=new Font("Times",Font.BOLD,14);
    g.setFont(fuente);
    String numero=String.valueOf((double)Math.round(t*100)/100);
    // Pads to two decimals, e.g. 2.5 becomes "2.50".
    if (numero.substring(numero.indexOf(".")).length()==2)
      numero+="0";
    texto="t(s):"+numero;
    int ancho=g.getFontMetrics().stringWidth("0");
    g.drawString(texto,wAncho-13*ancho,g.getFontMetrics().getHeight()+cAlto/2);
    g.setFont(oldFont);
  }

  /**
   * Draws a log-log plot: x is log10 of the area in mm² over 0..3, y is log10 of the flow in g/s
   * over 0..5, ticks each tenth with longer ones at halves. Its local origin and scales shadow the
   * orgXX field.
   */
  void resultados(Graphics g) {
    int orgXX=5*cAncho;
    int orgYY=wAlto-cAlto-cAncho-2;
    double escalaYY=(orgYY-cAncho)/5.0;
    double escalaXX=(wAncho-orgXX-cAncho)/3.0;
    g.setColor(Color.black);
    //ejes coordenados
    g.drawLine(orgXX,orgYY,wAncho,orgYY);
    g.drawLine(orgXX,0,orgXX,wAlto);
    int x1,y1;
    String texto;
    for(int i=0;i<=3;i++) {
      x1=orgXX+(int)(i*escalaXX);
      g.drawLine(x1,orgYY,x1,orgYY+cAncho);
      texto=String.valueOf(i);
      g.drawString(texto,x1-g.getFontMetrics().stringWidth(texto)/2,orgYY+cAncho+cAlto);
      //subintervalos
      for(int j=1;j<10;j++) {
        x1=orgXX+(int)((i+(double)j/10)*escalaXX);
        g.drawLine(x1,orgYY,x1,orgYY+cAncho/2);
        if(j==5) {
          g.drawLine(x1,orgYY,x1,orgYY+3*cAncho/4);
        }
      }
    }//for
    for(int i=0;i<=5;i++) {
      y1=orgYY-(int)(i*escalaYY);
      g.drawLine(orgXX,y1,orgXX-cAncho,y1);
      texto=String.valueOf(i);
      g.drawString(texto,orgXX-cAncho-g.getFontMetrics().stringWidth(texto),y1+cAlto/2);
      //subintervalos
      for(int j=1;j<10;j++) {
        y1=orgYY-(int)((i+(double)j/10)*escalaYY);
        g.drawLine(orgXX,y1,orgXX-cAncho/2,y1);
        if(j==5) {
          g.drawLine(orgXX,y1,orgXX-3*cAncho/4,y1);
        }
      }
    }//for
    //texto de los ejes
    g.drawString("log flujo(g/s)",orgXX+cAncho,cAlto);
    g.drawString("log area(mm2)",wAncho-12*cAncho,orgYY-2);
    //puntos resultados (solo se guardan los 10 primeros)
    g.setColor(Color.red);
    for(int i=0;i<Math.min(nDatos,10);i++) {
      // Base-10 logs are obtained by dividing natural logs by ln 10.
      x1=orgXX+(int)(Math.log(x[i])*escalaXX/Math.log(10));
      y1=orgYY-(int)(Math.log(y[i])*escalaYY/Math.log(10));
      g.fillOval(x1-2,y1-2,4,4);
    }
    //recta
    double y=Math.log(cte*Math.sqrt(980)*densidad)/Math.log(10)+1.25;
    int y2=orgYY-(int)(y*escalaYY);
    int x2=orgXX+(int)(3*escalaXX);
    x1=orgXX;
    y=Math.log(cte*Math.sqrt(980)*densidad)/Math.log(10)-2.5;
    y1=orgYY-(int)(y*escalaYY);
    g.setColor(Color.blue);
    g.drawLine(x1,y1,x2,y2);
    g.drawString("pendiente: 1.25",wAncho/2+4*cAncho,cAlto);
  }

  public void paint(Graphics g) {
    origenEscalas(g);
    dispositivo(g);
  }

  /**
   * Overrides update so the canvas is not cleared first; the frame is drawn into an offscreen
   * image, recreated only when the size changes, then copied with one drawImage.
   */
  public void update(Graphics g) {
    Dimension d=getSize();
    //solo se realiza una vez
    if( (gBuffer == null) || (d.width!=dim.width) || (d.height!=dim.height) ) {
      dim=d;
      imag=createImage(d.width,d.height);
      gBuffer=imag.getGraphics();
    }
    gBuffer.setColor(getBackground());
    gBuffer.fillRect(0,0,d.width,d.height);
    if (!bGrafica)
      dispositivo(gBuffer);
    else
      resultados(gBuffer);
    g.drawImage(imag,0,0,null);
  }//update

/** Implementación de las interfases Mouse */

  public void mousePressed(MouseEvent ev) {
    // Any press stops the run through the parent's hilo and closes the orifice; a press inside the
    // marker also starts a drag, remembering the y coordinate.
    parent.hilo.putMsg(parent.STOP);
    bAbre=false;
    //comprueba si el punto del cursor está en el área de marcaIzq
    if(marcaIzq.contains(ev.getX(),ev.getY())) {
      yMarca=ev.getY();
      bArrastrarIzq=true;
    }
  }

  /**
   * Applies the last drag offset, turns the marker centre into a height clamped to 0..30 cm and
   * snaps the marker to it; with orgY=400 and escala ≈ 11.83 a centre at y=163 gives h ≈ 20.0. h0
   * takes h on every release, dragged or not.
   */
  public void mouseReleased(MouseEvent ev) {
    if (bArrastrarIzq) {
      bArrastrarIzq=false;
      marcaIzq.y+=ev.getY()-yMarca; //calcula nueva posición de la marca
      //calcula altura entre 0 y 30
      h=(orgY-marcaIzq.y-marcaIzq.height/2)/escala;
      if (h<0) h=0;
      if (h>30) h=30;
      marcaIzq.y=orgY-(int)(h*escala)-marcaIzq.height/2;
    }
    h0=h;
    yMarca=ev.getY();
    repaint();
  }

  public void mouseDragged(MouseEvent ev) {
    // Moves the marker only while its centre lies within the 0..30 cm band, converting and
    // clamping h as mouseReleased does; yMarca updates on every event, so offsets are relative to
    // the previous one.
    int y1=orgY-(int)(30*escala);
    if (bArrastrarIzq && marcaIzq.y+marcaIzq.height/2<=orgY && marcaIzq.y+marcaIzq.height/2>=y1) {
      marcaIzq.y+=ev.getY()-yMarca; //calcula nueva posición de la marca
      h=(orgY-marcaIzq.y-marcaIzq.height/2)/escala;
      if (h<0) h=0;
      if (h>30) h=30;
      marcaIzq.y=orgY-(int)(h*escala)-marcaIzq.height/2; //evita errores redondeo
    }
    yMarca=ev.getY();
    repaint();
  }

  public void mouseClicked(MouseEvent ev) {
  }

  public void mouseEntered(MouseEvent ev) {
  }

  public void mouseExited(MouseEvent ev) {
  }

  public void mouseMoved(MouseEvent ev) {
  }

/** Fin de implementación de interfases Mouse */

}//MiCanvas
