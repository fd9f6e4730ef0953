/*
 * Starts the example application against an in-memory MongoDB server and checks four things: the
 * configured generators, counter sharing between two contexts on one database, that a
 * CentralServiceClient registered by the user is the only one present, and that bad definitions
 * stop startup with every error in one message.
 */
package uno.xifan.broid.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

import uno.xifan.broid.core.api.IdGenerator;
import uno.xifan.broid.core.api.IdGeneratorComponentStrategy;
import uno.xifan.broid.distributed.api.CentralServiceClient;

class StarterTest {

    /**
     * One server bound once when the class loads; every context receives its connection string as
     * a command-line property, so stored counters last across tests.
     */
    static final String URI = "--broid.mongodb.uri=" + new MongoServer(new MemoryBackend()).bindAndGetConnectionString();

    static ConfigurableApplicationContext run(String... args) {
        return SpringApplication.run(ExampleApplication.class, args);
    }

    static long next(ConfigurableApplicationContext context, String strategy) {
        return context.getBean(strategy, IdGeneratorComponentStrategy.class).next();
    }

    @Test
    void exampleGeneratorsGiveIds() {
        try (var context = run(URI)) {
            IdGenerator<?> order = context.getBean("orderId", IdGenerator.class);
            long first = (Long) order.nextId();
            long second = (Long) order.nextId();
            assertThat(second).isGreaterThan(first);
            // The low 22 bits go 0 then 1, counting one per id.
            assertThat(first & 0x3FFFFF).isZero();
            assertThat(second & 0x3FFFFF).isOne();
            IdGenerator<?> coupon = context.getBean("couponCode", IdGenerator.class);
            // The first id is discarded so the counter in the next one is 1.
            coupon.nextId();
            // This mask keeps the top 16 and bottom 16 bits, so a result of 1 means zero on top
            // and 1 at the bottom.
            assertThat(Long.parseLong((String) coupon.nextId()) & 0xFFFF00000000FFFFL).isOne();
        }
    }

    @Test
    void nodesShareCountersOfOneDatabase() {
        String shared = "--broid.mongodb.database=shared";
        try (var a = run(URI, shared); var b = run(URI, shared)) {
            // The shared node counter hands out 0 and 1 in whichever order the contexts ask, so
            // the sum is 1 either way.
            assertThat(next(a, "nodeIdStrategy") + next(b, "nodeIdStrategy")).isOne();
            assertThat(next(a, "sequenceStrategy")).isZero();
            // a reserves the block 0 to 1023 first, so b's block starts at 1024.
            assertThat(next(b, "sequenceStrategy")).isEqualTo(1024);
        }
        // Another database holds its own counters, starting again at 0.
        try (var other = run(URI, "--broid.mongodb.database=other")) {
            assertThat(next(other, "sequenceStrategy")).isZero();
        }
    }

    @Test
    void ownCentralServiceClientIsKept() {
        SpringApplication application = new SpringApplication(ExampleApplication.class);
        // A client that answers 5000 to every increment gives node id 5000 - 1 = 4999 and a
        // sequence block ending at 5000.
        application.addInitializers(c -> c.getBeanFactory().registerSingleton("own", (CentralServiceClient) (n, k, d) -> 5000));
        try (var context = application.run(URI)) {
            // Only own exists, so no MongoDB client bean was added beside it.
            assertThat(context.getBeansOfType(CentralServiceClient.class)).containsOnlyKeys("own");
            assertThat(next(context, "nodeIdStrategy")).isEqualTo(4999);
            assertThat(next(context, "sequenceStrategy")).isEqualTo(5000 - 1024);
        }
    }

    @Test
    void invalidConfigurationFailsToStart() {
        String g = "--broid.id.generators[";
        String c = g + "0].components[";
        // Generator a has a 0-bit constant without a value and a 64-bit distributed sequence
        // without a strategy, so its sum 64 passes 63; the first x has no components and totalBits
        // 64, and the next entry repeats x; the regex checks that the messages appear in that
        // order.
        assertThatThrownBy(() -> run(URI, g + "0].name=a", c + "0].type=constant", c + "0].bits=0", c + "1].type=sequence",
                c + "1].bits=64", c + "1].distributed=true", g + "1].name=x", g + "1].total-bits=64", g + "2].name=x"))
                .isInstanceOf(IllegalArgumentException.class)
                .hasMessageMatching(".*bits must.*value.*distributed.*totalBits 63.*no comp.*totalBits 64.*twice.*");
        // The definition passes validation, so the missing bean nope is reported while building.
        assertThatThrownBy(() -> run(URI, g + "0].name=y", c + "0].type=constant", c + "0].bits=3", c + "0].strategy=nope"))
                .hasMessageContaining("nope");
    }
}
