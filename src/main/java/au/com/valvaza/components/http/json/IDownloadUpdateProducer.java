/*
 * Callback contract taking a download id, size and speed through downloadUpdateParsed.
 */
package au.com.valvaza.components.http.json;

public interface IDownloadUpdateProducer {
    void downloadUpdateParsed(long downloadId, long downloadSize, int downloadSpeed);
}
