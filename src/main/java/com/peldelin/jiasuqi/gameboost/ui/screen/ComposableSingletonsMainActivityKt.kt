/*
 * Builds one shared composable lambda per navigation destination, so the activity's navigation
 * graph can reuse the same instance in every composition instead of allocating a new one. Each
 * field passes three things to composableLambdaInstance: a fixed integer key, the tracked flag
 * false, and one ComposableSingletonsMainActivityKtN object. It then casts the result to the
 * function shape its caller invokes. The first field takes only the composer and change flags.
 * Every other field also takes an AnimatedContentScope receiver and a NavBackStackEntry, which is
 * the shape of a navigation destination's content. Kotlin builds all fields together on the first
 * access to the object, and none is ever reassigned.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.navigation.NavBackStackEntry

// Composable lambda instances for MainActivity's navigation destinations, each keyed for recomposition.
@Suppress("UNCHECKED_CAST")
public object ComposableSingletonsMainActivityKt {
  /**
   * This is the only field without scope or back-stack parameters, so it cannot be passed where
   * destination content is expected.
   */
  internal val lambda_1: Function2<Composer?, Int, Unit> =
      composableLambdaInstance(-1630493673, false, ComposableSingletonsMainActivityKt1) as Function2<Composer?, Int, Unit>

  /**
   * From here on, field numbers and wrapped object numbers do not match: this field wraps object
   * 12, and the next seven wrap object 23 and then objects 30 through 35. Find a page by the
   * object argument, not by the field name.
   */
  internal val lambda_2: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(-2022766513, false, ComposableSingletonsMainActivityKt12) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  /**
   * The as-cast is unchecked for the type arguments, because at runtime only the raw Function4
   * interface is verified. A lambda wired to the wrong parameter types would fail only when
   * invoked, and the suppression on the object hides the compile-time warning.
   */
  internal val lambda_3: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(559178310, false, ComposableSingletonsMainActivityKt23) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  /**
   * The Compose runtime uses the key to identify this lambda's group, so keep each key unique and
   * unchanged rather than editing or copying one between fields.
   */
  internal val lambda_4: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(-277616633, false, ComposableSingletonsMainActivityKt30) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  /**
   * Passing false skips recording which composition scopes read this lambda. That recording
   * matters only for instances later changed through update, and these vals are each built once.
   */
  internal val lambda_5: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(-1114411576, false, ComposableSingletonsMainActivityKt31) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  internal val lambda_6: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(-1951206519, false, ComposableSingletonsMainActivityKt32) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  internal val lambda_7: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(1506965834, false, ComposableSingletonsMainActivityKt33) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  internal val lambda_8: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(670170891, false, ComposableSingletonsMainActivityKt34) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  /**
   * Wraps object 35, whose lambda shows AccelerateView and ignores the route entry.
   */
  internal val lambda_9: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(-166624052, false, ComposableSingletonsMainActivityKt35) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  /**
   * Fields 10 through 19 wrap objects 2 through 11 in order.
   */
  internal val lambda_10: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(-1003418995, false, ComposableSingletonsMainActivityKt2) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  internal val lambda_11: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(-1840213938, false, ComposableSingletonsMainActivityKt3) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  /**
   * Object 4's lambda shows myGiftPage without reading the back-stack entry.
   */
  internal val lambda_12: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(2076294172, false, ComposableSingletonsMainActivityKt4) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  /**
   * Object 5's lambda shows pubgChargePage, again with no route arguments.
   */
  internal val lambda_13: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(1239499229, false, ComposableSingletonsMainActivityKt5) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  /**
   * Object 6's lambda shows SearchPage.
   */
  internal val lambda_14: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(402704286, false, ComposableSingletonsMainActivityKt6) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  /**
   * Object 7's lambda shows MsgPage.
   */
  internal val lambda_15: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(-434090657, false, ComposableSingletonsMainActivityKt7) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  /**
   * Object 8's lambda shows applySpeedList.
   */
  internal val lambda_16: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(-1270885600, false, ComposableSingletonsMainActivityKt8) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  /**
   * Object 9's lambda shows applyTransList. Together with fields 12 through 16 above, this covers
   * every page whose wrapped lambda is visible here.
   */
  internal val lambda_17: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(-2107680543, false, ComposableSingletonsMainActivityKt9) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  internal val lambda_18: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(1350491810, false, ComposableSingletonsMainActivityKt10) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  internal val lambda_19: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(513696867, false, ComposableSingletonsMainActivityKt11) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  /**
   * The object numbering resumes at 13 and runs through 22 for fields 20 through 29, skipping 23,
   * which lambda_3 already uses.
   */
  internal val lambda_20: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(-323098076, false, ComposableSingletonsMainActivityKt13) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  internal val lambda_21: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(-1159893019, false, ComposableSingletonsMainActivityKt14) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  internal val lambda_22: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(1905454715, false, ComposableSingletonsMainActivityKt15) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  internal val lambda_23: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(1068659772, false, ComposableSingletonsMainActivityKt16) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  internal val lambda_24: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(231864829, false, ComposableSingletonsMainActivityKt17) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  internal val lambda_25: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(-604930114, false, ComposableSingletonsMainActivityKt18) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  internal val lambda_26: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(-1441725057, false, ComposableSingletonsMainActivityKt19) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  internal val lambda_27: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(2016447296, false, ComposableSingletonsMainActivityKt20) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  internal val lambda_28: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(1179652353, false, ComposableSingletonsMainActivityKt21) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  internal val lambda_29: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(342857410, false, ComposableSingletonsMainActivityKt22) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  /**
   * Fields 30 through 35 wrap objects 24 through 29. With this, objects 1 through 35 are each
   * wrapped exactly once across the 35 fields.
   */
  internal val lambda_30: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(-493937533, false, ComposableSingletonsMainActivityKt24) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  internal val lambda_31: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(-1330732476, false, ComposableSingletonsMainActivityKt25) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  internal val lambda_32: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(1734615258, false, ComposableSingletonsMainActivityKt26) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  internal val lambda_33: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(897820315, false, ComposableSingletonsMainActivityKt27) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  internal val lambda_34: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(61025372, false, ComposableSingletonsMainActivityKt28) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>

  /**
   * To add a destination, create a new object, add a field with its own distinct key and the
   * tracked flag false, and apply the same Function4 cast used here.
   */
  internal val lambda_35: Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> =
      composableLambdaInstance(-775769571, false, ComposableSingletonsMainActivityKt29) as Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit>
}
