package com.peldelin.jiasuqi.gameboost.twitch

/**
 * The Retrofit API of AppClientTest (the Twitch host). Requests of the drops page go out through
 * AppClientTest's OkHttp client (UserRepository.sendTwitchDropsRequest).
 */
interface ApiServiceTest
