/*
 * Wraps one final SetTopBox reference. Its getter is named getTargetSetTopBox, not getSetTopBox as
 * in the other set-top-box events.
 */
package au.com.velriria.library.communication.events;

import au.com.velriria.library.communication.commands.recipient.SetTopBox;

public class SetTargetSetTopBoxEvent {

  private final SetTopBox setTopBox;

  public SetTargetSetTopBoxEvent(SetTopBox setTopBox) {
    this.setTopBox = setTopBox;
  }

  public SetTopBox getTargetSetTopBox() {
    return setTopBox;
  }
}
