/*
 * Top-level observable state: two Compose state holders and one StateFlow, all starting null or
 * empty.
 */
@file:JvmName("UserCenterViewModelKt")

package com.peldelin.jiasuqi.gameboost.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.peldelin.jiasuqi.gameboost.mode.ExTimeData
import com.peldelin.jiasuqi.gameboost.mode.Product
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Declared var, so reassigning the holder itself leaves earlier readers observing the old one.
 */
var selectedProduct : MutableState<Product?> = mutableStateOf(null)

val userExTime = mutableStateOf<ExTimeData?>(null)

val pcNoExProductList : MutableStateFlow<List<Product>> = MutableStateFlow(emptyList())
