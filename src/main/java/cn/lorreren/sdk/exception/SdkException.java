package cn.lorreren.sdk.exception;

/**
 * Thrown by the agent for a bad call, such as a null context. Unchecked, as onEvent declares
 * nothing.
 */
public class SdkException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SdkException(String message) {
        super(message);
    }
}
