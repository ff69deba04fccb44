/*
 * Single-method callback interface whose implementers receive no arguments and return nothing.
 */
package com.cyveza.stackimageview.interfaces;

public interface StackImageViewClickListener {
    public void onStackImageViewClick();
}
