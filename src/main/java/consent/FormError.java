package consent;

/**
 * Represents error that contains code and message information.
 */
public class FormError {

    private final int code;
    private final String message;

    /**
     * Code and message are stored as given, with no null or range check.
     */
    public FormError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
