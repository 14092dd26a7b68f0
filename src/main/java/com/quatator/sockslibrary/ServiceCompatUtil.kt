package com.quatator.sockslibrary

import java.util.Random

/**
 * Uniform in start..endInclusive, e.g. 1..6 gives nextInt(6) + 1; an empty range throws.
 */
internal fun IntRange.random() =
    Random().nextInt((endInclusive + 1) - start) + start
