/*
 * Describes a user's app and device: the user id, the app version and its update date,
 * manufacturer, model, platform, version, bugFenderId and Firebase token, each bound to a JSON key
 * by @SerializedName. NetworkComm.postInformationLog serializes one as the request body and also
 * passes this class as the response type.
 */
package pt.pse.psemobilitypanel.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * <strong>InformationLogModel</strong> is runtime class properties to use as information log to send to api.
 */
public class InformationLogModel {
    @SerializedName("userId")
    @Expose
    private String userId;

    @SerializedName("versionApp")
    @Expose
    private String versionApp;

    @SerializedName("dateUpdateVersion")
    @Expose
    private String dateUpdateVersion;

    @SerializedName("manufacturer")
    @Expose
    private String manufacturer;

    @SerializedName("model")
    @Expose
    private String model;

    @SerializedName("platform")
    @Expose
    private String platform;

    @SerializedName("version")
    @Expose
    private String version;

    @SerializedName("bugFenderId")
    @Expose
    private String bugFenderId;

    /**
     * The token has no getter or setter and is left out of equals and hashCode, so two logs that
     * differ only in token compare equal.
     */
    @SerializedName("firebaseToken")
    @Expose
    private String firebaseToken;

    // No args constructor for use in serialization
    public InformationLogModel() {

    }

    public InformationLogModel(String userId, String versionApp, String dateUpdateVersion, String manufacturer, String model, String platform, String version, String bugFenderId, String firebaseToken) {
        this.userId = userId;
        this.versionApp = versionApp;
        this.dateUpdateVersion = dateUpdateVersion;
        this.manufacturer = manufacturer;
        this.model = model;
        this.platform = platform;
        this.version = version;
        this.bugFenderId = bugFenderId;
        this.firebaseToken = firebaseToken;


    }

    /**
     * Reads and writes userId under the name username; the JSON key stays "userId".
     */
    public String getUsername() {
        return userId;
    }

    public void setUsername(String username) {
        this.userId = username;
    }

    public String getVersionApp() {
        return versionApp;
    }

    public void setVersionApp(String versionApp) {
        this.versionApp = versionApp;
    }

    public String getDateUpdateVersion() {
        return dateUpdateVersion;
    }

    public void setDateUpdateVersion(String dateUpdateVersion) {
        this.dateUpdateVersion = dateUpdateVersion;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBugFenderId() {
        return bugFenderId;
    }

    public void setBugFenderId(String bugFenderId) {
        this.bugFenderId = bugFenderId;
    }


    /**
     * Compares eight fields, every one but firebaseToken. userId, versionApp, dateUpdateVersion,
     * platform, version and bugFenderId have equals called on this object's value, so they must be
     * non-null here. manufacturer and model go through Objects.equals and may be null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InformationLogModel that = (InformationLogModel) o;
        return userId.equals(that.userId) && versionApp.equals(that.versionApp) && dateUpdateVersion.equals(that.dateUpdateVersion) && Objects.equals(manufacturer, that.manufacturer) && Objects.equals(model, that.model) && platform.equals(that.platform) && version.equals(that.version) && bugFenderId.equals(that.bugFenderId);
    }

    /**
     * Hashes the same eight fields that equals compares, so equal objects get equal hashes;
     * Objects.hash accepts null values.
     */
    @Override
    public int hashCode() {
        return Objects.hash(userId, versionApp, dateUpdateVersion, manufacturer, model, platform, version, bugFenderId);
    }
}
