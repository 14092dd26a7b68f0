/*
 * Builds the JSON request body for a GraphQL persisted query as nested data classes that mirror
 * the field names; a caller builds Extensions with a default PersistedQuery and Variables with
 * just a slug.
 */
package com.peldelin.jiasuqi.gameboost.twitch

/**
 * Request body for the "DirectoryPage_Game" GraphQL persisted query.
 */
data class GqlGameChannelReq(
    val extensions: Extensions,
    val operationName: String = "DirectoryPage_Game",
    val variables: Variables,
) {
    data class Extensions(
        val persistedQuery: PersistedQuery,
    ) {
        /**
         * The query is named by this hash and version rather than sent as query text.
         */
        data class PersistedQuery(
            val sha256Hash: String = "3c9a94ee095c735e43ed3ad6ce6d4cbd03c4c6f754b31de54993e0d48fd54e30",
            val version: Int = 1,
        )
    }

    /**
     * slug is the only field without a default.
     */
    data class Variables(
        val imageWidth: Int = 50,
        val limit: Int = 30,
        val options: Options = Options(recommendationsContext = Options.RecommendationsContext()),
        val slug: String,
        val sortTypeIsRecency: Boolean = false,
    ) {
        /**
         * The empty lists become empty JSON arrays, and freeformTags stays null unless set.
         */
        data class Options(
            val broadcasterLanguages: List<Any> = emptyList(),
            val freeformTags: String? = null,
            val includeRestricted: List<String> = listOf("SUB_ONLY_LIVE"),
            val recommendationsContext: RecommendationsContext,
            val requestID: String = "JIRA-VXP-2397",
            val sort: String = "RELEVANCE",
            val systemFilters: List<String> = listOf("DROPS_ENABLED"),
            val tags: List<Any> = emptyList(),
        ) {
            data class RecommendationsContext(val platform: String = "web")
        }
    }
}
