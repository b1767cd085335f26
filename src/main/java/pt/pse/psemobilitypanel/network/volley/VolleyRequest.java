/*
 * Plain mutable holder for everything needed to issue one request: target URL, method, body, tag,
 * context, content type and authentication headers.
 */
package pt.pse.psemobilitypanel.network.volley;

import android.content.Context;

import java.util.Map;

public class VolleyRequest {
        public String url;
        public int method;
        public String data;
        public String tag;
        public Context context;
        public String contentType;
        public Map<String, String> authHeaders;
}
