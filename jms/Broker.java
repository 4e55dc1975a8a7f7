import org.apache.activemq.broker.BrokerFactory;
import org.apache.activemq.broker.BrokerService;

/**
 * Runs the ActiveMQ 5 broker that the programs reach through JNDI (java.naming.provider.url).
 * Started by jms/start.sh as a single-file program: java -cp <classpath> jms/Broker.java <broker URI>.
 */
public class Broker {
    public static void main(String[] args) throws Exception {
        BrokerService broker = BrokerFactory.createBroker(args[0]);
        broker.start();
        broker.waitUntilStopped();
    }
}
