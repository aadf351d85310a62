/*
 * Read-only household account record built in one constructor call and exposed only through
 * getters. It holds a timezone, identifiers, a pin, a language, an ISP customer reference, a
 * state, integer on-net, privacy and bandwidth values, and a trial flag.
 */
package au.com.velriria.library.communication.entity;

public class Household {

   private Timezone timezone;
   private String universallyUniqueIdentifier;
   private String accountId;
   private String pin;
   private String language;
   private String ispCustomerRef;
   private String state;
   /**
    * Held as an int rather than a boolean; this code attaches no meaning to particular values.
    */
   private int onNet;
   private int privacy;
   private int bandwidth;
   private boolean trial;

   /**
    * Arguments are stored exactly as given. onNet, privacy and bandwidth get no range check, and
    * no string is checked for null.
    */
   public Household(Timezone timezone, String universallyUniqueIdentifier, String accountId,
                    String pin, String language, String ispCustomerRef, String state, int onNet,
                    int privacy, int bandwidth,boolean trial) {
      this.timezone = timezone;
      this.universallyUniqueIdentifier = universallyUniqueIdentifier;
      this.accountId = accountId;
      this.pin = pin;
      this.language = language;
      this.ispCustomerRef = ispCustomerRef;
      this.state = state;
      this.onNet = onNet;
      this.privacy = privacy;
      this.bandwidth = bandwidth;
      this.trial = trial;
   }

   public Timezone getTimezone() {
      return timezone;
   }

   public String getUniversallyUniqueIdentifier() {
      return universallyUniqueIdentifier;
   }

   public String getAccountId() {
      return accountId;
   }

   public String getPin() {
      return pin;
   }

   public String getLanguage() {
      return language;
   }

   public String getIspCustomerRef() {
      return ispCustomerRef;
   }

   public String getState() {
      return state;
   }

   public int getOnNet() {
      return onNet;
   }

   public int getPrivacy() {
      return privacy;
   }

   public int getBandwidth() {
      return bandwidth;
   }

   public boolean isTrial() {
      return this.trial;
   }
}
