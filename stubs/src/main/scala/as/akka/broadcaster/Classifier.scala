// Stand-in for the host application's API: picks which broadcasts a registered listener gets.
package as.akka.broadcaster

import akka.actor.ActorRef

trait Classifier {
    def map(message: Any, sender: ActorRef): Option[Any]
}
