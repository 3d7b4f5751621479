// Stand-in for Unity LevelPlay SDK (not the real SDK): init error.
package com.unity3d.mediation;

/**
 * Lacks the real class's code and message getters.
 */
public class LevelPlayInitError {
    private final int errorCode;
    private final String errorMessage;

    public LevelPlayInitError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() { return "LevelPlayInitError{" + errorCode + ", " + errorMessage + "}"; }
}
