/*
 * Keeps one ValueSelectState per call site across recompositions.
 */
package com.peldelin.jiasuqi.gameboost.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * With no remember keys, a fresh state is made only when this call re-enters composition.
 */
@Composable
fun rememberValueSelectState(): ValueSelectState = remember { ValueSelectState() }
