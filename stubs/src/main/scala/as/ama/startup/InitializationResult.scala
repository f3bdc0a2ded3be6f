// Stand-in for the host application's API: what an add-on reports once it has started, or failed to.
package as.ama.startup

case class InitializationResult(result: Either[Exception, Option[Any]])
