package uno.xifan.broid.distributed.api;

/** Named counters shared by every node. */
public interface CentralServiceClient {

    /** Adds delta to the counter (absent = 0) and returns its new value, atomically across nodes. */
    long increment(String namespace, String key, long delta);
}
