/*
 * Holds a server reply's message and success flag. The no-argument constructor leaves message null
 * and success false until the setters fill them.
 */
package co.midavio.hotel.model;

/**
 * The server's plain reply: {"message": "...", "success": true|false}.
 */
public class ServerResponse1 {

    private String message;
    private boolean success;

    public ServerResponse1() { }

    public ServerResponse1(String message, boolean success) {
        this.message = message;
        this.success = success;
    }

    // getters
    public boolean isSuccessful() {
        // Returns the success field; the getter has a different name from the field and its
        // setter.
        return this.success;
    }
    public String getMessage() {
        return this.message;
    }
    // end getters

    // setters
    public void setSuccess(boolean success) {
        this.success = success;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    // end setters
}
