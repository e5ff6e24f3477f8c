package com.lantara.TitaniumMediaPlayer;

import android.util.Pair;

import com.lantara.TitaniumMediaPlayer.Utils.TiMPLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * A singleton class used to fulfill HTTP requests to the license server
 */
class LicenseHttpClient {


    /**
     * This is static, so setTimeout from any manager changes every later request. Only the connect
     * timeout is set, and reads use the platform default.
     */
    private static int timeoutMs = 10000;
    private static LicenseHttpClient instance;

    private TiMPLogger logger;

    private LicenseHttpClient(){
        logger = TiMPLogger.getTiMpLogger();

    }

    /**
     * Get the shared instance of the class, creating it on first use
     * @return A singleton instance of the client class
     */
    public static LicenseHttpClient getInstance(){
        LicenseHttpClient result = instance;
        if(result == null){
            instance = new LicenseHttpClient();
            result = instance;
        }

        return result;
    }

    /**
     * Post a HTTPS request to fulfill a provisioning or licensing
     * and return the response data
     *
     * @throws IOException
     *
     * @param data The raw POST data to send
     * @param endPoint The URL to send the request to
     * @return A pair containing the HTTP response code and response data
     */
    public Pair<Integer, String>  postHttps(byte[] data, String endPoint) throws IOException {
        Pair<Integer, String> response;
        HttpsURLConnection httpsConnection = null;

        try{
            URL url = new URL(endPoint);
            httpsConnection = (HttpsURLConnection) url.openConnection();
            configureConnection(httpsConnection);
            // A null body sends a POST with no content. Provisioning uses this.
            if(data != null) {
                OutputStream outStream = new BufferedOutputStream(httpsConnection.getOutputStream());
                outStream.write(data);
                outStream.close();
            }
            // The status code is read before the body. For error statuses, getInputStream throws
            // and the body is taken from the error stream instead.
            Integer code = httpsConnection.getResponseCode();
            try{
                InputStream stream = new BufferedInputStream(httpsConnection.getInputStream());
                // The body is decoded with the platform default charset.
                response = Pair.create(code, new String(readAll(stream)));
            } catch (IOException e){
                // The error body becomes the new exception's message and the original exception
                // its cause. DrmLicenseManager depends on this shape to extract DrmErr.
                InputStream errorStream = httpsConnection.getErrorStream();
                byte[] response2 = errorStream != null ? readAll(errorStream) : new byte[0];
                throw new IOException(new String(response2), e);
            }

        }  finally{
            if(httpsConnection != null) {
                httpsConnection.disconnect();
            }
         }
        return response;
    }

    /**
     * Post a HTTP request to fulfill a provisioning or licensing
     * and return the response data
     *
     * @throws IOException
     *
     * @param data The raw POST data to send
     * @param endPoint The URL to send the request to
     * @return A pair containing the HTTP response code and response data
     */
    public Pair<Integer, String>  post(byte[] data, String endPoint) throws IOException {
        Pair<Integer, String> response;
        HttpURLConnection httpConnection = null;
        try{
            URL url = new URL(endPoint);
            httpConnection = (HttpURLConnection) url.openConnection();
            configureConnection(httpConnection);
            if(data != null) {
                OutputStream outStream = new BufferedOutputStream(httpConnection.getOutputStream());
                outStream.write(data);
                outStream.close();
            }
           Integer code = httpConnection.getResponseCode();
        try {
            InputStream stream = new BufferedInputStream(httpConnection.getInputStream());
            response = Pair.create(code, new String(readAll(stream)));

        } catch (IOException e) {
            InputStream errorStream = httpConnection.getErrorStream();
            byte[] response2 = errorStream != null ? readAll(errorStream) : new byte[0];
            throw new IOException(new String(response2), e);
        }

        } finally {
            if(httpConnection != null) {
                httpConnection.disconnect();
            }
        }

        return response;
    }

    // Helper to fully read from an input stream
    private byte[] readAll(InputStream inStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read = 0;
        // Reads until end of stream and then closes the input stream.
        while((read = inStream.read(buffer)) != -1){
            outStream.write(buffer, 0, read);
        }

        outStream.flush();
        outStream.close();
        inStream.close();

        return outStream.toByteArray();
    }
    // Configure the required HTTP request settings
    private void configureConnection(HttpURLConnection conn) throws ProtocolException {
        conn.setConnectTimeout(timeoutMs);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);

    }

    /**
     * Set the HTTP connection timeout in milliseconds
     * @param timeout The timeout in milliseconds. Used in a HTTP HttpUrlConnection
     * @see java.net.HttpURLConnection
     */
    public void setTimeout(int timeout) {
        // Values above 60000 fall back to 10000 rather than being clamped: 90000 becomes 10000 and
        // 30000 stays 30000. Zero means no connect timeout, and a negative value makes
        // setConnectTimeout throw.
        timeoutMs = timeout > 60000 ? 10000 : timeout;
    }
}
