/*
 * Filters broadcaster messages for the web server manager. ShutdownSystem events are passed on
 * unchanged, and every other message maps to None.
 */
package as.ama.vaadin

import akka.actor.ActorRef
import as.akka.broadcaster.Classifier
import as.ama.addon.lifecycle.LifecycleListener

class WebServerManagerClassifier extends Classifier {
    override def map(message: Any, sender: ActorRef): Option[Any] =
        message match {
            case event: LifecycleListener.ShutdownSystem ⇒ Some(event)

            case unregistered ⇒ None
        }
}
