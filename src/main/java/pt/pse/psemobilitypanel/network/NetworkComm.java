package pt.pse.psemobilitypanel.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

import pt.pse.psemobilitypanel.helper.SharedPreferencesHelper;
import pt.pse.psemobilitypanel.model.User;
import pt.pse.psemobilitypanel.network.model.InformationLogModel;
import pt.pse.psemobilitypanel.network.model.LocationsTrackingInput;
import pt.pse.psemobilitypanel.network.model.LocationsTrackingResponse;
import pt.pse.psemobilitypanel.network.model.LoginInput;
import pt.pse.psemobilitypanel.network.model.LoginResponse;
import pt.pse.psemobilitypanel.network.model.LogoutResponse;
import pt.pse.psemobilitypanel.network.model.RecoverCredentialsInfo;
import pt.pse.psemobilitypanel.network.model.RecoverCredentialsResponse;
import pt.pse.psemobilitypanel.network.model.UpdateFirebaseTokenInput;
import pt.pse.psemobilitypanel.network.model.UpdateFirebaseTokenResponse;
import pt.pse.psemobilitypanel.network.volley.NetworkException;
import pt.pse.psemobilitypanel.network.volley.NetworkResponse;
import pt.pse.psemobilitypanel.network.volley.RequestResponseListener;
import pt.pse.psemobilitypanel.network.volley.VolleyRequest;
import pt.pse.psemobilitypanel.network.volley.VolleyRequestDispatcher;

/**
 *
 * <strong>NetworkComm</strong> is class to allow execute network operations.
 */
public class NetworkComm {
    /**
     * Stays null until initialize or setContext is called; every request copies whatever value
     * this holds at that moment.
     */
    private Context mContext = null;
    private static final String TAG = "pt.pse.psemobilitypanel.network.NetworkComm";

    private NetworkComm() {
    }

    private static NetworkComm instance = null;

    /**
     * Lazily creates the single shared instance on first call; later calls return that same
     * instance.
     */
    public static NetworkComm getInstance() {
        if(instance == null) {
            instance = new NetworkComm();
        }
        return instance;
    }

    /**
     * setup NetworkComm with information of context
     * @param context
     */
    public void initialize(Context context){
        setContext(context);
    }



    /**
     * Runtime method to access a context variable.
     *
     * @param applicationContext Context mean context.
     */
    public void setContext(Context applicationContext) {
        mContext = applicationContext;
    }

    /**
     * Runtime method to access a authentication headers.
     */
    public Map<String, String> getAuthHeaders() {
        // Reads the stored user on every call, so a token saved after login applies to the next
        // request. With no stored user or no token, the map stays empty and the request is sent
        // without an Authorization header. The token is used as is, with no prefix added.
        Map<String, String> map = new HashMap<String, String>();
        User user = SharedPreferencesHelper.getInstance().getPreferences(User.class, "user_data");
        if (user != null && user.getAccessToken() != null) {
            map.put("Authorization", user.getAccessToken());
        }
        return map;
    }

    /**
     * If user clicks login button, it invokes this method with consume api to passed post url to login operation.
     * onResponse will be responsible to run some preparations on received objects and onError notify presenter
     * that error occurred on access API.
     *
     * @param loginInput LoginInput mean login object to login session
     * @param onResponse NetworkResponse.Listener mean network interface to run on response to onResponse in presenter.
     * @param onError    NetworkResponse.Listener mean network interface to run on response to onError in presenter.
     * @param TAG        String mean Login tag
     */
    public void postLogin(final LoginInput loginInput, final NetworkResponse.Listener onResponse,
                          final NetworkResponse.ErrorListener onError, String TAG) {
        // Goes through executePostOperation with authentication on, so an Authorization header is
        // attached here too if a stored token exists.
        String URL = "https://backend.example:8443/mobility_be/rest/v2/session/login";
        executePostOperation(URL, loginInput, onResponse, onError, LoginResponse.class, TAG);
    }

    public void deleteLogout(NetworkResponse.Listener onLogoutResponse, NetworkResponse.ErrorListener onLogoutError, String TAG) {
        // No body is sent; the reply is parsed as LogoutResponse.
        String URL = "https://backend.example:8443/mobility_be/rest/v2/session/logout";
        executeDeleteOperation(URL, onLogoutResponse, onLogoutError, LogoutResponse.class, TAG);
    }

    public void putUpdateFirebaseToken(UpdateFirebaseTokenInput updateFirebaseTokenInput, NetworkResponse.Listener onResponse,
                                       NetworkResponse.ErrorListener onError, String tag) {
        String URL = "https://backend.example:8443/mobility_be/rest/v2/session/updateFirebaseToken";

        executePutOperation(URL, updateFirebaseTokenInput, onResponse, onError, UpdateFirebaseTokenResponse.class, tag);
    }

    public void postAddLocations(LocationsTrackingInput locationsTrackingInput, NetworkResponse.Listener onResponse
            , NetworkResponse.ErrorListener onError, String tag) {

        // Serialized with serializeNulls, so null fields of the input reach the server as JSON
        // null.
        executePostOperation("https://backend.example:8443/mobility_be/rest/v2/locations/addLocations", locationsTrackingInput, onResponse, onError, LocationsTrackingResponse.class, tag);
    }


    public void postRecoverCredentials(final RecoverCredentialsInfo recoverCredentialsInfo, final NetworkResponse.Listener onResponse,
                                       final NetworkResponse.ErrorListener onError, String TAG) {

        String URL = "https://backend.example:8443/mobility_be/rest/v2/session/recoverPanelistAccess";
        executePostOperation(URL, recoverCredentialsInfo, onResponse, onError, RecoverCredentialsResponse.class, TAG);
    }

    public void postInformationLog(final InformationLogModel informationLogInput, final NetworkResponse.Listener onResponse, final NetworkResponse.ErrorListener onError, String TAG) {
        // The reply is parsed into InformationLogModel, the same type as the body sent.
        String URL = "https://backend.example:8443/mobility_be/rest/v2/util/updateUserVersionDevice";
        executePostOperation(URL, informationLogInput, onResponse, onError, InformationLogModel.class, TAG);
    }

    /**
     * It's executed network operation http 'get' via VolleyRequestDispatcher
     * and it's based on calling 'executeHTTPOperation' method with TRUE isAuthenticationRequest.
     *
     * @param methodURL  mean String base URL.
     * @param onResponse NetworkResponse.Listener mean network interface to run on response tp onResponse in presenter.
     * @param onError    NetworkResponse.ErrorListener mean network interface to run on response to onError in presenter.
     * @param c          Class mean Generic type.
     * @param keyTag     String mean used in request tag inside executeHTTPOperation.
     */
    protected void executeGetOperation(String methodURL, final NetworkResponse.Listener onResponse,
                                       final NetworkResponse.ErrorListener onError, Class c, String keyTag) {
        // All four method helpers pass true, so every request carries auth headers when a token is
        // stored.
        executeHTTPOperation(Request.Method.GET, methodURL, null, onResponse, onError, c, keyTag, true);
    }

    /**
     * It's executed network operation http 'post' via VolleyRequestDispatcher
     * and it's based on calling 'executeHTTPOperation' method with TRUE isAuthenticationRequest.
     *
     * @param methodURL  mean String base URL.
     * @param bodyObject mean body object.
     * @param onResponse NetworkResponse.Listener mean network interface to run on response tp onResponse in presenter.
     * @param onError    NetworkResponse.ErrorListener mean network interface to run on response to onError in presenter.
     * @param c          Class mean Generic type.
     * @param keyTag     String mean used in request tag inside executeHTTPOperation.
     */
    protected <T> void executePostOperation(String methodURL, T bodyObject, final NetworkResponse.Listener onResponse,
                                            final NetworkResponse.ErrorListener onError, Class c, String keyTag) {
        executeHTTPOperation(Request.Method.POST, methodURL, bodyObject, onResponse, onError, c, keyTag, true);
    }

    /**
     * It's executed network operation http 'put' via VolleyRequestDispatcher
     * and it's based on calling 'executeHTTPOperation' method with TRUE isAuthenticationRequest.
     *
     * @param methodURL  mean String base URL.
     * @param bodyObject mean body object.
     * @param onResponse NetworkResponse.Listener mean network interface to run on response tp onResponse in presenter.
     * @param onError    NetworkResponse.ErrorListener mean network interface to run on response to onError in presenter.
     * @param c          Class mean Generic type.
     * @param keyTag     String mean used in request tag inside executeHTTPOperation.
     */
    protected <T> void executePutOperation(String methodURL, T bodyObject, final NetworkResponse.Listener onResponse,
                                           final NetworkResponse.ErrorListener onError, Class c, String keyTag) {
        executeHTTPOperation(Request.Method.PUT, methodURL, bodyObject, onResponse, onError, c, keyTag, true);
    }

    protected void executeDeleteOperation(String methodURL, final NetworkResponse.Listener onResponse,
                                          final NetworkResponse.ErrorListener onError, Class c, String keyTag) {
        // Body is always null, so DELETE requests never carry data.
        executeHTTPOperation(Request.Method.DELETE, methodURL, null, onResponse, onError, c, keyTag, true);
    }


    /**
     * It's executed network operation http 'get' 'post' 'put' or 'delete' via VolleyRequestDispatcher.
     * and it generates according parameters to use in VolleyRequest with help of VolleyRequestDispatcher class.
     * If isAuthenticationRequest is true, it include user authorization in request headers.
     *
     * @param method               int mean request method.
     * @param methodURL            mean String base URL.
     * @param bodyObject           mean body object, serialized to JSON.
     * @param onResponse           NetworkResponse.Listener mean network interface to run on response tp onResponse in presenter.
     * @param onError              NetworkResponse.ErrorListener mean network interface to run on response to onError in presenter.
     * @param c                    Class mean Generic type.
     * @param tag                  String mean used in request tag.
     * @param isAuthenticationRequest boolean used to include the authorization headers.
     */
    protected <T1> void executeHTTPOperation(int method, String methodURL, T1 bodyObject,
                                             final NetworkResponse.Listener onResponse, final NetworkResponse.ErrorListener onError,
                                             Class c, String tag, boolean isAuthenticationRequest) {
        try {
            // A new request object is built for each call, so no field leaks from one call into
            // another.
            VolleyRequest request = new VolleyRequest();

            request.url = methodURL;
            request.method = method;
            request.context = mContext;
            // The caller's tag is passed through unchanged; it is separate from the TAG used for
            // logging below.
            request.tag = tag;
            request.contentType = "application/json";

            // Headers are fetched per request rather than cached.
            if(isAuthenticationRequest) {
                Map<String, String> authHeaders = getAuthHeaders();
                request.authHeaders = authHeaders;
            }

            // A null body leaves data unset; GET and DELETE always reach here with null.
            if (bodyObject != null) {
                // serializeNulls sends null fields as JSON null instead of omitting them. Pretty
                // printing only adds whitespace. A new Gson instance is made for each body.
                Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
                request.data = gson.toJson(bodyObject);
            }

            // Each listener is wrapped so that an exception thrown inside the presenter's callback
            // is logged and does not propagate into the dispatcher.
            VolleyRequestDispatcher.doNetworkOperation(request, new RequestResponseListener.Listener() {
                @Override
                public <T> void onResponse(T data) {
                    try {
                        onResponse.onResponse(data);
                    } catch (Exception e) {
                        Log.e(TAG, "Exception: " + e.toString());
                    }
                }
            }, new RequestResponseListener.ErrorListener() {
                @Override
                public void onError(NetworkException error) {
                    try {
                        onError.onError(error);
                    } catch (Exception e) {
                        Log.e(TAG, "Exception: " + e.toString());
                    }
                }
            }, c);

        } catch (Exception e) {
            // If building or dispatching the request throws, it is only logged. Neither onResponse
            // nor onError is called, so the caller gets no notification.
            Log.e(TAG, "Exception: " + e.toString());
        }
    }

    /**
     * Unlike executeHTTPOperation, auth headers are always added here, with no flag to turn them
     * off.
     */
    protected <T1> void executeHTTPOperationForm(int method, String methodURL, T1 bodyObject,
                                                 final NetworkResponse.Listener onResponse, final NetworkResponse.ErrorListener onError,
                                                 Class c, String tag) {
        try {
            VolleyRequest request = new VolleyRequest();

            request.url = methodURL;
            request.method = method;
            request.context = mContext;
            request.tag = tag;
            request.contentType = "application/x-www-form-urlencoded; charset=UTF-8";

            Map<String, String> authHeaders = getAuthHeaders();
            request.authHeaders = authHeaders;

            if (bodyObject != null) {

                // The body is sent as its toString(), so it must already be form-encoded, e.g.
                // "a=1&b=2". No JSON conversion or escaping is done.
                request.data = bodyObject.toString();
            }

            VolleyRequestDispatcher.doNetworkOperation(request, new RequestResponseListener.Listener() {
                @Override
                public <T> void onResponse(T data) {
                    try {
                        onResponse.onResponse(data);
                    } catch (Exception e) {
                        Log.e(TAG, "Exception: " + e.toString());
                    }
                }
            }, new RequestResponseListener.ErrorListener() {
                @Override
                public void onError(NetworkException error) {
                    try {
                        onError.onError(error);
                    } catch (Exception e) {
                        Log.e(TAG, "Exception: " + e.toString());
                    }
                }
            }, c);

        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.toString());
        }
    }
}
