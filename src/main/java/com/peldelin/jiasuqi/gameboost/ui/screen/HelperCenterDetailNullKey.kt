package com.peldelin.jiasuqi.gameboost.ui.screen

// Default content type: every item reports null.
private object HelperCenterDetailNullKey : Function1<Any?, Void?> {
            /**
             * Any argument, even an out-of-range index, yields null, so nothing can throw.
             */
            override fun invoke(index: Any?) = null
        }
