/*
 * Same issueCheck() request as fetchIssueCheck, but sent through AppClientBack.service.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack

suspend fun fetchIssueCheckBack() = AppClientBack.service.issueCheck()
