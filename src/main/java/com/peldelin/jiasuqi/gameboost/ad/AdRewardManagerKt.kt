/*
 * Holds one nullable AdRewardManager shared across the app.
 */
package com.peldelin.jiasuqi.gameboost.ad

var adRewardManager:AdRewardManager?=null
