/*
 * Holds an internet service provider's name and six endpoint URLs (two HLS CDN URLs, two HLS VCAS
 * URLs, an authentication URL and a EULA URL), all fixed in the constructor and exposed through
 * getters.
 */
package au.com.velriria.library.communication.entity.authenticate;

public class InternetServiceProvider {
    private String hlsVodCdnUrl;
    private String name;
    private String hlsCdnUrl;
    private String hlsVCASUrl;
    private String mobileHlsVCASUrl;
    private String ispAuthenticationUrl;
    private String eulaUrl;

    /**
     * Argument order matters because all seven parameters are strings: hlsVodCdnUrl comes first
     * and name second, so swapping them still compiles but stores each value in the wrong field.
     */
    public InternetServiceProvider(String hlsVodCdnUrl, String name, String hlsCdnUrl, String hlsVcasUrl, String mobileHlsVCASUrl, String ispAuthenticationUrl, String eulaUrl) {
        this.hlsVodCdnUrl = hlsVodCdnUrl;
        this.name = name;
        this.hlsCdnUrl = hlsCdnUrl;
        this.hlsVCASUrl = hlsVcasUrl;
        this.mobileHlsVCASUrl = mobileHlsVCASUrl;
        this.ispAuthenticationUrl = ispAuthenticationUrl;
        this.eulaUrl = eulaUrl;
    }

    public String getHlsVodCdnUrl() {
        return hlsVodCdnUrl;
    }

    public String getName() {
        return name;
    }

    public String getHlsCdnUrl() {
        return hlsCdnUrl;
    }

    public String getHlsVCASUrl() {
        return hlsVCASUrl;
    }

    public String getMobileHlsVCASUrl() {
        return mobileHlsVCASUrl;
    }

    public String getIspAuthenticationUrl() {
        return ispAuthenticationUrl;
    }

    public String getEulaUrl() {
        return eulaUrl;
    }
}
