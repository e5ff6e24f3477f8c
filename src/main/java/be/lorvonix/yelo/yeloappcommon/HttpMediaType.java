package be.lorvonix.yelo.yeloappcommon;

/** Media type for the HTTP header */
public enum HttpMediaType {
    /**
     * Both media type fields of HttpHeaderRequest use this type and also accept null.
     */
    JSON,
    XML
}
