/*
 * Declares a getter and setter for a boolean micro flag.
 */
package net.lanrazo.client;

public interface MicroDropRenderState {
    boolean lanrazo$isMicro();
    void lanrazo$setMicro(boolean value);
}
