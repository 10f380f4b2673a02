// Stand-in for Expo's module definition builder (expo-modules-core cannot be built here). The host
// runs onCreate and onDestroy, and calls a function by name with Kotlin values of its parameter types;
// no JavaScript conversion is done, and functions run on the caller's thread.
package expo.modules.kotlin.modules

@Suppress("FunctionName", "UNCHECKED_CAST")
class ModuleDefinition(body: ModuleDefinition.() -> Unit) {
  var onCreate: () -> Unit = {}
    private set
  var onDestroy: () -> Unit = {}
    private set
  private val functions = mutableMapOf<String, (List<Any?>) -> Any?>()

  init {
    body()
  }

  // The host here calls functions by their own names and forwards every event, so it keeps neither.
  fun Name(name: String) {}

  fun Events(vararg names: String) {}

  fun OnCreate(body: () -> Unit) {
    onCreate = body
  }

  fun OnDestroy(body: () -> Unit) {
    onDestroy = body
  }

  fun <R> AsyncFunction(name: String, body: () -> R) {
    functions[name] = { body() }
  }

  // Extensions rank below the member above, so a lambda without declared parameters takes no argument.
  fun <R, P0> ModuleDefinition.AsyncFunction(name: String, body: (P0) -> R) {
    functions[name] = { body(it[0] as P0) }
  }

  fun <R, P0, P1> ModuleDefinition.AsyncFunction(name: String, body: (P0, P1) -> R) {
    functions[name] = { body(it[0] as P0, it[1] as P1) }
  }

  fun call(name: String, vararg args: Any?): Any? = functions.getValue(name)(args.toList())
}
