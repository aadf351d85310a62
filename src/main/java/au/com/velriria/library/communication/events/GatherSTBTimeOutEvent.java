/*
 * Carries one SetTopBox reference, set once in the constructor and returned unchanged.
 */
package au.com.velriria.library.communication.events;

import au.com.velriria.library.communication.commands.recipient.SetTopBox;

public class GatherSTBTimeOutEvent {
  private SetTopBox setTopBox;

  public GatherSTBTimeOutEvent(SetTopBox setTopbox) {
    this.setTopBox = setTopbox;
  }

  public SetTopBox getSetTopBox() {
    return setTopBox;
  }
}
