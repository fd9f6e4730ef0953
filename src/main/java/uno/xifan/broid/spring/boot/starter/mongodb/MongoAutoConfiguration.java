/*
 * Wires a MongoDB-backed central registry into the Spring context. The properties feed a
 * MongoClient, the client is wrapped in a MongodbCentralServiceClient, and that client is handed
 * to both the node-id and the sequence strategy. Each bean backs off when the application already
 * defines one of the same type or name. The chain then runs through whichever client bean is
 * present.
 */
package uno.xifan.broid.spring.boot.starter.mongodb;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import uno.xifan.broid.core.api.IdGeneratorComponentStrategy;
import uno.xifan.broid.distributed.api.CentralServiceClient;
import uno.xifan.broid.distributed.mongodb.MongodbCentralServiceClient;
import uno.xifan.broid.distributed.strategy.DistributedStrategies;

@Configuration
@EnableConfigurationProperties(BroidMongoProperties.class)
public class MongoAutoConfiguration {

    private final BroidMongoProperties properties;

    public MongoAutoConfiguration(BroidMongoProperties properties) {
        this.properties = properties;
    }

    @Bean
    @ConditionalOnMissingBean(MongoClient.class)
    @ConditionalOnClass(MongoClient.class)
    public MongoClient mongoClient() {
        // A null or blank uri falls back to the local default.
        String uri = properties.hasCustomMongoConfig() ? properties.getUri() : "mongodb://localhost:27017";
        return MongoClients.create(uri);
    }

    @Bean
    @ConditionalOnMissingBean(CentralServiceClient.class)
    public CentralServiceClient mongodbCentralServiceClient(MongoClient client) {
        // The field defaults to broid_registry, so this "broid" fallback applies only when the
        // database is explicitly set to null.
        String db = properties.getDatabase() != null ? properties.getDatabase() : "broid";
        return new MongodbCentralServiceClient(client, db);
    }

    @Bean
    @ConditionalOnMissingBean(name = "nodeIdStrategy")
    public IdGeneratorComponentStrategy nodeIdStrategy(CentralServiceClient client) {
        // A null namespace falls back to "broid", the same value as the field's default.
        String ns = properties.getNamespace() != null ? properties.getNamespace() : "broid";
        return DistributedStrategies.nodeId(client, ns);
    }

    @Bean
    @ConditionalOnMissingBean(name = "sequenceStrategy")
    public IdGeneratorComponentStrategy sequenceStrategy(CentralServiceClient client) {
        String ns = properties.getNamespace() != null ? properties.getNamespace() : "broid";
        // The block size passed to the sequence strategy is fixed here and is not read from the
        // properties.
        int block = 1024;
        return DistributedStrategies.sequence(client, ns, block);
    }

}
