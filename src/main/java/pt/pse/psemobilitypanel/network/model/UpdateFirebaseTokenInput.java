/*
 * Holds the user id and Firebase token that NetworkComm.putUpdateFirebaseToken serializes as the
 * JSON body, under the keys "userID" and "firebaseToken".
 */
package pt.pse.psemobilitypanel.network.model;

import com.google.gson.annotations.SerializedName;

public class UpdateFirebaseTokenInput {

    @SerializedName("userID")
    private String userID = null;

    @SerializedName("firebaseToken")
    private String firebaseToken = null;


    /**
     * userID can be set only here, since only the token has a getter and setter.
     */
    public UpdateFirebaseTokenInput(String userID, String firebaseToken) {
        this.firebaseToken = firebaseToken;
        this.userID = userID;
    }


    /**
     * Get firebaseToken
     *
     * @return firebaseToken
     **/
    public String getFirebaseToken() {
        return firebaseToken;
    }

    public void setFirebaseToken(String firebaseToken) {
        this.firebaseToken = firebaseToken;
    }

}
