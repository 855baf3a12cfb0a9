/*
 * Stand-in for the device-fingerprint SDK (cn.zenbedex), which no registry serves:
 * wrong arguments given to the agent.
 */
package cn.zenbedex.android.shell.exception;

public class FMException extends Exception {
    public FMException(String message) {
        super(message);
    }
}
