/*
 * Wraps a billing response code and its message. isSuccess compares the code with LLIabHelper's OK
 * constant, and toString turns the code into a readable name by using it as an index into
 * RESPONSE_NAMES.
 */
package com.beldavel.LLStoreManager.util;

/**
 * The outcome of a billing operation: the store's response code (0 = OK) and a message.
 */
public class LLIabResult {
    /**
     * Each entry's position is the response code it names, so entry 0 is OK and entry 8 is Item
     * not owned; reordering the list would mislabel codes in toString.
     */
    private static final String[] RESPONSE_NAMES = {"OK", "User canceled", "Service unavailable",
            "Billing unavailable", "Item unavailable", "Developer error", "Error",
            "Item already owned", "Item not owned"};

    private final int _response;
    private final String _message;

    public LLIabResult(int response, String message) {
        _response = response;
        _message = message;
    }

    public boolean isSuccess() {
        return _response == LLIabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public int getResponse() {
        return _response;
    }

    @Override
    public String toString() {
        // A negative or too-large code, such as -1 or 9, gives "Unknown" rather than throwing
        // ArrayIndexOutOfBoundsException.
        String name = _response >= 0 && _response < RESPONSE_NAMES.length ? RESPONSE_NAMES[_response] : "Unknown";
        return "LLIabResult: " + _message + " (response " + _response + ": " + name + ")";
    }
}
