package be.lorvonix.yelo.yeloappcommon;

/**
 * Supported service classes
 */
public enum ServiceClass
{
    /** Content streaming service class */
    TN_YELO_CONTENT_STREAMING
}
