package pt.pse.psemobilitypanel.model;

/**
 * <strong>LoggedUser</strong> holds the token of the user logged in to the app.
 */
public class LoggedUser {
    private String Token;

    /**
     * Accepts any token value, including null, without checking it.
     */
    public LoggedUser(String token) {
        Token = token;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }
}
