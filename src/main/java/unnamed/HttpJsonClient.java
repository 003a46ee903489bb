/*
 * Makes blocking HTTP and HTTPS requests that exchange JSON and returns the parsed body as a
 * JSONObject, or null when anything fails. The GET calls use the address given to the constructor,
 * while the POST calls take their own address and body on each call. The HTTPS variants install
 * the inner socket factory on the connection, so every TLS socket it opens is limited to TLS 1.1
 * and 1.2. Exceptions never reach the caller: they go to ErrorLogger.log and the method returns
 * null.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

public class HttpJsonClient {


    String url = null;
    static InputStream is = null;
    static JSONObject jObj = null;
    static String json = "";

    JSONObject jsonData = null;
    JSONObject jsonPostData = null;

    public HttpJsonClient(String urli) {
        this.url = urli;
    }

    /**
     * Resets jsonData first so a failed call never returns the previous response. readLine drops
     * line breaks, so the body is joined into one string before parsing; an empty body or non-JSON
     * text throws, is logged, and gives null. A status such as 404 makes getInputStream throw and
     * ends the same way.
     */
    public JSONObject fetchJson() {


        jsonData = null;
        StringBuilder stringBuilder = new StringBuilder();

        String line = null;


        try {

            // The stored address is trimmed so stray spaces around it do not break URL parsing; a
            // null address throws here and the method returns null.
            URL Url = new URL(url.trim());


            HttpURLConnection urlConnection = (HttpURLConnection) Url.openConnection();
            urlConnection.setRequestMethod("GET");
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            String result = stringBuilder.toString();

            jsonData = new JSONObject(stringBuilder.toString());

        } catch (Exception e) {
            ErrorLogger.log( e);
        }


        return jsonData;
    }

    /**
     * The url parameter shadows the field, so the constructor's address plays no part here, and
     * this address is not trimmed. Only status 200 is accepted: any other code, including 201 or
     * 204, logs the server's message and returns null without going through ErrorLogger.
     */
    public JSONObject postJson(String url, JSONObject post) {

        StringBuilder stringBuilder = new StringBuilder();
        jsonPostData=null;
        try {

            URL Url = new URL(url);


            HttpURLConnection urlConnection = (HttpURLConnection) Url.openConnection();


            // Output must be enabled and the headers set before getOutputStream, because that call
            // opens the connection; changing them afterwards throws IllegalStateException.
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
            wr.write(post.toString() + "");
            wr.flush();

            StringBuilder sb = new StringBuilder();
            int HttpResult = urlConnection.getResponseCode();
            if (HttpResult == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream()));
                String line = null;
                while ((line = br.readLine()) != null) {


                    // Lines are joined again with "\n", which JSON parsing treats as whitespace,
                    // so the parsed result is the same as on the GET path.
                    sb.append(line + "\n");
                }
                br.close();
                Log.d("test", sb.toString());
                jsonPostData = new JSONObject(sb.toString());
            } else {
                Log.e("test", urlConnection.getResponseMessage());
                return null;
            }


        } catch (Exception e) {
            ErrorLogger.log( e);
            jsonPostData=null;
        }


        return jsonPostData;
    }



    public JSONObject fetchJsonSecure() {


        jsonData = null;
        StringBuilder stringBuilder = new StringBuilder();

        String line = null;


        try {

            URL Url = new URL(url.trim());
            HttpsURLConnection urlConnection = (HttpsURLConnection) Url.openConnection();
            urlConnection.setSSLSocketFactory(new TlsSocketFactory());
            urlConnection.setRequestMethod("GET");
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            String result = stringBuilder.toString();

            jsonData = new JSONObject(stringBuilder.toString());

        } catch (Exception e) {
            ErrorLogger.log( e);
        }


        return jsonData;
    }

    public JSONObject postJsonSecure(String url, JSONObject post) {

        StringBuilder stringBuilder = new StringBuilder();
        jsonPostData=null;
        try {

            URL Url = new URL(url);
            HttpsURLConnection urlConnection = (HttpsURLConnection) Url.openConnection();
            urlConnection.setSSLSocketFactory(new TlsSocketFactory());
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
            wr.write(post.toString() + "");
            wr.flush();

            StringBuilder sb = new StringBuilder();
            int HttpResult = urlConnection.getResponseCode();
            if (HttpResult == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream()));
                String line = null;
                while ((line = br.readLine()) != null) {


                    sb.append(line + "\n");
                }
                br.close();
                Log.d("test", sb.toString());
                jsonPostData = new JSONObject(sb.toString());
            } else {
                Log.e("test", urlConnection.getResponseMessage());
                return null;
            }


        } catch (Exception e) {
            ErrorLogger.log( e);
            jsonPostData=null;
        }


        return jsonPostData;
    }


    /**
     * Wraps the platform's default TLS socket factory and passes every socket it creates through
     * enableTls. It is an inner class, so it can only be created from an HttpJsonClient instance,
     * as the two secure methods do.
     */
    public class TlsSocketFactory extends SSLSocketFactory {
        private SSLSocketFactory delegate;

        public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source make the context use the
            // platform's installed defaults for each.
            context.init(null, null, null);
            this.delegate = context.getSocketFactory();
        }

        /**
         * Replaces the enabled protocol list on every SSL socket, turning on TLS 1.1 and 1.2 even
         * where the platform's default list leaves them off and turning off every other version,
         * TLS 1.3 included. If the platform does not support either name, setEnabledProtocols
         * throws IllegalArgumentException. A null socket or one that is not an SSLSocket is
         * returned unchanged.
         */
        private Socket enableTls(Socket socket) {
            if (socket != null && (socket instanceof SSLSocket)) {
                ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2"});
            }
            return socket;
        }

        @Override
        public Socket createSocket() throws IOException {
            return enableTls(delegate.createSocket());
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
            return enableTls(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
            return enableTls(delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return enableTls(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return enableTls(delegate.createSocket(address, port, localAddress, localPort));
        }

        /**
         * Layers TLS over a socket that is already connected, such as a proxy tunnel; autoClose
         * decides whether closing the TLS socket also closes s.
         */
        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return enableTls(delegate.createSocket(s, host, port, autoClose));
        }

        /**
         * Cipher suites come straight from the delegate; only the protocol list is changed.
         */
        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }
    }


}
