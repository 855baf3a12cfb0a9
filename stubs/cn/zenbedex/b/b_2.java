/*
 * Stand-in for the device-fingerprint SDK (cn.zenbedex), which no registry serves:
 * the listener of a verification, under its scrambled name (no caller implements a method of it).
 */
package cn.zenbedex.b;

public interface b_2 {
}
