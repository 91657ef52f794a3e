/*
 * Holds one mutable boolean flag, false until setEnabled changes it.
 */
package com.zalrelor.uac.android.api;

public class Toggle {
    private boolean enabled = false;

    public Toggle() {
    }

    public void setEnabled(boolean b) {
        this.enabled = b;
    }

    public boolean getEnabled() {
        return this.enabled;
    }
}
