/*
 * Closed set of singleton bottom-sheet kinds; a when over BottomSheetType can match each object
 * and needs no else branch.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

sealed class BottomSheetType {
    object ChooseService : BottomSheetType()

    object Empty : BottomSheetType()

    object ChooseMode : BottomSheetType()

    object StartAcc : BottomSheetType()

    object Share : BottomSheetType()

    object InviteShare : BottomSheetType()

    object SetStopTime : BottomSheetType()

    object BindWx : BottomSheetType()

    object TransApplyGameList : BottomSheetType()

    object chooseCharge : BottomSheetType()
}
