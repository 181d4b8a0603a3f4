// Stand-in for Jade: the plugin's config as seen by a provider
package snownee.jade.api.config;

public interface IPluginConfig {
}
