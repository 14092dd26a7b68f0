/*
 * Once the credentials src and sName arrive, sets progress to 900 and step to 3. It then calls
 * startVpnService when useSocks5 is set, and startOpenvpnService otherwise. The Ref holders are
 * read when invoke runs, so changes the caller makes after construction are seen. The target
 * package is "com.a.b" when isFake is set. It is game_package when game_url is null or empty, and
 * the app's own package otherwise.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.mode.ServerData
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class StartAccLaunch(
    private val useSocks5: Ref.BooleanRef,
    private val nodeIp: Ref.ObjectRef<String>,
    private val gameData: ServerData,
    private val needAccSelf: Ref.BooleanRef
) : suspend (CoroutineScope, String, String) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, src: String, sName: String) {
        setCurrentAccProgress(900.0f)
        setCurrentStep(3)
        if (useSocks5.element) {
            val nodeUrl = nodeIp.element
            // Example: with isFake false, a game_url of "" gives game_package, and a non-empty
            // game_url gives the app package.
            val packageName = when {
                isFake -> "com.a.b"
                gameData.game_url.isNullOrEmpty() -> gameData.game_package
                else -> "com.peldelin.jiasuqi.gameboost"
            }
            // Only an is_speed_gp of exactly 1 turns speedGP on; 0, 2 or any other value leaves it
            // off.
            val speedGP = gameData.is_speed_gp == 1
            startVpnService(
                nodeUrl,
                src,
                sName,
                packageName,
                gameData.game_id,
                isFake,
                speedGP,
                needAccSelf.element
            )
        } else {
            // This branch sets progress and step again and applies toString to the package, so a
            // null game_package arrives as "null".
            setCurrentAccProgress(900.0f)
            setCurrentStep(3)
            // Argument order: address, password (second credential), username (first credential)
            startOpenvpnService(
                nodeIp.element,
                sName,
                src,
                if (isFake) "com.a.b" else if (gameData.game_url.isNullOrEmpty()) gameData.game_package.toString() else "com.peldelin.jiasuqi.gameboost",
                gameData.game_id
            )
        }
    }
}
