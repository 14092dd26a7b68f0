/*
 * Groups a list of ToolData items under one integer id.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class ToolDataResult(val items: List<ToolData>, val id: Int)
