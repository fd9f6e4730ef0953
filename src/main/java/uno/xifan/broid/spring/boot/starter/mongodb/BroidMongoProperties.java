/*
 * Binds the settings under the broid.mongodb prefix: connection uri, database name, lease timeout
 * and namespace. Every setting except the uri starts with a default. MongoAutoConfiguration reads
 * the uri, database and namespace from it.
 */
package uno.xifan.broid.spring.boot.starter.mongodb;

import java.time.Duration;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * broid.mongodb 配置属性
 */
@ConfigurationProperties(prefix = "broid.mongodb")
public class BroidMongoProperties {

    /**
     * MongoDB 连接 URI，如：mongodb://localhost:27017/broid_registry
     * 未设置时默认 mongodb://localhost:27017
     */
    private String uri;

    /** 数据库名；未设置时默认 broid_registry */
    private String database = "broid_registry";

    /** 租约超时 */
    private Duration leaseTimeout = Duration.ofMinutes(5);

    /** 命名空间 */
    private String namespace = "broid";

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public Duration getLeaseTimeout() {
        return leaseTimeout;
    }

    public void setLeaseTimeout(Duration leaseTimeout) {
        this.leaseTimeout = leaseTimeout;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    /**
     * True only when the uri contains non-whitespace text, so null or "  " both give false and the
     * client falls back to the local default.
     */
    public boolean hasCustomMongoConfig() {
        return uri != null && !uri.trim().isEmpty();
    }
}
