/*
 * Suspends and returns the result of issueCheck() on AppClient.service.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient

suspend fun fetchIssueCheck() = AppClient.service.issueCheck()
