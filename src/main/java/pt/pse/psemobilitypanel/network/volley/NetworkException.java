/*
 * Carries an HTTP status code and, optionally, the raw Volley response alongside a message, so
 * error listeners can inspect why a request failed.
 */
package pt.pse.psemobilitypanel.network.volley;

public class NetworkException extends Exception {

    /**
     * Stays 0 when a constructor without a status code is used, unless it is set later.
     */
    private int statusCode;

    /**
     * Filled only by the three-argument constructor or the setter, and null otherwise.
     */
    private com.android.volley.NetworkResponse networkResponse;

    public NetworkException() {
    }

    public NetworkException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public NetworkException(int statusCode, com.android.volley.NetworkResponse networkResponse, String message) {
        super(message);
        this.statusCode = statusCode;
        this.networkResponse = networkResponse;
    }

    public NetworkException(String message) {
        super(message);
    }


    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public com.android.volley.NetworkResponse getNetworkResponse() {
        return networkResponse;
    }

    public void setNetworkResponse(com.android.volley.NetworkResponse networkResponse) {
        this.networkResponse = networkResponse;
    }
}
