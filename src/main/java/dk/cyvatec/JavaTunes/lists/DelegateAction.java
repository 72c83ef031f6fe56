package dk.cyvatec.JavaTunes.lists;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Simple delegate action. Passes fired events on to the song list listener.
 *
 */
class DelegateAction extends AbstractAction {
  private SongListListener listener;

  public DelegateAction(SongListListener listener) {
    super();
    this.listener=listener;
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    // Every event is passed on unchanged; the listener decides what it means.
    listener.handleAction(ev);
  }
}
