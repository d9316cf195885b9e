package app.catalog.api;

/**
 * Field names of the sign-in requests (registerMember, registerMemberDetail) and of the point transfer calls.
 */
public class RequestKeys {

    public final String phoneKey = "phone";
    public final String deviceTypeKey = "device_type";
    public final String languageKey = "lang_flag";
    public final String tokenKey = "token";

    public String getEmailKey() {
        return "email";
    }

    public String getPasswordKey() {
        return "password";
    }

    public String getNameKey() {
        return "name";
    }
}
