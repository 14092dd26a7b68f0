package com.peldelin.jiasuqi.gameboost.service

// Default mapping that yields null for every item.
internal object IdentityItemsFirstKeyDefault : (Any) -> Any? {
	/**
	 * Ignores its argument, so every item gets the same null result.
	 */
	override fun invoke(item: Any): Any? = null
}
