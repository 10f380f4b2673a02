// Stand-in for Expo's Module and AppContext (expo-modules-core needs React Native, Gradle and
// Google's repository, none of which can be had here). The host gives a module its AppContext, and
// the module's events go to the host's event sink.
package expo.modules.kotlin.modules

import android.content.Context

class AppContext(val reactContext: Context?, val eventSink: (name: String, body: Map<String, Any?>) -> Unit)

abstract class Module {
  lateinit var appContext: AppContext

  fun sendEvent(name: String, body: Map<String, Any?>) = appContext.eventSink(name, body)

  abstract fun definition(): ModuleDefinition
}
