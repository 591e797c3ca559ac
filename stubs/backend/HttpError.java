// Part of the stand-in for the app's backend server (stubs/backend, see BackendServer).
package backend;

/**
 * Part of the backend stand-in (see {@link BackendServer}): ends a request with an HTTP status
 * and a plain-text message.
 */
final class HttpError extends RuntimeException {

    static final int BAD_REQUEST = 400;
    static final int UNAUTHORIZED = 401;
    static final int FORBIDDEN = 403;
    static final int NOT_FOUND = 404;
    static final int BAD_VERSION = 417;
    /**
     * A command that cannot be applied. The app drops a command answered with 5xx instead of
     * sending it again, so a rejected command does not block the ones queued after it.
     */
    static final int REJECTED = 500;

    final int status;

    HttpError(int status, String message) {
        super(message);
        this.status = status;
    }
}
