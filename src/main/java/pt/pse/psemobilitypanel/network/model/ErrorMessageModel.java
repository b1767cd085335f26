package pt.pse.psemobilitypanel.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * <strong>ErrorMessageModel</strong> is runtime class properties holding the user message of an error.
 */
public class ErrorMessageModel {

    /**
     * Filled by Gson from the "userMessage" key; holds null if the key is absent.
     */
    @SerializedName("userMessage")
    private String userMessage;

    public ErrorMessageModel(String userMessage) {
        this.userMessage = userMessage;
    }

    public String getErrorMessage() {
        return userMessage;
    }
}
