package au.com.valvaza.components.http.json;

/**
 * parser interface
 * produces STB logon data
 */
public interface IStbLogonProducer {
    /**
     * StbLogonParser calls this once per logon object, after all its fields are read.
     */
    void loginDataParsed(LogonData loginData);

    void error(String message);
}
