// Replacement for Matisse (com.zhihu.matisse:matisse), not served here: ImageEngine, the image
// loader a selection's grid uses. Here the system picker draws its own grid, so it loads nothing.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
