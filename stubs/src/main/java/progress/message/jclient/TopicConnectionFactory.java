/*
 * Stand-in for SonicMQ's client topic connection factory (progress.message.jclient), as
 * utils.jms.ExternalJMSProviderFactory builds it from a broker URL: hands on to the ActiveMQ
 * client, so the URL names an ActiveMQ broker (tcp://host:port).
 */
package progress.message.jclient;

import org.apache.activemq.ActiveMQConnectionFactory;

public class TopicConnectionFactory extends ActiveMQConnectionFactory {

    public TopicConnectionFactory(String brokerURL) {
        super(brokerURL);
    }
}
