/*
 * Pairs a recording id with a DLNA id, exposed only through getters. The boxed recording id may be
 * null.
 */
package au.com.velriria.library.communication.entity;

public class DLNAMap {
   Long recordingId;
   String dlnaId;

   public Long getRecordingId() {
      return recordingId;
   }
   public String getDlnaId() {
      return dlnaId;
   }

   public DLNAMap(Long recordingId, String dlnaId) {
      this.recordingId = recordingId;
      this.dlnaId = dlnaId;
   }
}
