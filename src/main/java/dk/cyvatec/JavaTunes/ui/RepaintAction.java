/*
 * Timer action that calls StatusBar.refresh on each tick, so the status text and dots are
 * repainted.
 */
package dk.cyvatec.JavaTunes.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Repaint action
 *
 */
class RepaintAction extends AbstractAction {
  final StatusBar bar;

  /* Repaint status bar */
  RepaintAction(StatusBar bar) {
    this.bar = bar;
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    bar.refresh();
  }
}
