// Replacement for Matisse (com.zhihu.matisse:matisse), not served here: GlideEngine, the Glide
// image engine. The system picker that stands in for Matisse's grid draws its own thumbnails.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
