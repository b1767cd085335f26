package pt.pse.psemobilitypanel.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * <strong>LoginError</strong> is runtime class properties to use as object deserialized by api.
 */
public class LoginError {
    /**
     * The "userMessage" key is read as a nested object with its own "userMessage" string, e.g.
     * {"userMessage":{"userMessage":"text"}}.
     */
    @SerializedName("userMessage")
    private ErrorMessageModel userMessage;

    public LoginError(ErrorMessageModel errorMessage) {
        this.userMessage = errorMessage;
    }

    public ErrorMessageModel getMessage() {
        return userMessage;
    }

    public void setMessage(ErrorMessageModel message) {
        this.userMessage = message;
    }
}
