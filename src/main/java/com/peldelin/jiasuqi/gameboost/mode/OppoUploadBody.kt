/*
 * Request body whose data_type is 1 unless another value is passed.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class OppoUploadBody(val data_type:Int = 1)
