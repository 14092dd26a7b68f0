/*
 * Named list type whose items each pair a nullable gameId with a nullable packageName.
 */
package com.peldelin.jiasuqi.gameboost.mode

import java.util.ArrayList

class PackageListConfig : ArrayList<PackageListConfig.cItem>() {
    data class cItem(val gameId: String?, val packageName: String?)
}
