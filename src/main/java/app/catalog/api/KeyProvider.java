package app.catalog.api;

/**
 * Where the backend is and how a request carries the member key (pref "lele"). The base URL comes from the system
 * property "catalog.base.url" and defaults to the local backend stand-in (stubs/server) on its default port.
 */
public class KeyProvider {

    public static final String BASE_URL_PROPERTY = "catalog.base.url";

    public String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, "http://127.0.0.1:8765/");
    }

    public String getHeaderKey() {
        return "Authorization";
    }

    public String getHeaderValue(String memberKey) {
        return "Bearer " + memberKey;
    }

    /** The field of the login reply's "user" object that holds the member key. */
    public String getKey() {
        return "auth_key";
    }

    public String getFieldName() {
        return getKey();
    }
}
