/* Stand-in for part of the Amazon IVS player SDK: the error a Player reports to its listeners. */
package com.amazonaws.ivs.player;

public class PlayerException extends Exception {
    private final int errorCode;

    public PlayerException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() { return errorCode; }
}
