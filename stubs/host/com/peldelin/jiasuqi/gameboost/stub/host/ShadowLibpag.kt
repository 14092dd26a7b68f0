// Host-side stand-in (Robolectric shadows) for libpag's native part (libpag.so, which a JVM can't load), for what
// PAGFile.Load(AssetManager, String) of the search screen's loading animation (ui/screen/Search.kt
// searchLoadingView) reaches: the library load and nativeInit in the static initializers of PAGLayer,
// PAGComposition and PAGFile, and the native LoadFromAssets, which gives a PAGFile when the asset is there and
// starts as a PAG file does ("PAG"), else null, as the library does. PAGView's stand-in is org/libpag/PAGView.kt.
package com.peldelin.jiasuqi.gameboost.stub.host

import android.content.res.AssetManager
import org.libpag.PAGComposition
import org.libpag.PAGFile
import org.libpag.PAGLayer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.IOException

@Implements(PAGLayer::class)
class ShadowPAGLayer {
    companion object {
        @JvmStatic
        @Implementation
        fun __staticInitializer__() {
        }
    }
}

@Implements(PAGComposition::class)
class ShadowPAGComposition {
    companion object {
        @JvmStatic
        @Implementation
        fun __staticInitializer__() {
        }
    }
}

@Implements(PAGFile::class)
class ShadowPAGFile {
    companion object {
        @JvmStatic
        @Implementation
        fun __staticInitializer__() {
        }

        @JvmStatic
        @Implementation
        fun LoadFromAssets(manager: AssetManager, path: String): PAGFile? {
            val bytes = try {
                manager.open(path).use { it.readBytes() }
            } catch (e: IOException) {
                return null
            }
            if (bytes.size < 11 || String(bytes, 0, 3, Charsets.US_ASCII) != "PAG") return null
            return ReflectionHelpers.callConstructor(PAGFile::class.java, ClassParameter.from(Long::class.javaPrimitiveType, 0L))
        }
    }
}
