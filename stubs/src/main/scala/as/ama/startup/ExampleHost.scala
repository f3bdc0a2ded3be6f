// Stand-in for the host application: starts the add-on as the host would, and stops it on Enter.
package as.ama.startup

import scala.concurrent.{ Await, Future }
import scala.concurrent.ExecutionContext.Implicits.global
import scala.concurrent.duration.Duration
import scala.io.StdIn
import com.typesafe.config.ConfigFactory
import akka.actor.{ Actor, ActorRef, ActorSystem, Props, Terminated }
import as.akka.broadcaster.{ Broadcaster, Classifier }
import as.ama.addon.lifecycle.LifecycleListener
import as.ama.vaadin.WebServerManager

object ExampleHost {
    def main(args: Array[String]) {
        val config = ConfigFactory.load()
        val system = ActorSystem("host", config)
        val broadcaster = system.actorOf(Props[Broadcaster], "broadcaster")
        var exitCode = 0
        val listener = system.actorOf(Props(new Actor {
            override def receive = {
                case InitializationResult(result) ⇒
                    println(s"Initialization result: $result")
                    result.left.foreach(e ⇒ { println(s"Cause: ${e.getCause}"); exitCode = 1; system.terminate() })
                case manager: ActorRef ⇒ context.watch(manager)
                case Terminated(_) ⇒ system.terminate()
            }
        }))
        broadcaster ! Broadcaster.Register(listener, new Classifier {
            override def map(message: Any, sender: ActorRef) = Some(message).collect { case r: InitializationResult ⇒ r }
        })
        val manager = system.actorOf(Props(classOf[WebServerManager], args, config, broadcaster, Map.empty[String, Any]), "webServerManager")
        println("Press Enter to stop.")
        Await.ready(Future.firstCompletedOf(Seq(system.whenTerminated, Future(StdIn.readLine()))), Duration.Inf)
        listener ! manager
        broadcaster ! new LifecycleListener.ShutdownSystem
        Await.ready(system.whenTerminated, Duration.Inf)
        // Ends with status 1 after a failed start.
        sys.exit(exitCode)
    }
}
