/*
 * Exercises the web server manager actor end to end, plus its config reading on its own. Each test
 * starts the manager through a real Broadcaster and registers a TestProbe that receives only
 * InitializationResult broadcasts. The probe's first message tells whether the start succeeded.
 * After that, the tests fetch the served page, shut the manager down with a broadcast and check
 * that the port closes, or check that a bind failure also stops the actor. JUnit builds a new
 * instance for each test, so each test gets its own ActorSystem, which @After shuts down.
 */
package as.ama.vaadin

import java.net.{ BindException, ConnectException, ServerSocket, Socket }
import scala.io.Source
import org.junit.After
import org.junit.Assert._
import org.junit.Test
import com.typesafe.config.{ ConfigException, ConfigFactory }
import akka.actor.{ ActorRef, ActorSystem, Props }
import akka.testkit.{ TestKit, TestProbe }
import as.akka.broadcaster.{ Broadcaster, Classifier }
import as.ama.addon.lifecycle.LifecycleListener
import as.ama.startup.InitializationResult

class WebServerManagerTest {
    implicit val system = ActorSystem("test")

    @After def end() { TestKit.shutdownActorSystem(system) }

    /**
     * Port 0 lets the OS pick a free port; the socket is closed so the manager can bind that
     * number itself.
     */
    def freePort() = { val socket = new ServerSocket(0); try socket.getLocalPort finally socket.close() }

    // Starts the manager on the shipped settings and web app as the example host does.
    def start(port: Int) = {
        val broadcaster = system.actorOf(Props[Broadcaster])
        val probe = TestProbe()
        broadcaster ! Broadcaster.Register(probe.ref, new Classifier {
            // Every other broadcast, including ShutdownSystem, maps to None, so expectMsg only
            // ever sees InitializationResult.
            override def map(message: Any, sender: ActorRef) = Some(message).collect { case r: InitializationResult ⇒ r }
        })
        // The parsed port takes precedence, and everything else comes from the settings loaded off
        // the classpath.
        val config = ConfigFactory.parseString(s"webServerConfig.portNumber = $port").withFallback(ConfigFactory.load())
        // The constructor arguments are matched by reflection, so their order and types must match
        // WebServerManager's constructor.
        val manager = system.actorOf(Props(classOf[WebServerManager], Array.empty[String], config, broadcaster, Map.empty[String, Any]))
        (broadcaster, probe, manager)
    }

    @Test def startsAndServes() {
        val port = freePort()
        val (_, probe, _) = start(port)
        probe.expectMsg(InitializationResult(Right(None)))
        assertEquals(Source.fromFile("src/main/webapp/index.html").mkString, Source.fromURL(s"http://localhost:$port/").mkString)
    }

    @Test def stopsOnShutdownBroadcastOnly() {
        val port = freePort()
        val (broadcaster, probe, manager) = start(port)
        probe.expectMsg(InitializationResult(Right(None)))
        // A plain string must not count as a shutdown for the manager's own classifier.
        assertEquals(None, new WebServerManagerClassifier().map("other", probe.ref))
        broadcaster ! new LifecycleListener.ShutdownSystem
        probe.watch(manager)
        probe.expectTerminated(manager)
        // Only a ConnectException passes; any successful connection means something still listens
        // on the port.
        try { new Socket("localhost", port); fail("port still open") } catch { case _: ConnectException ⇒ }
    }

    @Test def reportsFailedStart() {
        val taken = new ServerSocket(0)
        try {
            val (_, probe, manager) = start(taken.getLocalPort)
            // The BindException sits two causes deep inside the reported exception.
            val Left(e) = probe.expectMsgType[InitializationResult].result
            assertTrue(e.getCause.getCause.isInstanceOf[BindException])
            probe.watch(manager)
            probe.expectTerminated(manager)
        } finally taken.close()
    }

    @Test def readsConfigAndRejectsBadOnes() {
        val read = (body: String) ⇒ WebServerManagerConfig(ConfigFactory.parseString(body)).webServerConfig
        assertEquals(WebServerConfig(1, "d", "r"), read("webServerConfig { portNumber = 1, descriptorPath = d, resourceBasePath = r }"))
        // The three inputs lack resourceBasePath, have a non-numeric port, or lack the
        // webServerConfig section; each must throw some ConfigException.
        for (bad ← Seq("webServerConfig { portNumber = 1, descriptorPath = d }", "webServerConfig { portNumber = x, descriptorPath = d, resourceBasePath = r }", "other {}"))
            try { read(bad); fail(bad) } catch { case _: ConfigException ⇒ }
    }
}
