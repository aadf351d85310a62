/*
 * Callback contract taking a program id and failure flag through downloadCreatedParsed.
 */
package au.com.valvaza.components.http.json;

public interface IDownloadCreatedProducer {
    void downloadCreatedParsed(long programId, boolean isFailure);
}
