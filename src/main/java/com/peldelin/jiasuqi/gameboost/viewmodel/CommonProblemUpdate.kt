/*
 * Appends the question list from a successful result to the view model's aqList; a null result
 * does nothing.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.mode.CommonProblemData
import com.peldelin.jiasuqi.gameboost.util.logD

internal class CommonProblemUpdate(private val result: AkResult<CommonProblemData>?,private val model: UserCenterViewModel) {
    fun run() {
        result?.let {
            if (it is AkResult.Success<CommonProblemData>) {
                val data = it.data
                logD("commonProblem:$data")
                // Entries are added after any already present, and a success with null data or
                // list throws.
                model.aqList.addAll(data?.list!!)
            } else if (it is AkResult.Error) {
                it.exception.message
            }
        }
    }
}
