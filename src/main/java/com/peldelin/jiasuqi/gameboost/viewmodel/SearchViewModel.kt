/*
 * Drives the search page. Text put into searchStrChannel is debounced by 500 ms and repeated
 * values are dropped. Each non-blank keyword is then saved to history and searched through
 * UserRepository. A result reaches searchResult only if the typed text has not changed meanwhile.
 * This chain runs only while something collects searchResultMockNetWork. Hot games and stored
 * history fill their own StateFlows, and searchHistory_2 must be read once to start the history
 * collector.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.base.BaseGameViewModel
import com.peldelin.jiasuqi.gameboost.db.SearchHistory
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.util.searchHistoryDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The search page: the typed text goes into searchStrChannel; once it rests for a moment the
 * games are searched and the keyword is kept in the history.
 */
@OptIn(FlowPreview::class)
class SearchViewModel : BaseGameViewModel() {

    private val userRepository by lazy { UserRepository() }

    val input = mutableStateOf("")

    val showSearchAnimate = mutableStateOf(false)

    val searchStrChannel = MutableStateFlow("")

    val searchResult = MutableStateFlow<List<ServerData>>(emptyList())

    val hotSearchList = MutableStateFlow<List<ServerData>>(emptyList())

    val searchHistory = MutableStateFlow<List<String>>(emptyList())

    /**
     * Read once by the page: starts following the stored history into searchHistory.
     */
    val searchHistory_2 by lazy {
        // Lives as long as viewModelScope. If searchHistoryDao() returns null, nothing is
        // collected and the history stays empty.
        viewModelScope.launch(Dispatchers.IO) {
            searchHistoryDao()?.getAllFlow(HISTORY_SIZE)?.collect { list ->
                searchHistory.value = list.map { it.keyWord }
            }
        }
    }

    /**
     * The keyword of each search, once the text has rested for DEBOUNCE_MS.
     */
    val searchResultMockNetWork = searchStrChannel
        .debounce(DEBOUNCE_MS)
        .distinctUntilChanged()
        .map { keyWord ->
            if (keyWord.isNotBlank()) {
                // A blank keyword skips both history and search, so the previous results stay on
                // screen.
                searchGame(keyWord)
            }
            keyWord
        }
        .flowOn(Dispatchers.IO)

    private suspend fun searchGame(keyWord: String) {
        // History is written before the request, so a keyword is kept even if the search fails.
        searchHistoryDao()?.insert(SearchHistory(keyWord))
        val result = userRepository.searchGame(keyWord)
        // Drops a reply for stale text. For example, a slow answer for "ab" is ignored once the
        // channel holds "abc".
        if (result is AkResult.Success && keyWord == searchStrChannel.value) {
            searchResult.value = result.data
        }
        // Reset whether the search succeeded or failed.
        showSearchAnimate.value = false
    }

    fun hotGameList() {
        launch {
            val result = userRepository.hotGameList()
            if (result is AkResult.Success) {
                hotSearchList.value = result.data
            }
        }
    }

    fun deleteSearchHistory() {
        launch {
            searchHistoryDao()?.deleteAll()
        }
    }

    companion object {
        private const val DEBOUNCE_MS = 500L
        private const val HISTORY_SIZE = 10
    }
}
