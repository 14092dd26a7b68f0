/*
 * Merges one named config entry into a presets.bytes file inside the chosen document directory,
 * working on the IO dispatcher. A local file at AccViewModel.configPath is deleted and recreated
 * for staging. The merged text is written there, then passed with the target document entry to
 * writeFileByStream. The merge runs inside the block given to searchPath and uses documentFile.
 * When no presets.bytes is listed, it creates one holding a single-entry object.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.mode.DuckConfigData
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.toast
import com.peldelin.jiasuqi.gameboost.util.writeFileByStream
import com.blankj.utilcode.util.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException

/**
 * 将配置写入所选目录下的 presets.bytes，不存在时新建
 */
suspend fun setConfigRequest(data: DuckConfigData, viewModel: AccViewModel) = with(viewModel) {
    withContext(Dispatchers.IO) {
        // A null conf or name becomes empty. An empty conf skips everything after the staging file
        // is reset.
        val content = data.conf ?: ""
        val lane = data.name ?: ""

        // Deleting first means the staging file starts empty on every call.
        FileUtils.delete(File(AccViewModel.configPath))
        val file = File(AccViewModel.configPath)
        if (!file.exists()) {
            if (!file.parentFile.exists()) {
                file.parentFile.mkdir()
            }
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        if (content.isNotEmpty()) {
            searchPath {
                // A null documentFile only produces the failure toast.
                if (documentFile != null) {
                    var ret = false
                    documentFile?.listFiles()?.forEach {
                        // Matching is a substring test on the URI string, so every listed child
                        // whose URI contains presets.bytes is merged into.
                        if (it.uri.toString().contains("presets.bytes")) {
                            val inputStream =
                                App.CONTEXT.contentResolver.openInputStream(it.uri)
                            val str = inputStream?.reader()?.use { it.readText() }
                            "find file : ${it.uri}".logD()
                            "read text : $str".logD()
                            // Presence is a substring test over the whole text. An empty name
                            // always matches, which leaves the file untouched.
                            if (str.toString().contains(lane)) {
                                "%s已经配置".format(lane).toast()
                            } else {
                                val lsIndex = str?.lastIndexOf("}")
                                "lsIndex : $lsIndex".logD()
                                "content : $content ".logD()
                                val sb: StringBuilder = java.lang.StringBuilder()
                                sb.append(str)
                                // Index 1 means text like {}. The entry, whose key is the name
                                // followed by U+200B, goes right after the brace with no comma: {}
                                // becomes {"name":conf}.
                                if (lsIndex == 1) {
                                    sb.insert(1, "\"$lane\u200b\":$content")
                                } else if (lsIndex == -1) {
                                    sb.append("{\"$lane\u200b\":$content}")
                                } else {
                                    // Otherwise a comma-led entry goes before the last brace. For
                                    // {"a":1} that brace is at index 6, giving
                                    // {"a":1,"name":conf}.
                                    lsIndex?.let {
                                        sb.insert(
                                            it,
                                            ",\"$lane\u200b\":$content"
                                        )
                                    }
                                }
                                val new: String = sb.toString()
                                file.writeText(new)
                                if (it != null) {
                                    writeFileByStream(file, it)
                                }
                                "%s配置成功".format(lane).toast()
                            }
                            ret = true
                        }
                    }
                    // When no child matched, write a fresh single-entry object and copy it into a
                    // newly created presets.bytes.
                    if (!ret) {
                        val text = "{\"$lane\u200b\":$content}"
                        file.writeText(text)
                        documentFile?.createFile(
                            FileUtils.getFileExtension("presets.bytes"),
                            "presets.bytes"
                        )?.let {
                            writeFileByStream(
                                file, it
                            )
                        }
                        "%s配置成功".format(lane).toast()
                    }
                } else {
                    "配置失败".toast(true)
                }
            }
        }
    }
}
