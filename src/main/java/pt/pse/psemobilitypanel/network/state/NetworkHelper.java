/*
 * Answers whether the device has a Wi-Fi or mobile connection, turns Volley response bodies into
 * model objects with Gson, and installs process-wide HTTPS defaults. One shared instance is
 * reached through getInstance. initialize must give it a Context before isConnected is called,
 * because the connectivity service is looked up from that Context. The connectivity checks share
 * the connectivityManager and network fields: isConnected fetches the manager, then each private
 * check overwrites network with the info for its own transport.
 */
package pt.pse.psemobilitypanel.network.state;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class NetworkHelper {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static NetworkHelper instance = null;

    private final String TAG = this.getClass().getCanonicalName();

    private Context context = null;
    private NetworkInfo network = null;
    private ConnectivityManager connectivityManager = null;

    public static NetworkHelper getInstance() {
        if (instance == null) {
            instance = new NetworkHelper();
        }
        return instance;
    }

    public void initialize(Context context) {
        this.context = context;
    }

    /**
     * Wi-Fi is tested first and the OR short-circuits, so mobile data is only queried when Wi-Fi
     * is not up. A transport counts as connected when it is available and is either connected or
     * still connecting.
     */
    public boolean isConnected() {
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return isWifiConnected() || isMobileConnected();
    }

    /**
     * Returns false when the device reports no mobile network info at all, as on hardware without
     * mobile data.
     */
    private boolean isMobileConnected() {
        network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean status = false;
        if (network == null) {
            return false;
        } else {
            if (network.isAvailable() && network.isConnectedOrConnecting()) {
                status = true;
            }
        }
        return status;
    }

    private boolean isWifiConnected() {
        network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean status = false;
        if (network == null) {
            return false;
        } else {
            if (network.isAvailable() && network.isConnectedOrConnecting()) {
                status = true;
            }
            return status;
        }
    }

    /**
     * Decodes the body with the charset named in the response headers, then maps the JSON onto
     * clazz. Any failure, in decoding or in mapping, is logged as a warning and yields null, so
     * callers must null-check the result rather than catch an exception.
     */
    public <T> T parseNetworkResponse(NetworkResponse networkResponse, Class<T> clazz){
        Gson gson = new Gson();
        T model = null;

        try {
            String jsonString = new String(networkResponse.data,
                         HttpHeaderParser.parseCharset(networkResponse.headers));
            model = gson.fromJson(jsonString, clazz);
        } catch (Exception e) {
            Log.w(TAG, "Response could not be read as " + clazz.getSimpleName(), e);
        }

        return model;
    }

    public void disableSSLCertificateChecking() {
        try {
            // Create a trust manager that validates certificate chains with the platform's trusted CAs
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory use the platform's default trusted
            // certificate store.
            trustManagerFactory.init((KeyStore) null);
            // The first trust manager is cast to X509TrustManager, and every check in the wrapper
            // below delegates to it, so chains are accepted or rejected exactly as the platform
            // decides.
            X509TrustManager platformTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            TrustManager[] trustManagers = new TrustManager[] {new X509TrustManager() {
                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    return platformTrustManager.getAcceptedIssuers();
                }

                public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                    platformTrustManager.checkClientTrusted(certs, authType);
                }

                public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                    platformTrustManager.checkServerTrusted(certs, authType);
                }
            }
            };

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new java.security.SecureRandom());

            // This replaces the default socket factory for every HttpsURLConnection opened later
            // in the process, not just for one request.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            // Host names are verified as the platform does
            HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

        } catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException e) {
            // Errors are only printed: the previous defaults stay in place and the caller is not
            // told.
            e.printStackTrace();
        }

    }

}
