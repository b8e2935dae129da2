package com.dalmetix.common.exception;

/**
 * The library's exceptions, as nested classes.
 */
public class CustomExceptions {

    /**
     * Unchecked, so it is thrown from methods that declare nothing.
     */
    public static class CustomValidationException extends RuntimeException {
        public CustomValidationException(String message) {
            super(message);
        }
    }
}
