package au.com.velriria.library.video;

/**
 * Interface to decorate a media uri before passing into the player
 */
public interface IMediaURIDecorator
{
    /**
     * Decorate an media uri and return the modified uri
     * @param mediaURI - is the uri to be decorated
     * @return The modified media uri
     */
    String getDecoratedURI(final String mediaURI);
}
