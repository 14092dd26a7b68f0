// Host-side stand-in for libpag's org.libpag.PAGView, whose construction and playing reach libpag's native renderer
// (PAGPlayer, PAGAnimator: libpag.so, which a JVM can't load). It is no Robolectric shadow because Robolectric 4.18.1
// can't instrument the library's PAGView, PAGPlayer or PAGAnimator: their shrunk constructors keep copies of `this`
// on the stack across the super() call, which its constructor rewriting does not handle (robolectric/robolectric
// issue 7269). Compiled with the tests only, this class comes first on the test class path. It has the members the
// search screen's loading animation calls (ui/screen/Search.kt searchLoadingView) and draws nothing.
package org.libpag

import android.content.Context
import android.view.TextureView

class PAGView(context: Context) : TextureView(context) {
    fun setComposition(composition: PAGComposition?) {
    }

    fun setRepeatCount(count: Int) {
    }

    fun play() {
    }
}
