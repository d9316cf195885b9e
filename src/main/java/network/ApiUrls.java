package network;

/**
 * Action names of the calls that CatalogApi does not spell out itself.
 */
public class ApiUrls {

    public String getRegisterEndpoint() {
        return "regMember";
    }

    public String getRegisterDetailEndpoint() {
        return "regMemberDetail";
    }

    public String getConsumePointEndpoint() {
        return "putConsumePoint";
    }
}
