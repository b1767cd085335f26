/*
 * Callback pair for a request: one receives the untyped result, the other a NetworkException on
 * failure.
 */
package pt.pse.psemobilitypanel.network.volley;

public interface NetworkResponse {
    interface Listener {
        void onResponse(Object response);
    }

    interface ErrorListener {
        void onError(NetworkException error);
    }
}
