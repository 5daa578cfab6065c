// Stand-in for AndroidAutoSize's CustomAdapt: the interface by which a screen names the size its
// layout is scaled to. Only the interface; nothing here scales.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    /** True: the size in dp is the screen's width; false: its height. */
    boolean isBaseOnWidth();

    float getSizeInDp();
}
