/*
 * Reads the web server's port number, web descriptor path and resource base path from a Typesafe
 * Config section into an immutable value.
 */
package as.ama.vaadin

import com.typesafe.config.Config

object WebServerConfig {

	final val portNumberConfigKey = "portNumber"
	final val descriptorPathConfigKey = "descriptorPath"
	final val resourceBasePathConfigKey = "resourceBasePath"

	/**
	 * Each getter throws a ConfigException if its key is missing or holds the wrong type.
	 */
	def apply(config: Config): WebServerConfig = {
		val portNumber = config.getInt(portNumberConfigKey)
		val descriptorPath = config.getString(descriptorPathConfigKey)
		val resourceBasePath = config.getString(resourceBasePathConfigKey)
		WebServerConfig(portNumber, descriptorPath, resourceBasePath)
	}
}

case class WebServerConfig(portNumber: Int, descriptorPath: String, resourceBasePath: String)
