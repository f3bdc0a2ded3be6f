// Stand-in for the host application's API: the broadcast that tells add-ons the system shuts down.
package as.ama.addon.lifecycle

object LifecycleListener {
    class ShutdownSystem
}
