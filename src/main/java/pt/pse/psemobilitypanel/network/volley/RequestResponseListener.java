/*
 * Groups request callbacks: a generic success listener, a failure listener that receives a
 * NetworkException, and a separate no-argument callback for authentication failures.
 */
package pt.pse.psemobilitypanel.network.volley;

public class RequestResponseListener {
    public interface Listener {
        <T> void onResponse(T response);
    }

    public interface ErrorListener {
        void onError(NetworkException error);
    }

    public interface AuthErrorListener {
        void onAuthError();
    }
}
