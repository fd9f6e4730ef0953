// Stand-in for MongoDB, which can't be installed here: mongo-java-server in memory on 127.0.0.1:port (argument, or 27017).
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class MongoStandIn {

    public static void main(String[] args) throws InterruptedException {
        new MongoServer(new MemoryBackend()).bind("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 27017);
        Thread.currentThread().join();
    }
}
