/*
 * Pairs a timezone name with an integer current offset, both fixed at construction; nothing here
 * states the offset's unit.
 */
package au.com.velriria.library.communication.entity;

public class Timezone {

   private String name;
   private int currentOffset;

   public Timezone(String name, int currentOffset) {
      this.name = name;
      this.currentOffset = currentOffset;
   }

   public String getName() {
      return name;
   }

   public int getCurrentOffset() {
      return currentOffset;
   }
}
