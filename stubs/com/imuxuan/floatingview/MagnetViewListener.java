// Stand-in for the floatingview library (com.imuxuan:floatingview, not served): the floating view's callbacks.
package com.imuxuan.floatingview;

public interface MagnetViewListener {

    void onRemove(FloatingMagnetView magnetView);

    void onClick(FloatingMagnetView magnetView);
}
