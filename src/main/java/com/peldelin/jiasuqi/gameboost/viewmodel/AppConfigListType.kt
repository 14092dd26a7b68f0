/*
 * Gson type token describing a nullable ArrayList of AppStartConfig.Package.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.mode.AppStartConfig
import com.google.gson.reflect.TypeToken

class AppConfigListType : TypeToken<ArrayList<AppStartConfig.Package>?>()
