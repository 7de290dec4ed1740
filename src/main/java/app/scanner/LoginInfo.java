package app.scanner;

import java.util.List;

/**
 * Result of the SDK sign-in: the ticket sent with every later request, the server's user id and
 * the licence keys of the outside engines the app may use.
 */
public class LoginInfo {
    private String ticket;
    private String userId;
    private List<ManufactorSdk> manufactorSdks;

    public String getTicket() {
        return ticket;
    }

    public String getUserId() {
        return userId;
    }

    public List<ManufactorSdk> getManufactorSdks() {
        return manufactorSdks;
    }
}
