/*
 * An actor that runs an embedded Jetty server, serving a web application at the root context path.
 * On start it registers with the broadcaster for shutdown events, starts Jetty from the configured
 * port and paths, and reports success or failure as an initialization result. A shutdown event, or
 * the actor stopping, stops Jetty. The jettyServer field holds the running server for both the
 * start and stop steps.
 */
package as.ama.vaadin

import org.eclipse.jetty.server.Server
import org.eclipse.jetty.webapp.WebAppContext
import com.typesafe.config.Config
import akka.actor.Actor
import akka.actor.ActorLogging
import akka.actor.ActorRef
import akka.actor.actorRef2Scala
import as.akka.broadcaster.Broadcaster
import as.ama.addon.lifecycle.LifecycleListener
import as.ama.startup.InitializationResult

class WebServerManager(
    commandLineArguments: Array[String],
    config: Config,
    broadcaster: ActorRef,
    runtimeProperties: Map[String, Any]) extends Actor with ActorLogging {

    protected final val webServerManagerConfig: WebServerManagerConfig = WebServerManagerConfig(config)
    protected var jettyServer: Option[Server] = None

    override def preStart() {
        try {
            super.preStart()
            broadcaster ! Broadcaster.Register(self, new WebServerManagerClassifier)
            jettyServer = Some(startWebServer(webServerManagerConfig.webServerConfig))
            broadcaster ! InitializationResult(Right(None))
        } catch {
            case e: Exception ⇒
                // A failure in registration or in server startup is wrapped here. The actor then
                // stops itself, which also runs postStop.
                broadcaster ! InitializationResult(Left(new Exception(s"Problem while installing ${classOf[WebServerManager].getSimpleName} actor.", e)))
                context.stop(self)
        }
    }

    override def postStop() {
        super.postStop()
        stopWebServer()
    }

    override def postRestart(throwable: Throwable) {
        super.postRestart(throwable)
    }

    override def receive = {
        case evt: LifecycleListener.ShutdownSystem ⇒
            stopWebServer()
            context.stop(self)
        case unhandled ⇒ log.warning(s"Unhandled $unhandled send by ${sender}")
    }

    protected def startWebServer(webServerConfig: WebServerConfig): Server = {
        // Stops any server already held, so a repeated start does not leave the earlier one
        // running.
        stopWebServer()
        val root: WebAppContext = new WebAppContext()
        root.setContextPath("/")
        root.setDescriptor(webServerConfig.descriptorPath)
        root.setResourceBase(webServerConfig.resourceBasePath)
        root.setParentLoaderPriority(true)
        log.debug("Starting Jetty server with Vaadin servlet...")
        val jettyServer: Server = new Server(webServerConfig.portNumber)
        jettyServer.setHandler(root)
        // If start fails, the half-started server is stopped before the exception propagates to
        // preStart.
        try jettyServer.start() catch { case e: Exception ⇒ jettyServer.stop(); throw e }
        log.info("Jetty server with Vaadin started!")
        jettyServer
    }

    /**
     * Clearing jettyServer makes later calls do nothing, such as postStop after a shutdown event.
     */
    protected def stopWebServer() {
        jettyServer.map(server ⇒ {
            log.info("Shutting down Jetty server with Vaadin servlet...")
            server.stop()
            jettyServer = None
        })
    }
}
