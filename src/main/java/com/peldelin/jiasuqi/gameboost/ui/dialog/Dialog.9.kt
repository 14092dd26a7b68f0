package com.peldelin.jiasuqi.gameboost.ui.dialog

import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.util.ggdDocumentFilePath
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object Dialog {

    @Composable
    fun ShowRequestDocumentFilePermissionDialog(showDialog: MutableState<Boolean>) {
        // Keyed on showDialog, so the setup lambda is rebuilt only when a different state object
        // is passed in.
        val initState: (CommonDialogState) -> Unit = remember(showDialog) {
            { it: CommonDialogState ->
                it.apply {
                    icon = R.mipmap.ic_dialog_setting
                    title = """该功能需要您去授权开启'存储权限',请点击“去授权”>点击“使用文件夹” 开启权限。"""
                    posBtnText = "去授权"
                    negBtnText = "取消"
                    posBtnClick = {
                        try {
                            val folderUri = Uri.parse(ggdDocumentFilePath)
                            val i = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                            // The initial URI only sets where the picker opens; the user may pick
                            // another folder.
                            i.putExtra(DocumentsContract.EXTRA_INITIAL_URI, folderUri)
                            // Ask for a persistable read/write grant on the picked folder
                            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                            // If the launcher is null the click does nothing, and the dialog stays
                            // open.
                            MainActivity.reqDocumentFilePermission?.launch(i)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    negBtnClick = {
                        showDialog.value = false
                    }
                }
            }
        }
        CommonDialog(showDialog = showDialog, data = initState)
    }

    val snackBarState = SnackbarHostState()
    var snackBarText: String = ""
    var isSuccessToasst = false

    fun showSnackBar(str: String, isSuccessIcon: Boolean = true) {
        snackBarText = str
        isSuccessToasst = isSuccessIcon
        // A snackbar is only launched when none is currently showing. The text and icon flag are
        // still overwritten, so a call made while one is visible updates them without queueing
        // another.
        if (str.isNotEmpty() && snackBarState.currentSnackbarData == null)
            // showSnackbar suspends until the snackbar is dismissed, so it runs in a main-thread
            // coroutine rather than blocking the caller.
            MainScope().launch {
                snackBarState.showSnackbar(message = snackBarText)
            }
    }

    data class CommonDialogState(
        var icon: Int = R.mipmap.ic_dialog_modo_tips,
        var title: String = "",
        var colorfulTitle: AnnotatedString = buildAnnotatedString {},
        var posBtnText: String = "确定",
        var negBtnText: String = "取消",
        var context: String = "",
        var colorfulcontext: AnnotatedString = buildAnnotatedString {},
        var posBtnClick: (() -> Unit)? = null,
        var negBtnClick: (() -> Unit)? = null,
        var content: (@Composable ColumnScope.() -> Unit)? = null
    )
}
