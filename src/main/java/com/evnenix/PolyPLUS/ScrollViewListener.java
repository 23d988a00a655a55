package com.evnenix.PolyPLUS;

/**
 * Callback for changes in the scroll position of a CustomScrollView.
 */
public interface ScrollViewListener {
    void onScrollChanged(CustomScrollView scrollView,
            int x, int y,                               // coordinates of ScrollView when this is called
            int oldX, int oldY);                        // old coordinates of ScrollView when this is called
}
