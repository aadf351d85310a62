/*
 * Gives access to known set-top boxes: whether one is connected, the full list and the target box.
 */
package au.com.velriria.library.app.common;

import au.com.velriria.library.communication.commands.recipient.SetTopBox;

import java.util.List;

public interface SetTopBoxInfo {
    boolean hasConnectedSTB();
    List<SetTopBox> getSetTopBoxList();
    SetTopBox getTargetSetTopBox();
}
