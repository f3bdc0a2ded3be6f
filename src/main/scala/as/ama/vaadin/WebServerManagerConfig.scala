package as.ama.vaadin

import com.typesafe.config.Config

object WebServerManagerConfig {
  /**
    *  Key of the WebServerConfig section in the top level config.
    */
  final val webServerConfigConfigKey = "webServerConfig"
  def apply(config:Config): WebServerManagerConfig = {
    // Typesafe getConfig throws ConfigException when the webServerConfig section is missing or is
    // not an object.
    val webServerConfig: WebServerConfig = WebServerConfig( config.getConfig(webServerConfigConfigKey) )
    WebServerManagerConfig( webServerConfig )
  }
}

/**
  * Configuration for the web server manager.
  *
  * @param webServerConfig configuration of the web server
  */
case class WebServerManagerConfig( webServerConfig: WebServerConfig )
