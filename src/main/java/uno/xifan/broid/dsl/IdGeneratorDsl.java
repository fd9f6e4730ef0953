/*
 * Checks generator definitions and turns each one into an IdGenerator that packs one value per
 * component into a long. validate collects every problem as text rather than stopping at the
 * first. build runs no checks of its own, so a null bits value fails there with a
 * NullPointerException; run validate first. build chains one LongSupplier per component, each
 * calling the one before, so every nextId reads all components in definition order. value picks
 * the source for each component, and strategy resolves named beans through the StrategyProvider,
 * failing at build time when one is missing.
 */
package uno.xifan.broid.dsl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.LongSupplier;

import uno.xifan.broid.core.api.IdGenerator;
import uno.xifan.broid.core.api.IdGeneratorComponentStrategy;
import uno.xifan.broid.dsl.model.ComponentDefinition;
import uno.xifan.broid.dsl.model.ConstantComponentDefinition;
import uno.xifan.broid.dsl.model.GeneratorDefinition;
import uno.xifan.broid.dsl.model.SequenceComponentDefinition;
import uno.xifan.broid.dsl.model.TimestampComponentDefinition;

/** Validates generator definitions and builds IdGenerators from them. */
public final class IdGeneratorDsl {

    /** The strategy bean of a name, or null. */
    public interface StrategyProvider {

        /**
         * Returns null when no bean has this name; strategy turns that into an
         * IllegalArgumentException.
         */
        IdGeneratorComponentStrategy get(String name);
    }

    /** Every error, each naming its generator and component; empty when valid. */
    public static List<String> validate(List<GeneratorDefinition> defs) {
        List<String> errors = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (GeneratorDefinition d : defs) {
            String g = "generator " + d.getName();
            // names keeps every name seen, null included, so each repeat of a name is reported,
            // not just the second one.
            if (d.getName() == null || names.contains(d.getName())) {
                errors.add(g + ": name missing or used twice");
            }
            names.add(d.getName());
            if (d.getComponents().isEmpty()) {
                errors.add(g + ": no components");
            }
            // An unset totalBits means 63, the bits a non-negative long holds.
            int total = d.getTotalBits() == null ? 63 : d.getTotalBits();
            int sum = 0;
            for (ComponentDefinition c : d.getComponents()) {
                String where = g + " component " + c.getName() + ": ";
                // Null or non-positive bits are reported and left out of the sum.
                if (c.getBits() == null || c.getBits() < 1) {
                    errors.add(where + "bits must be at least 1");
                } else {
                    sum += c.getBits();
                }
                if (c instanceof ConstantComponentDefinition k && k.getValue() == null && k.getStrategy() == null) {
                    errors.add(where + "needs a value or a strategy");
                }
                // A sequence that is not distributed ignores its strategy and needs none.
                if (c instanceof SequenceComponentDefinition s && Boolean.TRUE.equals(s.getDistributed())
                        && s.getStrategy() == null) {
                    errors.add(where + "distributed needs a strategy");
                }
            }
            // One message covers both cases: components of 41, 10 and 12 bits sum to 63 and pass
            // the default, while totalBits 64 fails even when the sum is 0.
            if (sum > total || total > 63) {
                errors.add(g + ": " + sum + " bits used of totalBits " + total + " (at most 63)");
            }
        }
        return errors;
    }

    /** One generator per definition, keyed by its name, in definition order. */
    public static Map<String, IdGenerator<?>> build(List<GeneratorDefinition> defs, StrategyProvider provider) {
        Map<String, IdGenerator<?>> generators = new LinkedHashMap<>();
        for (GeneratorDefinition d : defs) {
            // Any other bitOrder, null included, packs most significant first.
            boolean lsbFirst = d.getBitOrder() == GeneratorDefinition.BitOrderType.LSB_FIRST;
            // The chain starts from a constant 0, so the first component has something to shift or
            // OR into.
            LongSupplier id = () -> 0;
            int shift = 0;
            for (ComponentDefinition c : d.getComponents()) {
                // Lambdas can only capture effectively final locals, and id is reassigned in each
                // pass, so the current chain is copied into before.
                LongSupplier before = id;
                LongSupplier value = value(c, provider);
                int bits = c.getBits();
                int at = shift;
                // Low-bits mask, for example 12 bits gives 0xFFF; a value wider than its field,
                // such as a random long, is cut to fit.
                long mask = -1L >>> (64 - bits);
                // With a 2-bit component valued 1 followed by a 3-bit one valued 5, MSB_FIRST
                // gives (1 << 3) | 5 = 13, the first component highest, while LSB_FIRST ORs each
                // value at its running offset, giving 1 | 5 << 2 = 21.
                id = lsbFirst ? () -> before.getAsLong() | (value.getAsLong() & mask) << at
                        : () -> before.getAsLong() << bits | value.getAsLong() & mask;
                shift += bits;
            }
            LongSupplier next = id;
            // Any output but STRING, null included, gives Long ids; STRING gives the decimal text
            // of the same long.
            generators.put(d.getName(), d.getOutput() == GeneratorDefinition.OutputType.STRING
                    ? (IdGenerator<String>) () -> String.valueOf(next.getAsLong()) : (IdGenerator<Long>) next::getAsLong);
        }
        return generators;
    }

    /**
     * A component of none of the three checked kinds, such as a random one, gets a full random
     * long that the mask then trims.
     */
    private static LongSupplier value(ComponentDefinition c, StrategyProvider provider) {
        if (c instanceof TimestampComponentDefinition t) {
            long epoch = t.getEpoch() == null ? 0 : t.getEpoch();
            return () -> System.currentTimeMillis() - epoch;
        }
        if (c instanceof ConstantComponentDefinition k) {
            Long value = k.getValue();
            // A set value wins over a strategy, and the bean is looked up once here at build time,
            // not on each id.
            return value != null ? () -> value : strategy(provider, k.getStrategy())::next;
        }
        if (c instanceof SequenceComponentDefinition s) {
            // Each in-process sequence gets its own AtomicLong from 0, so every build starts
            // counting afresh.
            return Boolean.TRUE.equals(s.getDistributed()) ? strategy(provider, s.getStrategy())::next
                    : new AtomicLong()::getAndIncrement;
        }
        return () -> ThreadLocalRandom.current().nextLong();
    }

    private static IdGeneratorComponentStrategy strategy(StrategyProvider provider, String name) {
        IdGeneratorComponentStrategy strategy = provider.get(name);
        if (strategy == null) {
            throw new IllegalArgumentException("No strategy bean named " + name);
        }
        return strategy;
    }
}
