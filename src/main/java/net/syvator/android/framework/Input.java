/*
 * Supplies the current acceleration along the x, y and z axes.
 */
package net.syvator.android.framework;

public interface Input {	
    public float getAccelX();
    public float getAccelY();
    public float getAccelZ();
}
