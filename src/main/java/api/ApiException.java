package api;

/** An error of the bus services; the message is the app's error code (e.g. "2004"). */
public class ApiException extends Exception {
    public ApiException(String code) {
        super(code);
    }
}
