/*
 * Holds one final SetTopBox reference, passed in and returned by getSetTopBox.
 */
package au.com.velriria.library.communication.events;

import au.com.velriria.library.communication.commands.recipient.SetTopBox;

public class IAmAliveEventReceived {
  private final SetTopBox box;
  public IAmAliveEventReceived(SetTopBox box) {
    this.box = box;
  }

  public SetTopBox getSetTopBox() {
    return box;
  }
}
