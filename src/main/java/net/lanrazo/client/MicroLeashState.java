/*
 * Declares a getter and a same-named setter for a float scale.
 */
package net.lanrazo.client;

public interface MicroLeashState {
    float lanrazo$scale();
    void lanrazo$scale(float scale);
}
