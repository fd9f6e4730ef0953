package uno.xifan.broid.distributed.strategy;

import uno.xifan.broid.core.api.IdGeneratorComponentStrategy;
import uno.xifan.broid.distributed.api.CentralServiceClient;

/** Strategies on counters shared through a CentralServiceClient. */
public final class DistributedStrategies {

    /** This process's node id, taken on first use from the counter node: 0, 1, ... */
    public static IdGeneratorComponentStrategy nodeId(CentralServiceClient client, String namespace) {
        long[] nodeId = {-1};
        return () -> {
            synchronized (nodeId) {
                if (nodeId[0] < 0) {
                    nodeId[0] = client.increment(namespace, "node", 1) - 1;
                }
                return nodeId[0];
            }
        };
    }

    /** Hands out blocks reserved on the counter sequence; range: next value, block end. */
    public static IdGeneratorComponentStrategy sequence(CentralServiceClient client, String namespace, int block) {
        long[] range = {0, 0};
        return () -> {
            synchronized (range) {
                if (range[0] == range[1]) {
                    range[1] = client.increment(namespace, "sequence", block);
                    range[0] = range[1] - block;
                }
                return range[0]++;
            }
        };
    }
}
