package dk.cyvatec.JavaTunes.ui;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;

import javax.swing.JMenuBar;
import javax.swing.Timer;

/**
 * Status text with animated dots while a task is running
 */
public class StatusBar extends JMenuBar {
  int animationStep = 0;
  // current state
  public static int state = 0;
  /**
   * state and message are static, so every StatusBar shows the same status. setMessage sets state
   * back to previousState.
   */
  public static int previousState = 0;

  // the different states
  public static int IDLE = 0;
  public static int LOADING_COVER = 1;
  /**
   * The values are not in display order. paintComponent tests them by value.
   */
  public static int LOADING_LASTFM = 2;
  public static int SEARCHING_LOCAL = 5;
  public static int SUBMITTING = 3;
  public static int NO_INTERNET = 4;
  public static int LOADING_LYRICS = 6;
  // messages
  public static String message;
  public static long messageTime;
  // var to store fontMetrics
  protected FontMetrics fontMetrics = null;

  // empty constructor
  public StatusBar() {
    super();
    // start a timer that repaints the bar every 200 ms
    startTimer();
  }

  // static method for setting a message
  public static void setMessage(String msg) {
    // reset the state so the message is shown
    state = previousState;
    message = msg;
    messageTime = System.currentTimeMillis();
  }

  public void startTimer() {
    RepaintAction listener = new RepaintAction(this);
    // Each 200 ms tick repaints, and each repaint advances the dot animation by one step.
    Timer timer = new Timer(200, listener);
    timer.start();
  }

  public void refresh() {
    repaint();
  }

  /* measure text */
  private int measureWidth(String s, Graphics g) {
    FontRenderContext context = new FontRenderContext(null, true, true);
    // 12 px of padding is added to the glyph width.
    return 12 + (int) g.getFont().createGlyphVector(context, s).getLogicalBounds().getWidth();
  }

  // paint
  public void paintComponent(Graphics g) {
    boolean animate = false;

    int width = getWidth();
    super.paintComponent(g);

    String text = "";

    // check state, and set the appropiate text
    if (state == LOADING_COVER) {
      animate = true;
      text = "Loading cover";
    } else if (state == LOADING_LYRICS) {
      animate = true;
      text = "Loading lyrics";
    } else if (state == LOADING_LASTFM) {
      animate = true;
      text = "Loading data from last.fm";
    } else if (state == SEARCHING_LOCAL) {
      animate = true;
      text = "Searching local music";
    } else if (state == SUBMITTING) {
      animate = true;
      text = "Submitting data to last.fm";
    } else if ((System.currentTimeMillis() - messageTime) < 5000) {
      text = message;
    } else if (state == NO_INTERNET) {
      text = "No internet!";
    }

    // set font
    g.setFont(new Font("Helvetica", Font.PLAIN, 10));

    // measure
    String measuredText = text;
    // The width is measured with all four dots, so the text's left edge stays fixed while the dots
    // grow.
    if (animate) {
      measuredText += "....";
    }
    int textWidth = measureWidth(measuredText, g);

    // do animation
    if (animate) {
      animationStep++;
      // Dot count cycles 1, 2, 3, 4, 0.
      if (animationStep == 5) {
        animationStep = 0;
      }
      for (int i = 0; i < animationStep; i++) {
        text += ".";
      }
    }
    // and finally draw string
    g.drawString(text, width - textWidth - 8, 17);
  }
}
