/*
 * Carries a single integer State value for an event report.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class EventReportData(val State: Int)
