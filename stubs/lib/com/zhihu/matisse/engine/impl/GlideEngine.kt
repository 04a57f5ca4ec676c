/*
 * Stand-in for Matisse's Glide image engine (com.zhihu.matisse.engine.impl), which no registry
 * serves. The system picker that the Matisse stand-in hands on to draws its own thumbnails, so it
 * holds nothing.
 */
package com.zhihu.matisse.engine.impl

class GlideEngine
