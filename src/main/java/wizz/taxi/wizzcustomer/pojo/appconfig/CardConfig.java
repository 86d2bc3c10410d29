/*
 * Holds card-payment settings with two sets of credentials. The 3DS version decides which set
 * getToken and getSecret return. With the default Gson used by the config loader, JSON keys match
 * the field names as written, such as "ThreeDSVersion" and "token_v1".
 */
package wizz.taxi.wizzcustomer.pojo.appconfig;

public class CardConfig {
    private Boolean avs;
    private String token;
    private String apiID;
    private String secret;
    private Boolean environmentLive;
    private String type;
    private int ThreeDSVersion;
    private String token_v1;
    private String secret_v1;

    public Boolean getAvs() {
        return avs;
    }

    public void setAvs(Boolean avs) {
        this.avs = avs;
    }

    public String getToken() {
        // Version 1 selects token_v1; version 0 and every other value, such as 2 or -1, return the
        // base token.
        if (getThreeDSVersion() == 0) {
            return token;
        } else if (getThreeDSVersion() == 1) {
            return token_v1;
        } else {
            return token;
        }
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getApiID() {
        return apiID;
    }

    public void setApiID(String apiID) {
        this.apiID = apiID;
    }

    public String getSecret() {
        // Uses the same choice as getToken: version 1 gives secret_v1, and any other version gives
        // the base secret.
        if (getThreeDSVersion() == 0) {
            return secret;
        } else if (getThreeDSVersion() == 1) {
            return secret_v1;
        } else {
            return secret;
        }
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public Boolean getEnvironmentLive() {
        return environmentLive;
    }

    public void setEnvironmentLive(Boolean environmentLive) {
        this.environmentLive = environmentLive;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Leaves out the 3DS version and the v1 credentials.
        return "ClassPojo [avs = " + avs + ", token = " + token + ", apiID = " + apiID + ", secret = " + secret + ", environmentLive = " + environmentLive + ", type = " + type + "]";
    }

    public int getThreeDSVersion() {
        return ThreeDSVersion;
    }

    public void setThreeDSVersion(int threeDSVersion) {
        ThreeDSVersion = threeDSVersion;
    }

    /**
     * The "v0" accessors read and write the same base token and secret fields that the
     * version-dependent getters fall back to.
     */
    public String getToken_v0() {
        return token;
    }

    public void setToken_v0(String token_v0) {
        this.token = token_v0;
    }

    public String getSecret_v0() {
        return secret;
    }


    public void setSecret_v0(String secret_v0) {
        this.secret = secret_v0;
    }

    public String getToken_v1() {
        return token_v1;
    }

    public void setToken_v1(String token_v1) {
        this.token_v1 = token_v1;
    }

    public String getSecret_v1() {
        return secret_v1;
    }

    public void setSecret_v1(String secret_v1) {
        this.secret_v1 = secret_v1;
    }
}
