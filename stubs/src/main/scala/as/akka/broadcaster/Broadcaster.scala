// Stand-in for the host application's API: passes each message to the listeners whose classifier maps it.
package as.akka.broadcaster

import akka.actor.{ Actor, ActorRef }

object Broadcaster {
    case class Register(listener: ActorRef, classifier: Classifier)
}

class Broadcaster extends Actor {
    protected var listeners = List.empty[Broadcaster.Register]

    override def receive = {
        case register: Broadcaster.Register ⇒ listeners :+= register
        case message ⇒ listeners.foreach(l ⇒ l.classifier.map(message, sender()).foreach(l.listener.tell(_, sender())))
    }
}
