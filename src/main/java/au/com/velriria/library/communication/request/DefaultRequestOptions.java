package au.com.velriria.library.communication.request;

/**
 * Sets and holds the default request options
 */
public class DefaultRequestOptions extends RequestOptions {

   public DefaultRequestOptions() {
      // These are positional values whose meaning follows the RequestOptions constructor order.
      super(0,
              3000,
              0,
              10000,
              0,
              0,
              true);
   }
}
